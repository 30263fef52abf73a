package com.valnofen.AigoPm25Map.util;

import android.graphics.Bitmap;

import com.valnofen.AigoPm25Map.business.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 界面用的小工具
 */
public class UiUtil {

    /**
     * 把图片存成 JPEG 文件 (本地目录的 photo/ 下); name 为 null 时以当前时间命名
     */
    public static File saveBitmap(Bitmap bitmap, String name) throws IOException {
        File dir = new File(Constant.LOCAL_FILE_BASE_PATH + "photo/");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File file = new File(dir, name != null ? name : System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
