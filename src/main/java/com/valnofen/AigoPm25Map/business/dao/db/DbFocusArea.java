/*
 * Reads and writes the focus_area table through DbWeatherHelper. insert adds an area id with the
 * default living-index list as JSON and the current time. updateLivingIndex replaces that JSON,
 * and deleteById removes the row. queryById and queryAll build FocusArea objects ordered by add
 * time. Each method opens the database and closes it before returning, so no connection is kept
 * between calls.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;
import com.valnofen.AigoPm25Map.business.core.weather.obj.FocusArea;
import com.valnofen.AigoPm25Map.business.util.Constant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注地区增删改查 (focus_area 表): 地区代码, 生活指数 (JSON) 和添加时间
 */
public class DbFocusArea {

    /**
     * Each DbFocusArea creates its own helper from the given Context.
     */
    private DbWeatherHelper mDbWeatherHelper;

    public DbFocusArea(Context context) {
        mDbWeatherHelper = new DbWeatherHelper(context);
    }

    /**
     * 新增关注地区, 带默认的生活指数; 已关注时返回 false
     */
    public boolean insert(String areaId) {
        SQLiteDatabase db = mDbWeatherHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("area_id", areaId);
        // The list is stored as one JSON TEXT column. updateLivingIndex later overwrites it the
        // same way.
        values.put("living_index", new Gson().toJson(Constant.DEFAULT_LIVING_INDEX));
        values.put("add_time", System.currentTimeMillis());
        // With CONFLICT_IGNORE, a row rejected by a constraint returns -1 instead of throwing, and
        // insert maps -1 to false.
        long id = db.insertWithOnConflict(DbWeatherHelper.TABLE_FOCUS_AREA, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // Closed right after the write, so the next call opens the database again.
        db.close();
        return id != -1;
    }

    public FocusArea queryById(String areaId) {
        // Only the first match is returned. Because of the add_time ordering, that is the earliest
        // added row when several rows share the id.
        List<FocusArea> areas = query("area_id = ?", new String[]{areaId});
        return areas.isEmpty() ? null : areas.get(0);
    }

    public List<FocusArea> queryAll() {
        return query(null, null);
    }

    public boolean updateLivingIndex(String areaId, List<DbLivingIndexObj> livingIndexes) {
        SQLiteDatabase db = mDbWeatherHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("living_index", new Gson().toJson(livingIndexes));
        // update returns the number of rows changed. 0 means no row had this area id, which gives
        // false.
        int n = db.update(DbWeatherHelper.TABLE_FOCUS_AREA, values, "area_id = ?", new String[]{areaId});
        db.close();
        return n > 0;
    }

    public boolean deleteById(String areaId) {
        SQLiteDatabase db = mDbWeatherHelper.getWritableDatabase();
        // Same rule as the update: false when no row matched.
        int n = db.delete(DbWeatherHelper.TABLE_FOCUS_AREA, "area_id = ?", new String[]{areaId});
        db.close();
        return n > 0;
    }

    private List<FocusArea> query(String where, String[] args) {
        SQLiteDatabase db = mDbWeatherHelper.getReadableDatabase();
        List<FocusArea> areas = new ArrayList<FocusArea>();
        // Null columns select every column. The order is add_time ascending, so the oldest row
        // comes first.
        Cursor cursor = db.query(DbWeatherHelper.TABLE_FOCUS_AREA, null, where, args, null, null, "add_time");
        while (cursor.moveToNext()) {
            FocusArea area = new FocusArea();
            area.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            area.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
            // Passed on as raw JSON text and not parsed here.
            area.setLivingIndex(cursor.getString(cursor.getColumnIndex("living_index")));
            area.setAddTime(cursor.getLong(cursor.getColumnIndex("add_time")));
            areas.add(area);
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return areas;
    }
}
