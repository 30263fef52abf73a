/*
 * Builds signed Thumbor image URLs (resized, blurred or cropped), resizes bitmaps and cuts them
 * into circles, and overlays a watermark. It also converts AMap screen corners to latitude and
 * longitude. getDeviceRegion stores the visible map's top-left corner as p1 and its bottom-right
 * corner as p2 in a NetRegion. isInRegion reads those two corners back to test whether a NetPoi
 * lies inside.
 */
package com.valnofen.AigoPm25Map.air.ui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;

import com.valnofen.AigoPm25Map.business.net.obj.NetPoi;
import com.valnofen.AigoPm25Map.business.net.obj.NetRegion;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

public class UIUtils {

    public static String getImage(String img){
        String mImg = null;
        if (img != null && !img.isEmpty()){
            // Each URL builder keeps its own copy of the host and key and returns null for null or
            // empty img.
            String HOST_URL = "http://dimg.thumbs.example:81/";
            String KEY = "THUMBOR_KEY_PLACEHOLDER";
            Thumbor thumbor = Thumbor.create(HOST_URL, KEY);
            // Thumbor signs the operation path with KEY, so the server can check that the
            // requested 800 by 1280 resize was built by a key holder.
            mImg = thumbor.buildImage(img).resize(800,1280).toUrl();
        }
        return mImg;
    }

    //获取模糊背景图片
    public static String getBlurImage(String img){
        String mImg = null;
        if (img != null && !img.isEmpty()){
            String HOST_URL = "http://dimg.thumbs.example:81/";
            String KEY = "THUMBOR_KEY_PLACEHOLDER";
            Thumbor thumbor = Thumbor.create(HOST_URL, KEY);
            // Same 800 by 1280 resize, with a blur filter of radius 50 and sigma 20 added.
            mImg = thumbor.buildImage(img).resize(800,1280).filter(ThumborUrlBuilder.blur(50,20)).toUrl();
        }
        return mImg;
    }

    //获取局部模糊背景图片
    public static String getCropBlurImage(String img){
        String mImg = null;
        if (img != null && !img.isEmpty()){
            String HOST_URL = "http://dimg.thumbs.example:81/";
            String KEY = "THUMBOR_KEY_PLACEHOLDER";
            Thumbor thumbor = Thumbor.create(HOST_URL, KEY);
            // Crops a fixed box of the source and applies a lighter blur of radius 20 and sigma 5,
            // with no resize.
            mImg = thumbor.buildImage(img).crop(580,60,700,740).filter(ThumborUrlBuilder.blur(20,5)).toUrl();
        }
        return mImg;
    }

    //获取方形头像
    public static String getWaterImage(String img,int size){
        String mImg = null;
        if (img != null && !img.isEmpty()){
            String HOST_URL = "http://dimg.thumbs.example:81/";
            String KEY = "THUMBOR_KEY_PLACEHOLDER";
            Thumbor thumbor = Thumbor.create(HOST_URL, KEY);
            // Requests a square of size by size pixels; for example, 120 gives 120 by 120.
            mImg = thumbor.buildImage(img).resize(size,size).toUrl();
        }
        return mImg;
    }

    public static String getResizeSquareImage(String img,int width,int height){
        String mImg = null;
        if (img != null && !img.isEmpty()){
            String HOST_URL = "http://dimg.thumbs.example:81/";
            String KEY = "THUMBOR_KEY_PLACEHOLDER";
            Thumbor thumbor = Thumbor.create(HOST_URL, KEY);
            mImg = thumbor.buildImage(img).resize(width,height).toUrl();
        }
        return mImg;
    }


    /**
     * The scale comes from the width alone, so the height keeps its ratio. For example, 200 by 300
     * with size 100 scales by 0.5 to 100 by 150, and toRoundBitmap then returns a 96 by 96 circle.
     */
    public static Bitmap reSizeBitmap(Bitmap bitmap , int size){
        float scale = 0;
        //计算缩放比例

        scale = (float)size / bitmap.getWidth();

        Matrix matrix = new Matrix();
        //根据系数进行缩放
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth()
                ,bitmap.getHeight(),matrix,true);

