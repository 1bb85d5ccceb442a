package app.chat3;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The reversible encoding of the "test" value that PreferenceStore keeps: UTF-8 text in Base64.
 * It only keeps the value from being stored as plain text; it uses no key.
 */
public abstract class CryptoUtil {

    public static String encryptDefault(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Decodes what encryptDefault made; a value that is not Base64 gives "". */
    public static String decryptDefault(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
