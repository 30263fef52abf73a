/*
 * Reads and writes whole text files as UTF-8, given a path string. write replaces any existing
 * content and creates missing parent directories first. read sizes its buffer from the file length
 * and fills it in a loop.
 */
package com.valnofen.AigoPm25Map.business.dao.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读写本地文本文件 (UTF-8)
 */
public class FileUtils {

    /**
     * 写入文件, 没有的上级目录先建好
     */
    public static void write(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent and skips this step; a directory that already exists
        // never throws.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        // Opened without append, so any earlier content is truncated.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static String read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The file's length at this moment sets the buffer size.
            byte[] data = new byte[(int) new File(path).length()];
            int n = 0;
            // read may return fewer bytes than asked for, so n advances by r until the buffer is
            // full or read stops returning bytes; a 10-byte file might arrive as 6 bytes, then 4.
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; ) {
                n += r;
            }
            // Only the n bytes actually read are decoded, so a file that shrank after its length
            // was taken adds no trailing zeros.
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static boolean isFileExist(String path) {
        // False for directories as well as for missing paths.
        return new File(path).isFile();
    }
}
