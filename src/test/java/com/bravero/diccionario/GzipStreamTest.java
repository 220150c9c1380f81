/*
 * Checks that app.gzip.GzipInputStream reads a stream written by java.util.zip.GZIPOutputStream,
 * which writes no extra field. readHeader is called first, and the reads that follow return the
 * decompressed body.
 */
package com.bravero.diccionario;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import app.gzip.GzipHeader;
import app.gzip.GzipInputStream;

public class GzipStreamTest {

    @Test
    public void plainGzipStreamWithoutExtraFieldIsRead() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write("casa".getBytes(StandardCharsets.UTF_8));
        }
        GzipInputStream in = new GzipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        GzipHeader header = in.readHeader();
        // A gzip header with no optional fields is 10 bytes long, so the first offset points just
        // past it.
        assertEquals(10, header.getOffsets()[0]);
        // "casa" is four bytes in UTF-8, so a 4-byte buffer holds exactly the decompressed text.
        byte[] text = new byte[4];
        in.readFully(text);
        assertEquals("casa", new String(text, StandardCharsets.UTF_8));
    }
}
