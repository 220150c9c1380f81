package com.bravero.utilidades;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

public final class CachedInputStream extends InputStream {
    private RandomAccessFile file;
    private InputStream source;
    private long position;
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
    private long ensureBuffered(long l) throws IOException {
        if (l < this.bufferedLength) {
            return l;
        }
        if (this.endReached) {
            return this.bufferedLength;
        }
        int n2 = (int) (l >> 9);
        int n3 = this.bufferedLength >> 9;
        while (n3 <= n2) {
            byte[] byArray = new byte[512];
            this.blocks.addElement(byArray);
            int n4 = 0;
            int n5 = 512;
            while (n5 > 0) {
                int n6 = this.source.read(byArray, n4, n5);
                if (n6 == -1) {
                    this.endReached = true;
                    return this.bufferedLength;
                }
                n4 += n6;
                n5 -= n6;
                this.bufferedLength += n6;
            }
            ++n3;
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
            byte[] byArray = (byte[]) this.blocks.elementAt((int) (this.position >> 9));
            return byArray[(int) (0x1FFL & this.position++)] & 255;
        }
        return -1;
    }

    public int read(byte[] byArray, int n2, int n3) throws IOException {
        if (byArray == null) {
            throw new NullPointerException();
        }
        if (this.file != null) {
            return this.file.read(byArray, n2, n3);
        }
        if (n2 < 0 || n3 < 0 || n2 + n3 > byArray.length) {
            throw new IndexOutOfBoundsException();
        }
        if (n3 == 0) {
            return 0;
        }
        if (this.ensureBuffered(this.position + (long) n3) <= this.position) {
            return -1;
        }
        byte[] byArray2 = (byte[]) this.blocks.elementAt((int) (this.position >> 9));
        int n4 = (int) Math.min(Math.min(n3, 512 - (int) (this.position & 0x1FFL)), this.bufferedLength - this.position);
        System.arraycopy(byArray2, (int) (this.position & 0x1FFL), byArray, n2, n4);
        this.position += (long) n4;
        return n4;
    }

    public void seek(long l) throws IOException {
        if (this.file != null) {
            this.file.seek(l);
        } else if (l < 0L) {
            this.position = 0L;
        } else {
            this.position = l;
        }
    }
}
