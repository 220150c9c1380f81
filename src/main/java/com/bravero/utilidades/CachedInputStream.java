/*
 * Keeps every byte read from a source stream so the caller can seek back and forth and read again.
 * Bytes are pulled from the source on demand into 512-byte blocks held in a vector, and read and
 * seek work against a position within that cache. When the file field is set, all reads, seeks and
 * closes go to that random-access file and the cache is not used.
 */
package com.bravero.utilidades;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

public final class CachedInputStream extends InputStream {
    private RandomAccessFile file;
    private InputStream source;
    private long position;
    /**
     * Block k holds stream offsets k*512 through k*512+511. Each block is filled completely unless
     * the source ends, so bufferedLength equals blocks.size()*512 until the end is reached.
     */
    private Vector blocks;
    private int bufferedLength;
    private boolean endReached;

    public CachedInputStream(InputStream source) {
        this.position = 0L;
        this.blocks = new Vector();
        this.bufferedLength = 0;
        this.endReached = false;
        this.source = source;
    }

    // Reads the source in 512-byte blocks until the given offset is buffered or the source ends.
    private long ensureBuffered(long offset) throws IOException {
        if (offset < this.bufferedLength) {
            return offset;
        }
        if (this.endReached) {
            return this.bufferedLength;
        }
        int lastBlock = (int) (offset >> 9);
        int blockIndex = this.bufferedLength >> 9;
        while (blockIndex <= lastBlock) {
            byte[] block = new byte[512];
            this.blocks.addElement(block);
            int filled = 0;
            int remaining = 512;
            while (remaining > 0) {
                int count = this.source.read(block, filled, remaining);
                if (count == -1) {
                    this.endReached = true;
                    return this.bufferedLength;
                }
                filled += count;
                remaining -= count;
                this.bufferedLength += count;
            }
            ++blockIndex;
        }
        return this.bufferedLength;
    }

    public void close() throws IOException {
        if (this.file != null) {
            this.file.close();
        } else {
            this.blocks.removeAllElements();
            this.source.close();
        }
    }

    public int read() throws IOException {
        if (this.file != null) {
            return this.file.read();
        }
        if (this.ensureBuffered(this.position + 1L) >= this.position + 1L) {
            byte[] block = (byte[]) this.blocks.elementAt((int) (this.position >> 9));
            // The low nine bits give the index inside the block, so position 700 reads byte 188 of
            // block 1.
            return block[(int) (0x1FFL & this.position++)] & 255;
        }
        return -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        }
        if (this.file != null) {
            return this.file.read(b, off, len);
        }
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        if (this.ensureBuffered(this.position + len) <= this.position) {
            return -1;
        }
        byte[] block = (byte[]) this.blocks.elementAt((int) (this.position >> 9));
        // One call never crosses a block boundary, so it can return fewer than len bytes: at
        // position 500 with len 100 it copies only 12.
        int count = (int) Math.min(Math.min(len, 512 - (int) (this.position & 0x1FFL)), this.bufferedLength - this.position);
        System.arraycopy(block, (int) (this.position & 0x1FFL), b, off, count);
        this.position += count;
        return count;
    }

    public void seek(long offset) throws IOException {
        if (this.file != null) {
            this.file.seek(offset);
        } else if (offset < 0L) {
            this.position = 0L;
        } else {
            this.position = offset;
        }
    }
}
