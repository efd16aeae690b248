/*
 * Stand-in for org.nfctools.ndef.Ndef, a class missing from the nfctools-ndef version served here
 * (1.0.M8). That version keeps the shared encoders in NdefContext, so this class only hands on to
 * it.
 */
package org.nfctools.ndef;

/**
 * Entry point to the NDEF encoders, handing on to {@link NdefContext}.
 */
public final class Ndef {

    private Ndef() {
    }

    /**
     * Returns nfctools' NDEF message encoder, e.g. for
     * {@code Ndef.getNdefMessageEncoder().encodeSingle(record)}.
     */
    public static NdefMessageEncoder getNdefMessageEncoder() {
        return NdefContext.getNdefMessageEncoder();
    }
}
