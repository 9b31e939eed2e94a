/*
 * Signs UTF-8 text with SHA1withRSA using a Base64-encoded PKCS#8 RSA private key and returns the
 * signature in Base64, or null after printing the stack trace when any step fails.
 */
package rendavik.cs.com.rendavik.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名
 */
public class SignsUtils {

    /**
     * SHA1withRSA 签名
     *
     * @param content 待签名内容（UTF-8）
     * @param privateKey base64 编码的 PKCS#8 私钥
     * @return base64 编码的签名，失败时为 null
     */
    public static String sign(String content, String privateKey) {
        try {
            // Base64 here is the class of this same package, not java.util.Base64, since none is
            // imported.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            return new String(Base64.encode(signature.sign()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
