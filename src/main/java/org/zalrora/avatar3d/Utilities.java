/*
 * Loads the native library "Utilities" when the class initializes and exposes five static native
 * methods returning strings.
 */
package org.zalrora.avatar3d;

public class Utilities
{
    static
    {
        System.loadLibrary("Utilities");
    }

    public static native String stamp1virgin();
    public static native String stamp2virgin();
    public static native String stamp3virgin();
    public static native String stamp4virgin();
    public static native String stamp5virgin();
}
