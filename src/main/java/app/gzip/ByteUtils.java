package app.gzip;

/**
 * Class for providing read utilities for byte[] objects
 */
public class ByteUtils {

    /**
     * Reads a big-endian unsigned 32 bit integer from the supplied byte[]
     *
     * @param b   - byte[] to be read
     * @param off - offset from which it has to read
     * @return long - 32 bit unsigned integer
     */
    public static long readUnsignedInt(byte[] b, int off) {
        // Each byte is masked with 0xff so a negative byte such as -1 becomes 255, not a
        // sign-extended value; needs b.length >= off + 4.
        long b1 = b[off + 0] & 0xff;
        long b2 = b[off + 1] & 0xff;
        long b3 = b[off + 2] & 0xff;
        long b4 = b[off + 3] & 0xff;
        return (b1 << 24 | b2 << 16 | b3 << 8 | b4) & 0xffffffffL;
    }

    /**
     * XORs the UTF-8 bytes of the word with the bytes of the key (repeated);
     * the dictionary service reverses it with the same key
     */
    public static int[] encodeWithKey(String word, String key) throws java.io.UnsupportedEncodingException {
        byte[] w = word.getBytes("UTF-8");
        byte[] k = key.getBytes("UTF-8");
        int[] r = new int[w.length];
        for (int i = 0; i < w.length; i++) {
            // Key bytes repeat cyclically: a 3-byte key uses k[0], k[1], k[2], k[0] and so on.
            r[i] = (w[i] ^ k[i % k.length]) & 0xff;
        }
        return r;
    }
}
