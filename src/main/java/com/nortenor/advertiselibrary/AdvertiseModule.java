/*
 * Lazily created singleton that provides the advertisement picture list as an RxJava Observable.
 * defer builds the request only when an observer subscribes, so each subscription triggers a new
 * NetHelper fetch. Gson parses the JSON reply into AdvertiseInfo, and the picture list is passed
 * on only when the result flag is true.
 */
package com.nortenor.advertiselibrary;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class AdvertiseModule {
    private static final String TAG = AdvertiseModule.class.getSimpleName();

    private static AdvertiseModule module;

    public static AdvertiseModule getInstance() {
        if (module == null) {
            module = new AdvertiseModule();
        }
        return module;
    }

    public Observable<List<AdvertiseInfo.PicturesBean>> getAdvertiseUrlGroup() {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.vendor.example/pm25/getAdvertisementPic.json";
                Log.d(TAG, url);
                return NetHelper.getData(url);
            }
        }).flatMap(new Func1<String, Observable<List<AdvertiseInfo.PicturesBean>>>() {
            @Override
            public Observable<List<AdvertiseInfo.PicturesBean>> call(String s) {
                Log.d(TAG, s);
                AdvertiseInfo result = new Gson().fromJson(s, AdvertiseInfo.class);
                // A null parse result, a missing result object or a false flag all emit a single
                // null instead of an error, so subscribers must handle a null list.
                return (result != null && result.getResult() != null && result.getResult().isResult()) ?
                        Observable.just(result.getPictures()) : Observable.just(null);
            }
        });
    }
}
