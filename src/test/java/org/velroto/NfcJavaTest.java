package org.velroto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.kivy.android.PythonActivity;
import org.robolectric.*;

// nfc_java copies the adapter when it loads: its test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class NfcJavaTest {
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        Robolectric.buildActivity(PythonActivity.class).setup();
        nfc_java.updateVar(new String[] {"None", "1", "hello"});
        nfc_java.tagReadArray.clear();
    }

    static String state() {
        return nfc_java.status + nfc_java.nfcMode + nfc_java.msgWrite + nfc_java.tagReadArray;
    }

    @Test
    public void adapterIsTheActivitys() {
        assertSame(PythonActivity.mNfcAdapter, nfc_java.mNfcAdapter);
    }

    @Test
    public void updateVarSetsByLength() {
        nfc_java.updateVar(new String[] {"b", "2"});
        nfc_java.updateVar(new String[] {"c"});
        nfc_java.updateVar(new String[] {"c", "0", "x", "y"});
        assertEquals("b2hello[]", state());
    }

    @Test
    public void readsEveryRecordOfTheFirstMessage() {
        nfc_java.updateVar(new String[] {"None", "0"});
        nfc_java.onNewIntent(new StandInTag(true, "one", "two").intent());
        assertEquals("None0hello[\u0002enone, \u0002entwo]", state());
        nfc_java.onNewIntent(new StandInTag(true).intent());
        assertEquals("None0hello[Empty]", state());
    }

    @Test
    public void writesOnceThenReadsOrFails() {
        StandInTag tag = new StandInTag(true);
        nfc_java.onNewIntent(tag.intent());
        assertEquals("Success0hello[]", state());
        nfc_java.onNewIntent(tag.intent());
        assertEquals("Success0hello[\u0002enhello]", state());

        tag = new StandInTag(true);
        tag.failWrite = true;
        nfc_java.updateVar(new String[] {"None", "1"});
        nfc_java.onNewIntent(tag.intent());
        assertEquals("Error: java.io.IOException0hello[\u0002enhello]", state());
        assertNull(tag.message);
    }

    @Test
    public void nonNdefTagsFailAndOtherModesDoNothing() {
        nfc_java.onNewIntent(new StandInTag(false).intent());
        assertEquals("Error: Tag not compatible0hello[]", state());
        nfc_java.nfcMode = 2;
        StandInTag tag = new StandInTag(true);
        nfc_java.onNewIntent(tag.intent());
        assertEquals("Error: Tag not compatible2hello[]", state());
        assertNull(tag.message);
    }
}
