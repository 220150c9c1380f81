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
        long b1 = b[off + 0] & 0xff;
        long b2 = b[off + 1] & 0xff;
        long b3 = b[off + 2] & 0xff;
        long b4 = b[off + 3] & 0xff;
        return (b1 << 24 | b2 << 16 | b3 << 8 | b4) & 0xffffffffL;
    }
}
