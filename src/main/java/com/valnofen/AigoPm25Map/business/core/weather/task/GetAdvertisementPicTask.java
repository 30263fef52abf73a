/*
 * Fetches the advertisement picture list from the service and keeps only the first entry. Its
 * image is cached as a local file, and its URL, file path and start/end times are saved in
 * SharedPreferences. The constructor captures the previously saved URL and path. call() compares
 * the new URL with the saved one: if they match, the saved file is reused and the times are
 * refreshed; otherwise the image is downloaded with Picasso, saved, and the previous file is
 * deleted. An empty list clears the cache. Any failure, or a reply without pictures, returns null.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.valnofen.AigoPm25Map.business.core.weather.obj.AdvertisementPicResult;
import com.valnofen.AigoPm25Map.business.core.weather.obj.OpenPagePic;
import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.valnofen.AigoPm25Map.util.UiUtil;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class GetAdvertisementPicTask extends SafeAsyncTask<OpenPagePic> {
    private static final String TAG = GetAdvertisementPicTask.class.getSimpleName();

    private Context mContext;
    private String mToken;
    private String mPhotoString;
    /**
     * The saved values are read once, at construction, so call() compares against the cache as it
     * was when the task was created.
     */
    private String mLastPicUrl;
    private File mLastFile;
    public GetAdvertisementPicTask(Context context, String token){
        mContext = context;
        this.mToken = token;
        this.mPhotoString = SPreferences.getString(mContext, "photo_file", null);
        this.mLastPicUrl =  SPreferences.getString(mContext, "pic_url", null);
        if(mPhotoString != null){
            // mLastFile is set only when a path was saved; otherwise it stays null, and both
            // deletion paths skip.
            this.mLastFile = new File(mPhotoString);
        }
    }

    @Override
    public OpenPagePic call() throws Exception {
        try {

            StringBuffer url = new StringBuffer("https://api.pm-service.example/pm25/getAdvertisementPic.json");
            url.append("?token=").append(mToken);
            // 日志中不输出 token
            Log.d(TAG, url.substring(0, url.indexOf("?")));

            Future<String> future =
                    AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()), null);
            // Blocks for up to 10 seconds. A timeout or network error throws, is caught below, and
            // the task returns null.
            String temp = future.get(10000L, TimeUnit.MILLISECONDS);

            Gson gson = new Gson();
            AdvertisementPicResult advertisementPicResult =
                    gson.fromJson(temp, AdvertisementPicResult.class);

            // Only the first picture of a non-empty list is used; any further entries are ignored.
            if(advertisementPicResult != null && advertisementPicResult.getPictures() != null && advertisementPicResult.getPictures().length > 0){

                OpenPagePic openPagePic = new OpenPagePic();
                openPagePic.setPicurl(advertisementPicResult.getPictures()[0].getPicurl());
                openPagePic.setStart_time(advertisementPicResult.getPictures()[0].getStart_time());
                openPagePic.setEnd_time(advertisementPicResult.getPictures()[0].getEnd_time());

                if(mLastPicUrl != null && mLastPicUrl.equals(advertisementPicResult.getPictures()[0].getPicurl())){
                    //修改本地时间
                    openPagePic.setLocalUrl(mPhotoString);
                    SPreferences.putString(mContext, "pic_url", advertisementPicResult.getPictures()[0].getPicurl());
                    SPreferences.putString(mContext, "photo_file", mPhotoString);
                    SPreferences.putLong(mContext, "start_time", advertisementPicResult.getPictures()[0].getStart_time());
                    SPreferences.putLong(mContext, "end_time", advertisementPicResult.getPictures()[0].getEnd_time());
                    Log.d(TAG, "222"+openPagePic.toString());
                }else{
                    // Picasso's get() downloads synchronously, which works because call() runs off
                    // the main thread.
                    Bitmap bitmap = Picasso.with(mContext).load(advertisementPicResult.getPictures()[0].getPicurl()).get();

                    File file =  UiUtil.saveBitmap(bitmap, null);
                    String pathUrl = file.getPath();
                    openPagePic.setLocalUrl(pathUrl);

                    //删除上一次缓存
                    if(mLastPicUrl != null && file != null && mLastFile != null){
                        deleteFile(mLastFile);
                    }

                    // All four keys are rewritten together, so URL, path and time window always
                    // describe the same picture.
                    SPreferences.putString(mContext, "pic_url", advertisementPicResult.getPictures()[0].getPicurl());
                    SPreferences.putString(mContext, "photo_file", pathUrl);
                    SPreferences.putLong(mContext, "start_time", advertisementPicResult.getPictures()[0].getStart_time());
                    SPreferences.putLong(mContext, "end_time", advertisementPicResult.getPictures()[0].getEnd_time());
                    Log.d(TAG, "111"+openPagePic.toString());
                }

                return  openPagePic;

            }else if(advertisementPicResult != null && advertisementPicResult.getPictures() != null && advertisementPicResult.getPictures().length == 0){
                //如果本地有图片缓存 ＝＝删除缓存
                if(mLastPicUrl != null && mLastFile != null){
                    SPreferences.putString(mContext, "pic_url", null);
                    SPreferences.putString(mContext, "photo_file", null);
                    SPreferences.putLong(mContext, "start_time", 0);
                    SPreferences.putLong(mContext, "end_time", 0);
                    deleteFile(mLastFile);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached for an empty list, a missing list, a null parse result, or any exception.
        return null;
    }

    /**
     * Deletes a file, or a directory after first deleting its contents recursively.
     */
    private void deleteFile(File file) {
        if (file.exists()) { //判断文件是否存在
            if (file.isFile()) { //判断是否是文件
                Log.d(TAG, file.getPath());
                file.delete(); //删除文件
            } else if (file.isDirectory()) { //否则如果它是一个目录
                File[] files = file.listFiles(); //声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { //遍历目录下所有的文件
                    deleteFile(files[i]); //把每个文件用这个方法进行迭代
                }
            }
            file.delete(); //删除文件夹
        } else {
            // A missing file is only logged; this does not count as an error.
            Log.d(TAG, "所删除的文件不存在!" + file.getPath());

        }
    }

}
