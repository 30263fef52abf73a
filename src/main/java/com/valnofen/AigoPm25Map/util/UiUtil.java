/*
 * Mixed UI helpers. They turn a scroll offset into a background alpha, build Thumbor URLs for
 * plain and blurred 800x1280 wallpapers, name weekdays, and save, scale or watermark bitmaps. The
 * URL builders return null for a null or empty image, and the two resize-named methods hand the
 * URL back unchanged.
 */
package com.valnofen.AigoPm25Map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valnofen.AigoPm25Map.business.util.Constant;
import com.valnofen.AigoPm25Map.view.CustomScrollViewNew;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 界面工具：天气页背景的模糊度、壁纸地址、星期，存图片
 */
public class UiUtil {
    private static final String HOST_URL = "http://dimg.thumbs.example:81/";
    private static final String KEY = "THUMBOR_KEY_PLACEHOLDER";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because Sunday is 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 模糊背景的透明度：滚动到页面高度的一半时完全显示，取值 0 到 1。
     */
    public static float getAlpha(int t, CustomScrollViewNew scrollView) {
        int half = scrollView.getHeight() / 2;
        // Before layout the height is 0, so the result is 0; offsets of zero or below also give 0.
        if (half <= 0 || t <= 0) {
            return 0f;
        }
        // For example, a height of 1000 gives half = 500, so t = 250 yields 0.5 and t = 800 is
        // capped at 1.
        return Math.min(1f, (float) t / half);
    }

    /**
     * 壁纸（800x1280）
     */
    public static String getImage(String img) {
        if (img == null || img.isEmpty()) {
            return null;
        }
        // A new Thumbor instance is built on each call; the URL is signed with KEY, so it only
        // works against a server that holds the same key.
        return Thumbor.create(HOST_URL, KEY).buildImage(img).resize(800, 1280).toUrl();
    }

    /**
     * 模糊的壁纸
     */
    public static String getBlurImage(String img) {
        if (img == null || img.isEmpty()) {
            return null;
        }
        // blur(50, 20) is radius 50 and sigma 20, added as a filter after the resize.
        return Thumbor.create(HOST_URL, KEY).buildImage(img).resize(800, 1280)
                .filter(ThumborUrlBuilder.blur(50, 20)).toUrl();
    }

    /**
     * 毫秒时间 → 星期
     */
    public static String getWeek(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 把图片存成 JPEG 文件 (本地目录的 photo/ 下); name 为 null 时以当前时间命名
     */
    public static File saveBitmap(Bitmap bitmap, String name) throws IOException {
        File dir = new File(Constant.LOCAL_FILE_BASE_PATH + "photo/");
        // The directory is created on demand; an IOException is thrown only when it is still
        // absent and mkdirs fails.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        // A null name becomes a millisecond timestamp plus .jpg; a given name is used as is, so an
        // existing file with that name is overwritten.
        File file = new File(dir, name != null ? name : System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            // JPEG quality 90; the finally block closes the stream even if compress throws.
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
        // For example, 1000x600 scaled to width 500 gives height 300; max(1, ...) keeps a very
        // wide image from rounding to height 0.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String getPhotoFileName() {
        // The milliseconds in the name keep two photos taken in the same second apart.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
    }

    /**
     * 把水印画在图片右下角
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        // The result is a new ARGB_8888 bitmap the size of src; a watermark larger than src gets a
        // negative offset and is clipped at the top-left.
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
