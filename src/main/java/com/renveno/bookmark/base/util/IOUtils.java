/*
 * Byte-stream helpers that copy data through a buffer and convert between files, byte arrays,
 * input streams and strings. Each conversion has a throwing form and a *_silently wrapper that
 * prints the exception and then returns null or does nothing. The conversions close the streams
 * they use in a finally block through close_silently; this includes the caller's stream in
 * is_2_bytes. write itself closes nothing.
 */
package com.renveno.bookmark.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class IOUtils {
    /**
     * Buffer size in bytes used by write when the caller gives none.
     */
    private static final int DEFAULT_BUFFER_LENGTH = 8192;

    private IOUtils() {

    }

    /**
     * close_silently closeable stream
     */
    public static void close_silently(Closeable... closeables) {
        // A null element inside the array throws NullPointerException in the loop. That exception
        // is caught and ignored like any close error, so null entries are simply skipped.
        if (closeables == null)
            return;
        for (Closeable closeable : closeables) {
            try {
                // Close errors are dropped without logging, unlike closeObjects_silently, which
                // prints them.
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * close_silently closeable object
     */
    public static void closeObjects_silently(Object... closeableObject) {
        // Unlike close_silently, this also accepts objects that do not implement Closeable; for
        // those it calls a method named close by reflection.
        if (closeableObject == null)
            return;
        for (Object object : closeableObject) {
            if (object != null) {
                try {
                    if (object instanceof Closeable) {
                        ((Closeable) object).close();
                    } else {
                        // Looks up a no-arg method named close declared on the object's
                        // exact class; inherited ones are not found. If it is absent, the
                        // exception is caught and printed.
                        closeObjectReflex(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void closeObjectReflex(Object object) throws Exception {
        // The method is invoked without setAccessible, so a private or otherwise inaccessible
        // close fails with IllegalAccessException, which the caller prints.
        Method closeMethod = object.getClass().getDeclaredMethod("close");
        closeMethod.invoke(object);
    }


    /**
     * write stream to outputStream
     */
    public static void write(OutputStream os, InputStream is) throws IOException {
        write(os, is, DEFAULT_BUFFER_LENGTH);
    }

    /**
     * Copies until read returns -1 and neither flushes nor closes either stream. bufferLength must
     * be positive; a negative value throws NegativeArraySizeException.
     */
    public static void write(OutputStream os, InputStream is, int bufferLength) throws IOException {
        byte[] buffer = new byte[bufferLength];
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

    /**
     * transform file to byte array, return null if an exception occurs
     */
    public static byte[] file_2_byte_silently(File file) {
        // Returns null for any failure, such as a missing or unreadable file.
        try {
            return file_2_byte(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole file into memory, so its size is bounded by the heap.
     */
    private static byte[] file_2_byte(File file) throws Exception {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            write(baos, fis);
            return baos.toByteArray();
        } finally {
            close_silently(fis, baos);
        }
    }

    /**
     * transform bytes array to file, ignoring any exception
     */
    public static void bytes_2_file_silently(byte[] bytes, File file) {
        try {
            bytes_2_file(bytes, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FileOutputStream truncates an existing file, so its old contents are replaced. A null bytes
     * array throws from the ByteArrayInputStream constructor. The finally block still runs in that
     * case, and close_silently skips the streams that are still null.
     */
    public static void bytes_2_file(byte[] bytes, File file) throws Exception {
        ByteArrayInputStream bais = null;
        FileOutputStream fos = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            fos = new FileOutputStream(file);
            write(fos, bais);
        } finally {
            close_silently(bais, fos);
        }
    }

    /**
     * read inputStream to byte array, return null if an exception occurs
     */
    public static byte[] is_2_bytes_silently(InputStream is) {
        try {
            return is_2_bytes(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] is_2_bytes(InputStream is) throws Exception {
        // A null stream gives null rather than an exception, and is_2_str passes that null on.
        if (is == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            write(baos, is);
            return baos.toByteArray();
        } finally {
            // The caller's stream is closed here, so it cannot be read again after this call.
            close_silently(baos, is);
        }
    }

    /**
     * read inputStream to string, return null if an exception occurs
     */
    public static String is_2_str_silently(InputStream is, String charsetName) {
        try {
            return is_2_str(is, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String is_2_str(InputStream is, String charsetName) throws Exception {
        byte[] bytes = is_2_bytes(is);
        // An unknown charsetName throws UnsupportedEncodingException; the silent variant turns
        // that into null.
        return bytes == null ? null : new String(bytes, charsetName);
    }
}
