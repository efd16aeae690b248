/*
 * Declares static native entry points for ECG initialisation, sample insertion, processing,
 * debugging and timing tests.
 */
package com.VelveVan.b005.jump;

class EcgNative {

	public static native int EcgIni(int algorithm);
    public static native int EcgProcessData(short[] data, short[] result);
    public static native int EcgInserData(short data);
    public static native int EcgProcessDebug();
    public static native boolean TestCalTime();
}
