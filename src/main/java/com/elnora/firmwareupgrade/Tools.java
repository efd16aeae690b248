package com.elnora.firmwareupgrade;

/**
 * What the firmware update screens share: the band being updated.
 */
public class Tools {

    /** The band's update link, made by OtaActivity for the paired band. */
    public static RFLampDevice device;
}
