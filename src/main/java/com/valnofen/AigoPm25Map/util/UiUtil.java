package com.valnofen.AigoPm25Map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valnofen.AigoPm25Map.business.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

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

    /**
     * 按宽度等比缩放
     */
    public static Bitmap reSizeBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
    }

    /**
     * 把水印画在图片右下角
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (watermark != null) {
            canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth(), src.getHeight() - watermark.getHeight(), null);
        }
        return result;
    }

    /**
     * 图片服务器没有缩放服务，原图地址照用，由 ImageLoader 按控件大小解码
     */
    public static String getResizeHeightImage(String url) {
        return url;
    }

    public static String getResizeSquareImage(String url) {
        return url;
    }
}
