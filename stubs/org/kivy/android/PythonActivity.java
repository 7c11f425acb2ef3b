// Stand-in for python-for-android's host activity, which no registry serves: just its NFC adapter.
package org.kivy.android;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.Bundle;

public class PythonActivity extends Activity {
    public static NfcAdapter mNfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }
}
