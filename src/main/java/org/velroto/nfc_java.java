/*
 * Bridges Android NFC intents to static fields that other code sets and polls. A caller first sets
 * status, mode and, for writing, the message through updateVar. onNewIntent then takes the NDEF
 * messages and tag from each NFC intent and dispatches on nfcMode: mode 0 reads record payloads
 * into tagReadArray, and mode 1 writes msgWrite as an English text record. The outcome is seen
 * only by reading status and tagReadArray afterwards, and both write paths set nfcMode back to 0.
 */
package org.velroto;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.kivy.android.PythonActivity;

public class nfc_java {
    static String TAG = "kivy_Nfc2";

    public static NfcAdapter mNfcAdapter = PythonActivity.mNfcAdapter;
    /**
     * 0 selects reading and 1 selects writing; any other value makes onNewIntent only log.
     */
    public static Integer nfcMode = 0;
    public static ArrayList<String> tagReadArray = new ArrayList<String>();
    public static Parcelable[] extraMsg;
    public static Tag extraTag;
    public static String msgWrite;
    public static String status = "None";

    public static NdefMessage createNdefMessage(String language, String message) {
        Log.d(TAG, "Creating NdefMessage");
        NdefRecord ndefRecord = NdefRecord.createTextRecord( language , message);
        return new NdefMessage(ndefRecord);
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "NFC Intent2: " + intent.getAction());
        Log.d(TAG, "Tag Mode: " + nfcMode + ":");
        Log.d(TAG, "Message: " + msgWrite + ":");
        extraMsg = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        extraTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (nfcMode == 0) {
            readNfc(extraMsg);
        } else if (nfcMode == 1) {
            writeNfc(extraTag);
        } else {
            Log.d(TAG, "NFC not read or write: " + nfcMode);
        }
    }

    public static void readNfc(Parcelable[] rawMsgs) {
        Log.d(TAG, "In Read NFC");
        tagReadArray.clear();
        if (rawMsgs != null) {
            // Only the first NDEF message is read. Each record's raw payload becomes one string in
            // the platform default charset, so a text record's status byte and language code come
            // before its text.
            NdefMessage msg = (NdefMessage) rawMsgs[0];
            for (NdefRecord record : msg.getRecords()) {
                String result = new String(record.getPayload());
                Log.d(TAG, "Payload: " + result);
                tagReadArray.add(result);
            }
        } else {
            Log.d(TAG, "Empty");
            // When the intent carries no NDEF messages, the list holds the single entry "Empty".
            tagReadArray.add("Empty");
        }
    }

    public static void writeNfc(Tag mTag) {
        Log.d(TAG, "In Write NFC");
        // Tags without Ndef support are not written, and status gets an error instead.
        if(Arrays.asList(mTag.getTechList()).contains("android.nfc.tech.Ndef")) {
            Ndef mNdef = Ndef.get(mTag);
            try {
                mNdef.connect();
                mNdef.writeNdefMessage(createNdefMessage("en", msgWrite));
            } catch (Exception e) {
                Log.e(TAG, "Error: " + e);
                // Putting the failure in status keeps the finally block from turning it into
                // "Success".
                status = "Error: " + e;
            } finally {
                nfcMode = 0;
                try {
                    if (mNdef.isConnected()) {
                        Log.d(TAG, "Closing Tag");
                        mNdef.close();
                    }
                    // Success is set only while status is still "None", so callers must reset
                    // status to "None" through updateVar before a write, or a stale value stays.
                    if (status.equals("None")) {
                        status = "Success";
                    }
                    Log.d(TAG,"Status: " + status);
                } catch (Exception e2) {
                    Log.e(TAG, "Close Error: " + e2);
                }
            }
        } else {
            Log.e(TAG, "Tag not compatible");
            status = "Error: Tag not compatible";
            nfcMode = 0;
        }
    }

    public static void updateVar(String[] tmpArray)
    {
        Log.d(TAG, "Updating Variables, Len: " + tmpArray.length);
        // Three entries are status, mode and message; for example {"None","1","hi"} arms a write
        // of "hi". Two entries leave msgWrite unchanged, and any other length changes nothing.
        // parseInt throws NumberFormatException on a non-numeric mode.
        if (tmpArray.length == 3) {
            Log.d(TAG, "Updating write variables");
            status = tmpArray[0];
            nfcMode = Integer.parseInt(tmpArray[1]);
            msgWrite = tmpArray[2];
        } else if (tmpArray.length == 2) {
            Log.d(TAG, "Updating read variables");
            status = tmpArray[0];
            nfcMode = Integer.parseInt(tmpArray[1]);
        }
    }
}
