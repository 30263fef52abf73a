/*
 * Static helpers that download a remote image, watermark it, save it as a local file and hand its
 * path to a BaseShare platform method. The image path runs: shareUrlTo* → getImageFilePath →
 * ImageLoader.loadImage → setWaterImage → GetImageFromNetListener → BaseShare. One progress dialog
 * covers the download and a second one covers the watermark step. When imageUrl is null, each
 * shareUrlTo* method skips the download and calls the BaseShare method with a null file path.
 * Every path that downloads creates and shows a ProgressDialog, so the context must be able to
 * host a dialog.
 */
package com.valnofen.AigoPm25Map.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.util.UiUtil;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtil {
    /**
     * Every shareUrlTo* method passes this constant to BaseShare; the appname parameters they
     * receive are not forwarded.
     */
    private final static String APP_NAME="网聚天气";

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output. When needRecycle is
     * true the bitmap is recycled after compressing and must not be used by the caller again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
            // toByteArray.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void shareUrlToQQ(final Context context,final BaseShare baseShare, final String url, final String title, String imageUrl, final String content, String appname, String image){
        if(imageUrl==null){
            // With no image there is no download and no dialog, and the QQ helper receives a null
            // file path and a null imageUrl.
            baseShare.shareToQQ(null,url,title,null,content,APP_NAME,image);
        }else {
            getImageFilePath(context, imageUrl, baseShare, new GetImageFromNetListener() {
                @Override
                public void onGetSuccess(String filepath) {
                    // Only runs after a successful download and watermark; filepath is the saved
                    // watermarked file.
                    baseShare.shareToQQ(filepath,url,title,imageUrl,content,APP_NAME,image);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
    public static void shareUrlToWeiXin(final Context context,final BaseShare baseShare, final String url, final String title, String imageUrl, final String content, String appname, final int icon){
        if(imageUrl==null){
            // The int icon is forwarded as shareToWeiXin's last argument, and the WeChat call gets
            // a null file path when there is no image.
            baseShare.shareToWeiXin(null,url,title,content,null,APP_NAME,icon);
        }else {
            getImageFilePath(context, imageUrl, baseShare, new GetImageFromNetListener() {
                @Override
                public void onGetSuccess(String filepath) {
                    baseShare.shareToWeiXin(filepath,url,title,content,imageUrl,APP_NAME,icon);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
    public static void shareUrlToPengYouQuan(final Context context,final BaseShare baseShare, final String url, final String content, String imageUrl, final int icon){
        if(imageUrl==null){
            // Same shape as the WeChat variant, but only url, content and icon reach
            // shareToPenyouquan.
            baseShare.shareToPenyouquan(null,url,content,icon);
        }else {
            getImageFilePath(context, imageUrl, baseShare, new GetImageFromNetListener() {
                @Override
                public void onGetSuccess(String filepath) {
                    baseShare.shareToPenyouquan(filepath,url,content,icon);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
    /**
     * The url parameter is never passed on; shareToWeiBo receives only the file path and the
     * content.
     */
    public static void shareUrlToWeiBo(final Context context,final BaseShare baseShare, final String url, final String content, String imageUrl){
        if(imageUrl==null){
            baseShare.shareToWeiBo(null,content);
        }else {
            getImageFilePath(context, imageUrl, baseShare, new GetImageFromNetListener() {
                @Override
                public void onGetSuccess(String filepath) {
                    baseShare.shareToWeiBo(filepath,content);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
    /**
     * Shows a download dialog, loads imageUrl through ImageLoader and, unless the dialog was
     * cancelled, passes the bitmap to setWaterImage. That step shows its own dialog and reports to
     * getImageFromNetListener. baseShare is only handed on to setWaterImage.
     */
    public static void getImageFilePath(final Context context,final String imageUrl, final BaseShare baseShare,final GetImageFromNetListener getImageFromNetListener){
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("正在获取图片");
        progressDialog.show();
        Ln.d("ShareProgressDialog.show");
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            // Per-load flag set by the dialog's cancel listener. Cancelling does not stop the
            // download; it only discards the bitmap when loading completes.
            private boolean isCancel;

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The cancel listener is attached when loading starts, so only cancels after that
                // point set isCancel.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        isCancel = true;
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On a download failure the dialog is dismissed and getImageFromNetListener is not
                // called.
                progressDialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Dismissing before the isCancel check closes the dialog whether the result is
                // used or discarded.
                progressDialog.dismiss();
                if(isCancel)return;
                ShareUtil.setWaterImage(context, baseShare, loadedImage, new SetWaterImageListener() {
                    @Override
                    public void onSetSuccess(String filepath) {
                        getImageFromNetListener.onGetSuccess(filepath);
                    }

                    @Override
                    public void onFailed() {
                        getImageFromNetListener.onFailed();
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressDialog.dismiss();
            }
        });
    }

    public static void share(final Context context,final BaseShare baseShare,final String imageUrl,final String url,final String title,final String content,final String extraString) {
        if(imageUrl==null){
            share(baseShare,url,title+" "+content,extraString);
        }else {
            final ProgressDialog progressDialog=new ProgressDialog(context);
            progressDialog.setMessage("正在获取图片");
            progressDialog.show();
            Ln.d("ShareProgressDialog.show");
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                private boolean isCancel;

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            isCancel = true;
                        }
                    });
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressDialog.dismiss();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressDialog.dismiss();
                    if(isCancel)return;

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    public static void share(BaseShare baseShare,String url,String content,String extraString) {
    }

    /**
     * Downloads the image at url and, if the dialog was not cancelled, passes the bitmap to the
     * Bitmap overload of share. That overload watermarks it and calls shareImgLocal, so the user
     * sees a download dialog followed by a generation dialog.
     */
    public static void share(final Context context,final  BaseShare baseShare, final String url) {
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("正在获取图片");
        progressDialog.show();
        Ln.d("ShareProgressDialog.show");
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            private boolean isCancel;

            @Override
            public void onLoadingStarted(String uri, View view) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        isCancel = true;
                    }
                });
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason reason) {
                progressDialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String uri, View view, final Bitmap loadedImage) {
                progressDialog.dismiss();
                if(isCancel)return;
                // The Bitmap argument selects the overload share(Context, BaseShare, Bitmap), not
                // the String one.
                share(context,baseShare,loadedImage);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the watermarked file inside a SafeAsyncTask. The decode, watermark and save steps are
     * in call(), the result goes to the listener from onSuccess or onException, and onFinally
     * dismisses the dialog whichever of those ran. baseShare is not used here.
     */
    public static void setWaterImage(final Context context, final BaseShare baseShare,final Bitmap bitmap,final SetWaterImageListener setWaterImageListener) {
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("正在生成图片");
        progressDialog.show();
        Ln.d("ShareProgressDialog.show");
        SafeAsyncTask<File> task = new SafeAsyncTask<File>() {
            @Override
            public File call() throws Exception {
                // The water_marker drawable is decoded again on every call; nothing is cached
                // between shares.
                final Bitmap markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.water_marker);
                // addWatermark draws markerBitmap onto the downloaded bitmap, and saveBitmap
                // writes the result under the name from getPhotoFileName; that File is the task's
                // result.
                File file = UiUtil.saveBitmap(UiUtil.addWatermark(bitmap,markerBitmap), UiUtil.getPhotoFileName());
                return file;
            }

            @Override
            protected void onSuccess(File file) throws Exception {
                super.onSuccess(file);
                // Only the path string goes on, and it becomes GetImageFromNetListener's filepath.
                setWaterImageListener.onSetSuccess(file.getPath());
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                setWaterImageListener.onFailed();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                progressDialog.dismiss();
            }
        };
        task.execute();
    }
    /**
     * Same watermark-and-save steps as setWaterImage, but onSuccess passes the saved path straight
     * to shareImgLocal instead of calling a listener.
     */
    public static void share(final Context context,final BaseShare baseShare,final Bitmap bitmap) {
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("正在生成图片");
        progressDialog.show();
        Ln.d("ShareProgressDialog.show");
        SafeAsyncTask<File> task = new SafeAsyncTask<File>() {
            @Override
            public File call() throws Exception {
                final Bitmap markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.water_marker);
                File file = UiUtil.saveBitmap(UiUtil.addWatermark(bitmap,markerBitmap), UiUtil.getPhotoFileName());
                return file;
            }

            @Override
            protected void onSuccess(File file) throws Exception {
                super.onSuccess(file);
                baseShare.shareImgLocal(file.getPath());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                progressDialog.dismiss();
            }
        };
        task.execute();
    }

    /**
     * Result of setWaterImage: onSetSuccess receives the path of the saved watermarked file, and
     * onFailed is called from the task's exception path.
     */
    public interface SetWaterImageListener {

        void onSetSuccess(String filepath);

        void onFailed();
    }

    /**
     * Result of getImageFilePath; getImageFilePath forwards setWaterImage's two outcomes to it.
     */
    public interface GetImageFromNetListener {
        void onGetSuccess(String filepath);
        void onFailed();
    }
}
