package app.gzip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Inflates the raw deflate data after a gzip header and keeps a CRC32 of the inflated bytes
 * returned.
 */
public class GzipInputStream extends InflaterInputStream {

    protected boolean finished; // If the end of deflated stream reached
    protected CRC32 crc = new CRC32(); // CRC32 checksum of the data read

    /**
     * Creates the {@link GzipInputStream} object with supplied {@link InputStream} object and default buffer size
     *
     * @param in - {@link InputStream} object for decompression
     */
    public GzipInputStream(InputStream in) {
        this(in, 512);
    }

    /**
     * Creates the {@link GzipInputStream} object with supplied {@link InputStream} object and buffer size
     *
     * @param in - {@link InputStream} object for decompression
     */
    public GzipInputStream(InputStream in, int size) {
        // nowrap is true: the inflater expects raw deflate with no zlib wrapper, because the gzip
        // header is parsed separately.
        super(in, new Inflater(true), size);
    }

    /**
     * Reads and fills the specific array from particular position with supplied length
     *
     * @param b   - byte array
     * @param off - starting position
     * @param len - length to fill
     * @throws IOException
     */
    private final void readFullyAt(byte[] b, int off, int len) throws IOException {
        int offset = 0;
        while (offset < len) {
            // Goes through this class's read, so the filled bytes also update crc.
            int count = read(b, off + offset, len - offset);
            if (count < 0) {
                throw new EOFException();
            }
            offset += count;
        }
    }

    /* (non-Javadoc)
     * @see java.util.zip.InflaterInputStream#close()
     */
    @Override
    public void close() throws IOException {
        inf.end();
        in.close();
        finished = true;
    }

    /**
     * Reads the data from {@link InputStream} and fills the specified byte array
     * Throws {@link EOFException} if stream end is reached before reading the data fully
     *
     * @param b - byte[] to fill
     */
    public final void readFully(byte[] b) throws IOException {
        readFullyAt(b, 0, b.length);
    }

    /* (non-Javadoc)
     * @see java.util.zip.InflaterInputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // After the end of stream or close, returns -1 without touching the ended inflater.
        if (finished) {
            return -1;
        }
        int n = super.read(b, off, len);
        if (n == -1) {
            finished = true;
        } else {
            crc.update(b, off, n);
        }
        return n;
    }

    public GzipHeader readHeader() throws IOException {
        GzipHeader header = new GzipHeader();
        // Reads from the underlying stream directly, not through the inflater, so it has to run
        // before any inflating read.
        GzipHeader.parse(header, in, crc);
        // Reset so that crc afterwards covers only inflated data, not header bytes.
        crc.reset();
        return header;
    }
}
