/* Stand-in for the Ocean Engine (Toutiao) conversion SDK's obfuscated class holding the device id (oaid) in field c: no device id here, so c stays null. */
package com.bytedance.ads.convert.flat.f;

public class b {
    public static String c;
}
