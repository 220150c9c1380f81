package app.gzip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;

/**
 * Holds the parsed gzip header and, for dictzip files, the chunk table used to find where each
 * compressed chunk starts.
 */
public class GzipHeader {

    private static final int GZIP_MAGIC = 0x8b1f; // Magic number for gzip
    /* package */ int headerSize;
    /* package */ byte subfieldId1;
    /* package */ byte subfieldId2;

    /* package */ int subfieldLength;
    /* package */ int dictzipVersion;
    /* package */ int extraLength;
    /* package */ int chunkCount;
    /* package */ int[] chunkSizes = new int[0];
    private int[] offsets;

    private int chunkLength;

    public int getChunkLength() {
        return chunkLength;
    }

    public void setChunkLength(int chunkLength) {
        this.chunkLength = chunkLength;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Constructs an empty {@link GzipHeader}
     */
    public GzipHeader() {
    }

    /**
     * Updates the offsets array, so the {@link #getOffsets()} method will work
     */
    private void computeOffsets() {
        // At least one slot, so offsets[0] can hold the header size even when there are no chunks.
        setOffsets(new int[Math.max(chunkSizes.length, 1)]);
        getOffsets()[0] = headerSize; // store the header length
        for (int i = 1; i < chunkSizes.length; i++) { // store the offsets
            // Offsets are cumulative: a headerSize of 30 with chunk sizes 100 and 80 gives offsets
            // 30 and 130.
            getOffsets()[i] = getOffsets()[i - 1] + chunkSizes[i - 1];
        }
    }

    /**
     * Parses the {@link InputStream} and updates the provided {@link GzipHeader} object with parsed data
     * Throws {@link IOException} if {@link InputStream} cannot be read
     *
     * @param header - {@link GzipHeader} for updating
     * @param in     - {@link InputStream} for reading
     * @throws IOException
     */
    public static void parse(GzipHeader header, InputStream in, CRC32 crc) throws IOException {
        // Every header byte read through chin feeds crc, so the header CRC check below covers
        // exactly the bytes read before it.
        CheckedInputStream chin = new CheckedInputStream(in, crc);
        // Clears any earlier value so the checksum starts at the first header byte.
        crc.reset();

        // Check header magic
        if (readUnsignedShort(chin) != GZIP_MAGIC) {
            throw new IOException("Not the GZIP format !!!!");
        }

        // Check compression method
        if (readUnsignedByte(chin) != Deflater.DEFLATED) {
            throw new IOException("Unsupported compression method !!!!");
        }

        // Read flags
        int flg = readUnsignedByte(chin);

        // Skip MTIME, XFL, and OS fields
        skipFully(chin, 6);
        // Fixed part: magic (2), method (1), flags (1), MTIME (4), XFL (1) and OS (1) make 10
        // bytes.
        header.headerSize = 10;

        if ((flg & 4) == 4) { // extra header flag
            header.extraLength = readUnsignedShort(chin);
            // The size counts the declared extra length plus the 2-byte length field itself.
            header.headerSize += 2 + header.extraLength; // Add 2 for the length
            header.subfieldId1 = (byte) readUnsignedByte(chin);
            header.subfieldId2 = (byte) readUnsignedByte(chin);
            header.subfieldLength = readUnsignedShort(chin);
            header.dictzipVersion = readUnsignedShort(chin);
            header.setChunkLength(readUnsignedShort(chin));
            header.chunkCount = readUnsignedShort(chin);

            // A chunk count of zero leaves an empty array, and offsets then holds only the header
            // size.
            header.chunkSizes = new int[header.chunkCount];
            for (int i = 0; i < header.chunkCount; i++) { // store each of the chunk sizes
                header.chunkSizes[i] = readUnsignedShort(chin);
            }
        }

        if ((flg & 8) == 8) { // process name flag
            // The name is zero-terminated; each byte before the terminator adds one, then the
            // terminator adds one more.
            while (readUnsignedByte(chin) != 0) {
                header.headerSize++;
            }
            header.headerSize++;
        }

        if ((flg & 0x10) == 0x10) { // process comment flag
            while (readUnsignedByte(chin) != 0) {
                header.headerSize++;
            }
            header.headerSize++;
        }

        if ((flg & 2) == 2) { // hcrc
            // The CRC is taken before the stored value is read, so it covers only the preceding
            // header bytes; only its low 16 bits are compared.
            int v = (int) crc.getValue() & 0xffff;
            if (readUnsignedShort(chin) != v) {
                throw new IOException("Corrupt GZIP header");
            }
            header.headerSize += 2; // +2 for the header CRC value
        }
        header.computeOffsets();
    }

    /**
     * Reads an unsigned byte from the supplied {@link InputStream}
     *
     * @param in - {@link InputStream}
     * @return int - 8 bit int containing the byte read
     * @throws IOException
     */
    public static int readUnsignedByte(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Reads an unsigned short (16 bit) from the supplied {@link InputStream}
     *
     * @param in - {@link InputStream}
     * @return int - 16 bit int containing the unsigned short
     * @throws IOException
     */
    public static int readUnsignedShort(InputStream in) throws IOException {
        int b = readUnsignedByte(in);
        // Fields are little-endian: bytes 0x1f then 0x8b give 0x8b1f.
        return b | (readUnsignedByte(in) << 8);
    }

    /**
     * Skips bytes of input from the supplied {@link InputStream}
     *
     * @param in - {@link InputStream}
     * @param n  - # of bytes to be skipped
     * @throws IOException
     */
    public static void skipFully(InputStream in, int n) throws IOException {
        byte garbage[] = new byte[128];
        while (n > 0) {
            // A read may return fewer bytes than asked, so the loop repeats, at most 128 bytes per
            // call, until n reaches zero.
            int count = in.read(garbage, 0, n < 128 ? n : 128);
            if (count == -1) {
                throw new EOFException();
            }
            n -= count;
        }
    }
}
