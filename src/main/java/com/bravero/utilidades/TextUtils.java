/*
 * Stateless string helpers for display and search text. They escape or strip accents, rotate
 * printable characters, choose a short time or date form, read one serialized object from a
 * stream, and clean query text before URL-decoding it. No method depends on another's result, so
 * they can be called in any order.
 */
package com.bravero.utilidades;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(value = Build.VERSION_CODES.GINGERBREAD)
public class TextUtils {

    /**
     * Only the listed uppercase and lowercase letters become named HTML entities; any other
     * accented character, such as ü, passes through unchanged.
     */
    public static String escapeHtmlAccents(String textUrl) {
        return textUrl.replace("\u00c7", "&Ccedil;").replace("\u00e7", "&ccedil;").replace("\u00c1", "&Aacute;").replace("\u00c2", "&Acirc;").replace("\u00c3", "&Atilde;").replace("\u00c9", "&Eacute;").replace("\u00ca", "&Ecirc;").replace("\u00cd", "&Iacute;").replace("\u00d4", "&Ocirc;").replace("\u00d5", "&Otilde;").replace("\u00d3", "&Oacute;").replace("\u00da", "&Uacute;").replace("\u00e1", "&aacute;").replace("\u00e2", "&acirc;").replace("\u00e3", "&atilde;").replace("\u00e9", "&eacute;").replace("\u00ea", "&ecirc;").replace("\u00ed", "&iacute;").replace("\u00f4", "&ocirc;").replace("\u00f5", "&otilde;").replace("\u00f3", "&oacute;").replace("\u00fa", "&uacute;");
    }

    /**
     * A string of only spaces still counts as non-empty, because no trimming is done.
     */
    public static boolean isNotEmpty(final String text) {
        if (text == null) {
            return false;
        }
        if (text.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Any failure, including an unknown class, is printed and gives a null result. Once the
     * wrapper has been built, closing it also closes the given stream.
     */
    public static Object deserialize(final InputStream object) throws IOException {
        ObjectInputStream inputStream = null;
        Object deserialize = null;
        try {
            inputStream = new ObjectInputStream(object);
            deserialize = inputStream.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return deserialize;
    }

    // Shifts printable ASCII characters by n positions, wrapping within the 96-character range.
    public static String rotateAscii(final String value, final int n) {
        final char[] charArray = value.toCharArray();
        for (int i = 0; i < value.length(); ++i) {
            final int code = charArray[i];
            if (code >= 32 && code <= 127) {
                // Java's remainder keeps the sign of the dividend, so adding 96 once fixes
                // negative shifts: 'A' (65) with n = -40 gives -7, then 89, which is 'y'. With n =
                // 3, '~' (126) wraps to '!'.
                int shifted = (code - 32 + n) % 96;
                if (shifted < 0) {
                    shifted += 96;
                }
                charArray[i] = (char)(shifted + 32);
            }
        }
        return new String(charArray);
    }

    // Shows only the time for today's timestamps, otherwise the date.
    public static String formatTimestamp(final Context context, final long timestamp) {
        final Date date = new Date(timestamp);
        final Date now = new Date();
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        final SimpleDateFormat format;
        // Same-day is judged by comparing yyyyMMdd strings in the default time zone, so a
        // timestamp from 23:59 yesterday shows a date.
        if (dayFormat.format(date).equals(dayFormat.format(now))) {
            format = new SimpleDateFormat("hh:mm a", Locale.US);
        } else {
            format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        }
        return format.format(date);
    }

    @SuppressLint({"NewApi"})
    public static String removeAccents(final String string) {
        // NFD splits a letter such as é into e plus a combining accent, and the regex then deletes
        // the accent.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    public static String normalizeQuery(String substring) {
        if (substring == null) {
            return substring;
        }
        final int length = substring.length();
        String s = substring;
        if (length == 0) {
            return s;
        }
        substring = substring.trim();
        s = substring.trim();
        // Only one trailing comma is dropped, after trimming: "  Casa%20Azul, " becomes
        // "Casa%20Azul", which decodes to "casa azul".
        if (substring.endsWith(",")) {
            s = substring.substring(0, substring.length() - 1);
        }
        final String trim = s.replace("<span", "").trim();
        try {
            return URLDecoder.decode(trim, "UTF-8").toLowerCase();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return trim;
        } catch (IllegalArgumentException ex) {
            // A malformed percent escape makes decode throw; the cleaned text is then lowercased
            // without decoding.
            return trim.toLowerCase();
        }
    }

    public static String normalizeTerm(String substring) {
        if (substring == null) {
            return substring;
        }
        final int length = substring.length();
        String s = substring;
        if (length == 0) {
            return s;
        }
        substring = substring.trim();
        s = substring.trim();
        if (substring.endsWith(",")) {
            s = substring.substring(0, substring.length() - 1);
        }
        // Punctuation is stripped before decoding, so encoded marks survive: "a%2Cb." becomes
        // "a%2Cb" and then "a,b".
        final String trim = s.replace("<span", "").trim().replace(",", "").trim().replace(".", "").trim().replace(":", "").trim().replace(";", "").trim();
        try {
            return URLDecoder.decode(trim, "UTF-8").toLowerCase();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return trim;
        } catch (IllegalArgumentException ex) {
            return trim.toLowerCase();
        }
    }
}
