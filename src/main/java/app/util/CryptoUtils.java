/*
 * encrypt turns request bytes into Base64 ASCII, encode makes that a form value, and decrypt turns
 * an answer body back into plain bytes. XOR with the same repeating key undoes itself, so both
 * sides must use the same key.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The request/response cipher shared with the backend (the local stand-in in stubs/server mirrors
 * it). Plain form: every byte is XOR-ed with the key bytes (repeated), and the result is Base64
 * text (standard alphabet, padded), returned as its ASCII bytes so that {@code new String(bytes)}
 * holds it. {@link #decrypt} reverses that and answers null for input that is not Base64.
 */
public final class CryptoUtils {

    /** The key used when a caller passes null. */
    private static final String BUILT_IN_KEY = "local-stand-in-key";

    private CryptoUtils() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        if (data == null) {
            return null;
        }
        // The output grows by a third: every 3 input bytes become 4 characters, so 5 bytes give 8
        // characters ending in one '='.
        return Base64.getEncoder().encode(xor(data, key));
    }

    public static byte[] decrypt(byte[] data, String key) {
        if (data == null) {
            return null;
        }
        try {
            // trim drops whitespace around the text, such as a trailing newline. The basic decoder
            // still rejects line breaks inside the text, and that case gives null.
            byte[] raw = Base64.getDecoder().decode(new String(data, StandardCharsets.US_ASCII).trim());
            return xor(raw, key);
        } catch (IllegalArgumentException e) {
            // A wrong key is not detected: valid Base64 still decodes, and the XOR then yields
            // other bytes rather than null.
            return null;
        }
    }

    /** Encrypted bytes as a form value: the Base64 text, URL-encoded. */
    public static String encode(byte[] data) {
        if (data == null) {
            // A null input gives an empty value, not the text "null".
            return "";
        }
        try {
            // URL-encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D.
            return URLEncoder.encode(new String(data, StandardCharsets.US_ASCII), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] xor(byte[] data, String key) {
        // An empty key is treated like null, which also keeps k.length above zero for the modulo
        // below. Key characters count as UTF-8 bytes, so a non-ASCII character adds several bytes.
        byte[] k = (key == null || key.isEmpty() ? BUILT_IN_KEY : key).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 3-byte key, data index 4 uses key byte 4 % 3 = 1.
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
