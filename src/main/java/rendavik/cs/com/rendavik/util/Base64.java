/*
 * Wraps android.util.Base64 with the NO_WRAP flag, so encoded output carries no line breaks.
 */
package rendavik.cs.com.rendavik.util;

/**
 * Base64 编解码，交给 android.util.Base64（NO_WRAP）
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