        return toRoundBitmap(resizeBmp);
    }

    public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );//创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas( newb );
        //draw src into
        cv.drawBitmap( src, 0, 0, null );//在 0，0坐标开始画入src
        //draw watermark into
        Paint paint = new Paint();

        // With a null watermark the result is just src copied into an ARGB_8888 bitmap.
        if (watermark != null){
            int ww = watermark.getWidth();
            int wh = watermark.getHeight();
            //在src的中间画入水印
            Log.d("image===", " whidth="+w+" ww="+ww+" height="+h+" wh="+wh);
            cv.drawBitmap( watermark,  (w-ww)/2, (w-wh)/2, paint );
        }


        //保存
        cv.save(Canvas.ALL_SAVE_FLAG);
        //存储
        cv.restore();

        return newb;

    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Four pixels come off each dimension before squaring, so a 100 by 100 bitmap yields a 96
        // by 96 output.
        int width = bitmap.getWidth()-4;
        int height = bitmap.getHeight()-4;
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        // A tall or square bitmap keeps its top-left square; a wide one keeps a horizontally
        // centred square.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // The integer division runs before the float conversion. Example: 200 by 100 becomes
            // 196 by 96, clip is 50, the source rectangle is 50 to 146 wide, and the output is 96
            // by 96 with radius 48.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int)dst_left,(int)dst_top,(int)dst_right,(int)dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The opaque circle is the mask. Under SRC_IN the bitmap is drawn only where the circle
        // is, and the transparent corners stay clear.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Same host and key that the URL builders above hold as locals.
     */
    public static final String HOST_URL = "http://dimg.thumbs.example:81/";
    public static final String KEY = "THUMBOR_KEY_PLACEHOLDER";

    public static boolean isInRegion(NetPoi poi, NetRegion mNetRegion) {

        // LatLngBounds takes the southwest corner and then the northeast one. With p1 at the
        // top-left and p2 at the bottom-right, p2 has the lower latitude and p1 the lower
        // longitude. This holds only while the map is north-up and not rotated.
        LatLngBounds bounds = new LatLngBounds(new LatLng(mNetRegion.getP2().getLatitude(), mNetRegion.getP1().getLongitude()),
                new LatLng(mNetRegion.getP1().getLatitude(), mNetRegion.getP2().getLongitude()));

        LatLng pointLatLng = new LatLng(poi.getLatitude(), poi.getLongitude());

        return bounds.contains(pointLatLng);
    }


    //返回当前界面视图的左上角坐标和右下角坐标
    public static NetRegion getDeviceRegion(Activity c, Projection projection) {

        //获取到左上角定位
        NetPoi p1 = new NetPoi();
        // Screen point (0, 0) is the map's top-left corner; the cast to float keeps about seven
        // significant digits of each coordinate.
        final Point point = new Point();
        point.set(0, 0);
        LatLng latLng1 = projection.fromScreenLocation(point);
        p1.setLatitude((float) latLng1.latitude);
        p1.setLongitude((float) latLng1.longitude);

        NetPoi p2 = new NetPoi();
        // The display size is used as the bottom-right screen point, so it matches the map's
        // corner only when the map view spans that size.
        final Point point2 = getSystemDisplay(c);
        LatLng latLng2 = projection.fromScreenLocation(point2);
        p2.setLatitude((float) latLng2.latitude);
        p2.setLongitude((float) latLng2.longitude);

        NetRegion mNetRegion = new NetRegion();
        mNetRegion.setP1(p1);
        mNetRegion.setP2(p2);
        return mNetRegion;
    }

    /**
     * Returns the display width and height in pixels as the point's x and y.
     */
    public static Point getSystemDisplay(Activity c) {
        Display display = c.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }
}
