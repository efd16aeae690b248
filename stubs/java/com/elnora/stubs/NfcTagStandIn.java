/*
 * Stand-in for a physical NFC tag (a device this machine does not have). It plays the tag side of
 * android.nfc.INfcTag, so android.nfc.tech.Ndef on a Tag it hands out connects, writes and reads
 * for real: the NdefMessage written to it is kept and reported on the next read. It starts empty
 * and holds only what is written to it. Under Robolectric, enable the shadow adapter
 * (ShadowNfcAdapter.setNfcHardwareExists(true), setEnabled(true)) and hand an activity
 * discovered(NfcAdapter.ACTION_TAG_DISCOVERED) through its controller's newIntent.
 */
package com.elnora.stubs;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;

public class NfcTagStandIn extends INfcTag.Stub {

    private static final int SUCCESS = 0;
    private static final int ERROR_IO = -1;
    private static final int MAX_NDEF_SIZE = 8192;

    private final byte[] id;
    private NdefMessage message;
    private boolean readOnly;

    public NfcTagStandIn(byte[] id) {
        this.id = id.clone();
    }

    /** The message now on the tag, or null while nothing has been written. */
    public synchronized NdefMessage getMessage() {
        return message;
    }

    /** The tag as the NFC stack reports it on a tap: its id, the Ndef tech and what it holds now. */
    public synchronized Tag tap() {
        Bundle ndefExtras = new Bundle();
        ndefExtras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, MAX_NDEF_SIZE);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, readOnly ? Ndef.NDEF_MODE_READ_ONLY : Ndef.NDEF_MODE_READ_WRITE);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag tag = new Tag(id, new int[] { TagTechnology.NFC_A, TagTechnology.NDEF },
                new Bundle[] { new Bundle(), ndefExtras }, 1, 0L, this);
        // Robolectric's ShadowBasicTagTechnology takes over Ndef.connect()/close() without telling
        // the Tag, whose Ndef reads and writes then refuse to run: mark the Ndef link as open here.
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    /** The intent the NFC stack delivers for a tap (ACTION_TAG_DISCOVERED or ACTION_NDEF_DISCOVERED). */
    public synchronized Intent discovered(String action) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tap());
        intent.putExtra(NfcAdapter.EXTRA_ID, id.clone());
        if (message != null) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { message });
        }
        return intent;
    }

    @Override
    public int connect(int handle, int technology) {
        return SUCCESS;
    }

    @Override
    public int reconnect(int handle) {
        return SUCCESS;
    }

    @Override
    public int[] getTechList(int handle) {
        return new int[] { TagTechnology.NFC_A, TagTechnology.NDEF };
    }

    @Override
    public boolean isNdef(int handle) {
        return true;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }

    @Override
    public synchronized NdefMessage ndefRead(int handle) {
        return message;
    }

    @Override
    public synchronized int ndefWrite(int handle, NdefMessage msg) {
        if (readOnly || msg == null || msg.getByteArrayLength() > MAX_NDEF_SIZE) {
            return ERROR_IO;
        }
        message = msg;
        return SUCCESS;
    }

    @Override
    public synchronized int ndefMakeReadOnly(int handle) {
        readOnly = true;
        return SUCCESS;
    }

    @Override
    public synchronized boolean ndefIsWritable(int handle) {
        return !readOnly;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        return SUCCESS;
    }

    @Override
    public Tag rediscover(int handle) {
        return tap();
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return SUCCESS;
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return true;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 0;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }
}
