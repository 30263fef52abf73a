/*
 * Keeps water_marker rows, each a server id with a url, in the database that DbKnowledgeHelper
 * opens. insertOrUpdate first looks up the server id. It inserts a row only when none exists, and
 * otherwise rewrites the url through updateWaterMarker, which opens and closes its own handle. The
 * query methods catch any exception, log it through Ln, and then return null or whatever list they
 * had built so far.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnofen.AigoPm25Map.business.core.map.obj.WaterMarker;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.List;

public class DbWaterMarker {
    private DbKnowledgeHelper mDbKnowledgeHelper;

    public DbWaterMarker(Context context) {
        // A new helper is created per DbWaterMarker. Handles are opened per call, not here.
        mDbKnowledgeHelper = new DbKnowledgeHelper(context);
    }

    /**
     * 插入或更新
     *
     * @param waterMarker
     */
    public void insertOrUpdate(WaterMarker waterMarker) {
        SQLiteDatabase sqLiteDatabase = mDbKnowledgeHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", waterMarker.getServerId());
        contentValues.put("url", waterMarker.getUrl());

        // The lookup decides the branch. A found row whose url is null or different gets updated,
        // and a found row with the same url gets no write. For example, an old url of "a" and a
        // new url of "a" write nothing, while an old null url is always replaced.
        WaterMarker waterMarkerOld = queryByServerId(waterMarker.getServerId());
        if (waterMarkerOld != null) {
            if (waterMarkerOld.getUrl() == null || !waterMarkerOld.getUrl().equals(waterMarker.getUrl())) {
                updateWaterMarker(waterMarker.getServerId(), waterMarker.getUrl());
            }
        } else {
            // Reached only when no row exists for this server id, so this path adds at most one
            // row per id.
            sqLiteDatabase.insert("water_marker", null, contentValues);
        }
        sqLiteDatabase.close();
    }

    /**
     * Returns the first row for the server id, or null when there is no match or any exception is
     * thrown.
     */
    public WaterMarker queryByServerId(String serverId) {
        try {
            SQLiteDatabase sqLiteDatabase = mDbKnowledgeHelper.getReadableDatabase();
            String sql = "select * from water_marker where server_id = ?";
            // String.valueOf turns a null serverId into the text "null".
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(serverId)});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String server_id = cursor.getString(cursor.getColumnIndex("server_id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                WaterMarker waterMarker = new WaterMarker();
                waterMarker.setId(id);
                waterMarker.setServerId(server_id);
                waterMarker.setUrl(url);
                cursor.close();
                sqLiteDatabase.close();
                return waterMarker;
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return null;
    }

    public List<WaterMarker> queryAll() {
        List<WaterMarker> waterMarkers = new ArrayList<WaterMarker>();
        try {
            SQLiteDatabase sqLiteDatabase = mDbKnowledgeHelper.getReadableDatabase();
            String sql = "select * from water_marker";
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String server_id = cursor.getString(cursor.getColumnIndex("server_id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                WaterMarker waterMarker = new WaterMarker();
                waterMarker.setId(id);
                waterMarker.setServerId(server_id);
                waterMarker.setUrl(url);
                waterMarkers.add(waterMarker);
            }
            cursor.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            Ln.e(e);
        }
        // If an exception stops the loop, the rows read before it are still returned.
        return waterMarkers;
    }

    public void updateWaterMarker(String serverId, String url) {
        SQLiteDatabase sqLiteDatabase = mDbKnowledgeHelper.getWritableDatabase();
        String sql = "update water_marker set url = ? where server_id = ?";
        // Both values go through String.valueOf, so a null url is stored as the text "null".
        sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(url), String.valueOf(serverId)});
        sqLiteDatabase.close();
    }
}
