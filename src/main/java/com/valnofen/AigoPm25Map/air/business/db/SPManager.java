/*
 * Keeps one shared instance that reads and writes a pull-content string and the current latitude
 * and longitude as floats through SPreferences, always using the context stored when that instance
 * was created.
 */
package com.valnofen.AigoPm25Map.air.business.db;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.util.SPreferences;

public class SPManager {
    private static final String TAG = SPManager.class.getSimpleName();
    private static Context mContext;
    private static SPManager spMasterManager;
    private static final String PULL_CONTENT = "PULL_CONTENT";
    private static final String LATITUDE = "LATITUDE"; // 当前所在的纬度
    private static final String LONGITUDE = "LONGITUDE"; // 当前所在的经度

    /**
     * Only the first call stores its context and builds the instance; later calls return that
     * instance and ignore their argument, so every getter and setter works against the first
     * context.
     */
    public static SPManager getInstance(Context context) {
        if (spMasterManager == null) {
            mContext = context;
            spMasterManager = new SPManager();
        }
        return spMasterManager;
    }

    public String getPullContent() {
        // null is passed as the fallback, so a caller must handle a null result before anything
        // has been stored.
        return SPreferences.getString(mContext, PULL_CONTENT, null);
    }

    public boolean setPullContent(String info) {
        return SPreferences.putStr(mContext, PULL_CONTENT, info);
    }

    public float getLatitude() {
        // 0.0f is the fallback passed when no latitude has been stored yet.
        return SPreferences.getFloat(mContext, LATITUDE, 0.0f);
    }

    public boolean setLatitude(float info) {
        return SPreferences.putFloat(mContext, LATITUDE, info);
    }

    public float getLongitude() {
        return SPreferences.getFloat(mContext, LONGITUDE, 0.0f);
    }

    public boolean setLongitude(Float info) {
        return SPreferences.putFloat(mContext, LONGITUDE, info);
    }
}
