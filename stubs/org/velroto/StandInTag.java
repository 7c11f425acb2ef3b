// Stand-in for an NFC tag and the phone's NFC service (a device): it holds "en" text records, keeps
// what is written to it, gives the phone's intent, and can fail a write as a tag taken away does.
package org.velroto;

import android.content.Intent;
import android.nfc.*;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.*;
import java.util.Arrays;

public class StandInTag implements InvocationHandler {
    public NdefMessage message;
    public boolean failWrite;
    final Tag tag;

    public StandInTag(boolean ndef, String... texts) {
        message = texts.length == 0 ? null : new NdefMessage(Arrays.stream(texts)
                .map(text -> NdefRecord.createTextRecord("en", text)).toArray(NdefRecord[]::new));
        int tech = ndef ? TagTechnology.NDEF : TagTechnology.NFC_A;
        Object service = Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class}, this);
        tag = new Tag(new byte[] {1}, new int[] {tech}, new Bundle[] {new Bundle()}, 1, 1L, (INfcTag) service);
        // Robolectric's connect() never reaches the tag, so it is marked connected here.
        tag.setConnectedTechnology(tech);
    }

    public Intent intent() {
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        return message == null ? intent : intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Unlike a real tag, a write only replaces the held message, and failWrite turns it into
        // an I/O error.
        if (method.getName().equals("ndefWrite")) {
            if (failWrite) {
                return ErrorCodes.ERROR_IO;
            }
            message = (NdefMessage) args[1];
            return ErrorCodes.SUCCESS;
        }
        return method.getName().equals("isNdef") ? tag.hasTech(TagTechnology.NDEF) : true;
    }
}
