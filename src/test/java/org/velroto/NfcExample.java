// Plays the Kivy app's part under Robolectric, as the README tells.
package org.velroto;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kivy.android.PythonActivity;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NfcExample {
    @Test
    public void run() {
        // Sends Robolectric's log output to standard output, so it shows beside the printed state.
        ShadowLog.stream = System.out;
        // This must come before the activity is built, because the activity's onCreate fetches the
        // NFC adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        Robolectric.buildActivity(PythonActivity.class).setup();
        String texts = System.getProperty("tag");
        // The tag is NDEF unless the ndef property is exactly "false". With no tag property it
        // carries no texts, so its intent has no NDEF messages.
        StandInTag tag = new StandInTag(!"false".equals(System.getProperty("ndef")),
                texts == null ? new String[0] : texts.split(","));
        if (System.getProperty("vars") != null) {
            nfc_java.updateVar(System.getProperty("vars").split(","));
        }
        System.out.println("Adapter: " + nfc_java.mNfcAdapter);
        // The same tag is touched twice, so anything written on the first touch is read back on
        // the second.
        for (int touch = 1; touch <= 2; touch++) {
            nfc_java.onNewIntent(tag.intent());
            System.out.println("Touch " + touch + ": status " + nfc_java.status + ", mode "
                    + nfc_java.nfcMode + ", tagReadArray " + nfc_java.tagReadArray);
        }
    }
}
