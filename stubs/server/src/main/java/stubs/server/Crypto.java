// Stand-in for the app's backend: the server's copy of the app's request/response cipher.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * Mirrors app.util.CryptoUtils: bytes XOR-ed with the key (repeated), then Base64 text
 * (standard alphabet, padded). decrypt answers null for input that is not Base64.
 */
final class Crypto {

    private static final byte[] KEY = "local-stand-in-key".getBytes(StandardCharsets.UTF_8);
    private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/]+={0,2}");

    private Crypto() {
    }

    static byte[] encrypt(byte[] data) {
        return Base64.getEncoder().encode(xor(data));
    }

    static byte[] decrypt(byte[] data) {
        try {
            return xor(Base64.getDecoder().decode(new String(data, StandardCharsets.US_ASCII).trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** True if the text can only be a cipher text: padded Base64, no '&' and no inner '='. */
    static boolean looksEncrypted(String text) {
        String t = text.trim();
        return !t.isEmpty() && t.length() % 4 == 0 && BASE64.matcher(t).matches();
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
