/*
 * Loads a full area list and a hot area list from two JSON files bundled in the app's assets. Each
 * file is parsed with Gson into a GetAreaList, and both lists go to an OnDownloadListener. The
 * work is wrapped in a SafeAsyncTask whose future runs on this object's own single-thread
 * executor, so repeated downloadAreaList calls are processed one after another, in call order. On
 * success the full list is passed first and the hot list second. Any exception while reading or
 * parsing is logged and reported through onDownloadFail.
 */
package com.valnofen.AigoPm25Map.business.core.weather;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.net.obj.GetAreaList;
import com.valnofen.AigoPm25Map.business.util.Pm25Util;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AreaListDownloader {

    private Context mContext;
    /**
     * One worker thread per downloader, created in the constructor and reused by every download.
     */
    private ExecutorService mExecutor;

    public AreaListDownloader(Context context) {
        mContext = context;
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void downloadAreaList(final OnDownloadListener<GetAreaList> onDownloadListener) {
        SafeAsyncTask<GetAreaList[]> aTask = new SafeAsyncTask<GetAreaList[]>() {
            @Override
            public GetAreaList[] call() throws Exception {
                String value = Pm25Util.readAssetsFile(mContext, "area_list.json");
                GetAreaList getAreaList = new Gson().fromJson(value, GetAreaList.class);

                String valueHot =  Pm25Util.readAssetsFile(mContext, "area_list_hot.json");
                GetAreaList getAreaListHot = new Gson().fromJson(valueHot, GetAreaList.class);

                Ln.d("Value:" + value);
                // getAreaList() is dereferenced here, so a file that parses to no list throws
                // inside call() and ends as a failure.
                Ln.d("getAreaList:" + getAreaList.getAreaList().length);
                // The array order is what onSuccess relies on: index 0 is the full list, index 1
                // the hot list.
                return new GetAreaList[] {getAreaList,getAreaListHot};
            }

            @Override
            protected void onSuccess(GetAreaList[] getAreaLists) throws Exception {
                super.onSuccess(getAreaLists);
                onDownloadListener.onDownloadOk(getAreaLists[0], getAreaLists[1]);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                onDownloadListener.onDownloadFail(e);
            }
        };

        mExecutor.execute(aTask.future());
    }

    /**
     * T is the parsed list type; downloadAreaList uses GetAreaList for it.
     */
    public static interface OnDownloadListener<T> {

        void onDownloadOk(T areaList, T hotAreaList);

        void onDownloadFail(Throwable e);
    }

}
