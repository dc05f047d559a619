package utilidades;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords with AES under a key derived from Datos.PASSPHRASE. The output is
 * deterministic, so encrypted values can be compared, and decrypt reverses it. Both return ""
 * on failure.
 */
public class Security {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public String encryptPassword(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("Security", e.getMessage());
            return "";
        }
    }

    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            Log.e("Security", e.getMessage());
            return "";
        }
    }

    private SecretKeySpec getKey() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(Datos.PASSPHRASE.getBytes("UTF-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
