/*
 * Helps read gzip-compressed HTTP bodies: isGzip checks the Content-Encoding header, and
 * uncompressToString inflates the bytes and decodes them as UTF-8.
 */
package com.mobile.theoneplus.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;

public class GZIPUtils {

    public static boolean isGzip(Headers headers) {
        // Letter case is ignored, and a missing header gives false because equalsIgnoreCase is
        // called on the constant and handles null.
        return "gzip".equalsIgnoreCase(headers.get("Content-Encoding"));
    }

    public static String uncompressToString(byte[] bytes) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4096-byte chunks until read returns -1. Bytes that are not gzip make the
            // GZIPInputStream constructor throw an IOException.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
