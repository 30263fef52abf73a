package com.valnofen.AigoPm25Map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片的缩放、加水印和保存
 */
public class UiUtil {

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

    /**
     * 存成 PNG 放到 UiConstant.PHOTO_DIR，name 为 null 时取 getPhotoFileName()
     */
    public static File saveBitmap(Bitmap bitmap, String name) throws IOException {
        if (!UiConstant.PHOTO_DIR.exists()) {
            UiConstant.PHOTO_DIR.mkdirs();
        }
        File file = new File(UiConstant.PHOTO_DIR, name == null ? getPhotoFileName() : name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".png";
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
