package io.paperdb;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Paper (io.paperdb), the key-value store, with only the members the app calls:
 * init(Context), book(), Book.write(key, value) and Book.read(key, default). Each key is a file
 * under the app's files directory holding the value's class name and its Gson JSON.
 */
public final class Paper {
    private static File dir;

    private Paper() {
    }

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "io.paperdb");
        dir.mkdirs();
    }

    public static Book book() {
        if (dir == null) {
            throw new IllegalStateException("Paper.init is not called");
        }
        return new Book(dir);
    }

    public static class Book {
        private static final Gson GSON = new Gson();
        private final File dir;

        Book(File dir) {
            this.dir = dir;
        }

        public <T> Book write(String key, T value) {
            // Unlike Paper, which stores values with Kryo, this keeps the class name and Gson
            // JSON, so read returns only what Gson round-trips; elements of a generic collection
            // come back as Gson's own maps and numbers, not as T.
            String text = value.getClass().getName() + "\n" + GSON.toJson(value);
            try {
                OutputStream out = new FileOutputStream(file(key));
                try {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("Paper: can't write " + key, e);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T read(String key, T defaultValue) {
            File file = file(key);
            if (!file.exists()) {
                return defaultValue;
            }
            try {
                InputStream in = new FileInputStream(file);
                byte[] data;
                try {
                    data = new byte[(int) file.length()];
                    int off = 0;
                    for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                        off += n;
                    }
                } finally {
                    in.close();
                }
                String text = new String(data, StandardCharsets.UTF_8);
                int nl = text.indexOf('\n');
                return (T) GSON.fromJson(text.substring(nl + 1), Class.forName(text.substring(0, nl)));
            } catch (IOException | ClassNotFoundException e) {
                throw new RuntimeException("Paper: can't read " + key, e);
            }
        }

        private File file(String key) {
            try {
                return new File(dir, URLEncoder.encode(key, "UTF-8") + ".pt");
            } catch (IOException e) {
                throw new IllegalArgumentException(key, e);
            }
        }
    }
}
