/*
 * Reads and writes the area_list table opened through DbKnowledgeHelper, which holds each area's
 * names, pinyin forms, parent and root ids, level, coordinates and a hot rank. insertAreasList
 * fills the table in one transaction and then ranks the hot areas. The query methods map rows to
 * Area objects, and for list screens to SubPgAddAreaListItem entries that pair an area's name with
 * its parent's name. Each method takes a handle from the helper into the shared mSqLiteDatabase
 * field. The list queries call queryAreaByIdNotClose while they run, which reassigns that field,
 * so the order of open and close calls across these methods matters.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valnofen.AigoPm25Map.business.core.weather.obj.Area;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Point;
import com.valnofen.AigoPm25Map.business.core.weather.obj.SubPgAddAreaListItem;
import com.valnofen.AigoPm25Map.business.util.Pm25Util;
import com.velnozo.ln.Ln;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The city list SQLite database
 *
 */
public class DbAreaList {

    /**
     * Source of every readable or writable handle used below.
     */
    private DbKnowledgeHelper mDbKnowledgeHelper;

    /**
     * Handle of the current operation; overwritten by every method, including the nested parent
     * lookups made inside the list queries.
     */
    private SQLiteDatabase mSqLiteDatabase;

    public DbAreaList(Context context)
    {
        mDbKnowledgeHelper = new DbKnowledgeHelper(context);
    }

    /**
     * Inserts every area of areaList and then ranks hotAreas, all in one transaction, returning
     * true on success. With a null or empty areaList nothing is written and true is returned. Any
     * exception inside the try, including a null hotAreas, rolls back the whole batch and returns
     * false.
     */
    public boolean insertAreasList(List<Area> areaList,List<Area> hotAreas)
    {
        boolean re = true;
        mSqLiteDatabase = mDbKnowledgeHelper.getWritableDatabase();
        long starTime = System.currentTimeMillis();
        if(null != areaList && !areaList.isEmpty())
        {
            try {
                //Start transaction insert data in the order
                mSqLiteDatabase.beginTransaction();

                //sql INSERT statement
                String sql = "INSERT INTO area_list (area_id, name, pinyin, pinyin_short, parent_id, root_id, level, latitude, longitude, desc, hot_id) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
                // The INSERT is compiled once and rebound for each area instead of parsing the SQL
                // per row.
                SQLiteStatement stmt = mSqLiteDatabase.compileStatement(sql);
                for(Area area : areaList)
                {
                    String areaName = area.getName();
                    try {
                        // Re-decodes the name's default-charset bytes as UTF-8; on Android the
                        // default is UTF-8, so the text comes back unchanged. A null name throws
                        // NullPointerException here, which aborts and rolls back the batch.
                        areaName = new String(areaName.getBytes(),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Ln.e(e);
                    }

                    bindStringOrNull(stmt,1,area.getId());
                    bindStringOrNull(stmt,2,areaName);
                    bindStringOrNull(stmt,3,area.getPinyin());
                    bindStringOrNull(stmt,4,area.getPinyinShort());
                    bindStringOrNull(stmt,5,area.getParentId());
                    bindStringOrNull(stmt,6,area.getRootId());
                    bindStringOrNull(stmt,7,area.getLevel());
                    // Without a point, columns 8 to 10 stay unbound, so they are stored as NULL
                    // because the previous row's bindings were cleared.
                    if(null != area.getPoi()) {
                        stmt.bindDouble(8, area.getPoi().getLatitude());
                        stmt.bindDouble(9, area.getPoi().getLongitude());
                        bindStringOrNull(stmt, 10, area.getPoi().getDesc());
                    }
                    // Every row starts with hot_id 0, meaning not hot; the loop below raises the
                    // ranks.
                    stmt.bindLong(11,0);

                    stmt.execute();
                    // Clearing keeps this row's values out of columns the next row leaves unbound.
                    stmt.clearBindings();
                }
                //HOT AREAS
                int i = 0;
                for(Area area : hotAreas)
                {
                    i ++;
                    // Ranks follow list order from 1: the first hot area gets hot_id 1 and the
                    // second gets 2, which queryHotArea sorts on. An id with no row updates
                    // nothing.
                    String sqls = "UPDATE area_list SET hot_id = " + i + " where area_id = ?";
                    mSqLiteDatabase.execSQL(sqls, new Object[]{String.valueOf(area.getId())});
                }
                //Complete the transaction
                mSqLiteDatabase.setTransactionSuccessful();
                long endTime = System.currentTimeMillis();
                Ln.v("Patch insertOrUpdate AreaList success,Cost time :" + (endTime - starTime) +"ms"
                        +", data count:" + areaList.size());
            }catch ( Exception e)
            {
                Ln.e(e);
                re = false;
            }finally {
                try {
                    if(null != mSqLiteDatabase)
                    {
                        // endTransaction must run before close; errors here are only logged and do
                        // not change the return value.
                        mSqLiteDatabase.endTransaction();
                        mSqLiteDatabase.close();
                    }
                }catch (Exception e)
                {
                    Ln.e(e);
                }
            }
        }
        return re;
    }


    /**
     * Binds the text, or SQL NULL when value is null; does nothing when stmt is null.
     */
    private void bindStringOrNull(SQLiteStatement stmt, int index, String value)
    {
        if (null != stmt) {
            if (value == null)
                stmt.bindNull(index);
            else
                stmt.bindString(index, value);
        }
    }

    /**
     * Id to query city
     * @param areaId
     * @return Area null if not find
     */
    public Area queryAreaById(String areaId)
    {
        // Only the first matching row is mapped, and the returned Area carries the id passed in.
        mSqLiteDatabase = mDbKnowledgeHelper.getReadableDatabase();
        Area area = null;
        String sql = "select * from area_list where area_id = ?";
        Cursor cursor = mSqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(areaId)});
        if(cursor.moveToNext())
        {
            String areaName = cursor.getString(cursor.getColumnIndex("name"));
            String areaDesc = cursor.getString(cursor.getColumnIndex("desc"));
            String areaPinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String areaPinyinShort = cursor.getString(cursor.getColumnIndex("pinyin_short"));
            String areaParentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            String areaRootId = cursor.getString(cursor.getColumnIndex("root_id"));
            String areaLevel = cursor.getString(cursor.getColumnIndex("level"));
            // Coordinates are read as float, so about seven significant digits survive: a stored
            // longitude of 116.40741234 comes back close to 116.4074.
            float latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
            float longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));

            area = new Area();
            area.setId(areaId);
            area.setName(areaName);
            area.setPinyin(areaPinyin);
            area.setPinyinShort(areaPinyinShort);
            area.setParentId(areaParentId);
            area.setRootId(areaRootId);
            area.setLevel(areaLevel);
            Point point = new Point();
            point.setLatitude(latitude);
            point.setLongitude(longitude);
            point.setDesc(areaDesc);
            area.setPoi(point);

            cursor.close();
            mSqLiteDatabase.close();
        }

        return area;
    }

    /**
     * Returns the hot areas in rank order as list items labelled with their parent's name. All
     * rows are read first and only then is each parent looked up, so an area whose parent id finds
     * no row is left out.
     */
    public List<SubPgAddAreaListItem> queryHotArea()
    {
        List<SubPgAddAreaListItem> result = new ArrayList<SubPgAddAreaListItem>();
        List<Area> areas = new ArrayList<Area>();
        mSqLiteDatabase = mDbKnowledgeHelper.getReadableDatabase();
        // hot_id above 0 selects only ranked areas, since insertAreasList writes 0 for every other
        // row.
        String sql = "select * from area_list where hot_id > 0 order by hot_id";
        Cursor cursor = mSqLiteDatabase.rawQuery(sql,null);
        while (cursor.moveToNext())
        {
            String areaId = cursor.getString(cursor.getColumnIndex("area_id"));
            String areaName = cursor.getString(cursor.getColumnIndex("name"));
            String areaPinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String areaPinyinShort = cursor.getString(cursor.getColumnIndex("pinyin_short"));
            String areaParentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            String areaRootId = cursor.getString(cursor.getColumnIndex("root_id"));
            String areaLevel = cursor.getString(cursor.getColumnIndex("level"));
            float latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
            float longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
            String areaDesc = cursor.getString(cursor.getColumnIndex("desc"));

            Area area = new Area();
            area.setId(areaId);
            area.setName(areaName);
            area.setPinyin(areaPinyin);
            area.setPinyinShort(areaPinyinShort);
            area.setParentId(areaParentId);
            area.setRootId(areaRootId);
            area.setLevel(areaLevel);
            Point point = new Point();
            point.setLatitude(latitude);
            point.setLongitude(longitude);
            point.setDesc(areaDesc);
            area.setPoi(point);
            areas.add(area);
        }

        for(Area a : areas)
        {
            // Each parent lookup is a separate query that reassigns the shared handle; the outer
            // cursor has already been read to the end by then.
            Area pa = queryAreaByIdNotClose(a.getParentId());
            if(null == pa)
                continue;
            SubPgAddAreaListItem addAreaListItem = new SubPgAddAreaListItem();
            addAreaListItem.setId(a.getId());
            addAreaListItem.setAreaName(a.getName());
            addAreaListItem.setAreaParentName(pa.getName());
            result.add(addAreaListItem);
        }

        cursor.close();
        mSqLiteDatabase.close();

        return result;

    }

    /**
     * Id to query city
     * @param areaId
     * @return Area null if not find
     */
    public Area queryAreaByIdNotClose(String areaId)
    {
        // Maps the first matching row the same way as queryAreaById; its cursor is closed in every
        // case, and the database handle is closed when a row is found.
        mSqLiteDatabase = mDbKnowledgeHelper.getReadableDatabase();
        Area area = null;
        String sql = "select * from area_list where area_id = ?";
        Cursor cursor = mSqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(areaId)});
        if(cursor.moveToNext())
        {
            String areaName = cursor.getString(cursor.getColumnIndex("name"));
            String areaPinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String areaPinyinShort = cursor.getString(cursor.getColumnIndex("pinyin_short"));
            String areaParentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            String areaRootId = cursor.getString(cursor.getColumnIndex("root_id"));
            String areaLevel = cursor.getString(cursor.getColumnIndex("level"));
            float latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
            float longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
            String areaDesc = cursor.getString(cursor.getColumnIndex("desc"));

            area = new Area();
            area.setId(areaId);
            area.setName(areaName);
            area.setPinyin(areaPinyin);
            area.setPinyinShort(areaPinyinShort);
            area.setParentId(areaParentId);
            area.setRootId(areaRootId);
            area.setLevel(areaLevel);
            Point point = new Point();
            point.setLatitude(latitude);
            point.setLongitude(longitude);
            point.setDesc(areaDesc);
            area.setPoi(point);

            mSqLiteDatabase.close();
        }
        cursor.close();


        return area;
    }

    /**
     * Query city via letter or Chinese name
     * @param sWords
     * @param maxCount query data max count
     * @return List<SubPgAddAreaListItem> null or empty if not find
     */
    public List<SubPgAddAreaListItem> queryAreaByPinyinOrName(String sWords ,int maxCount)
    {
        List<SubPgAddAreaListItem> areaListItems = null;

        // A blank query returns an empty list without opening the database; a null sWords throws
        // NullPointerException here.
        if(sWords.trim().isEmpty())
        {
            areaListItems = new ArrayList<SubPgAddAreaListItem>();
        }
        else {
            //Escape the words for SQLite
            sWords = Pm25Util.sqLiteEscape(sWords);

            mSqLiteDatabase = mDbKnowledgeHelper.getReadableDatabase();
            try {
                // Each of pinyin, pinyin_short and name is matched as a prefix, and SQLite's LIKE
                // ignores ASCII case, so typing bj also matches values starting with BJ. The limit
                // caps rows at maxCount before parents are checked, so fewer than maxCount items
                // may come back; a negative maxCount leaves SQLite with no cap.
                String sql = "select * from area_list where pinyin like '" + sWords + "%'"
                        + " or pinyin_short like '" + sWords + "%'"
                        + " or name like '" + sWords + "%'"
                        + " limit " + maxCount;

                Ln.d("queryAreaByPinyinOrName Sql:" + sql);
                List<Area> areas = new ArrayList<Area>();
                areaListItems = new ArrayList<SubPgAddAreaListItem>();
                Cursor cursor = mSqLiteDatabase.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    String areaId = cursor.getString(cursor.getColumnIndex("area_id"));
                    String areaName = cursor.getString(cursor.getColumnIndex("name"));
                    String areaPinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                    String areaPinyinShort = cursor.getString(cursor.getColumnIndex("pinyin_short"));
                    String areaParentId = cursor.getString(cursor.getColumnIndex("parent_id"));
                    String areaRootId = cursor.getString(cursor.getColumnIndex("root_id"));
                    String areaLevel = cursor.getString(cursor.getColumnIndex("level"));
                    float latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                    float longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                    String areaDesc = cursor.getString(cursor.getColumnIndex("desc"));


                    Area area = new Area();
                    area.setId(areaId);
                    area.setName(areaName);
                    area.setPinyin(areaPinyin);
                    area.setPinyinShort(areaPinyinShort);
                    area.setParentId(areaParentId);
                    area.setRootId(areaRootId);
                    area.setLevel(areaLevel);
                    Point point = new Point();
                    point.setLatitude(latitude);
                    point.setLongitude(longitude);
                    point.setDesc(areaDesc);
                    area.setPoi(point);
                    areas.add(area);
                }

                // An area whose parent id matches no row is dropped from the result.
                for (Area a : areas) {
                    Area pa = queryAreaByIdNotClose(a.getParentId());
                    if (null == pa)
                        continue;
                    SubPgAddAreaListItem addAreaListItem = new SubPgAddAreaListItem();
                    addAreaListItem.setId(a.getId());
                    addAreaListItem.setAreaName(a.getName());
                    addAreaListItem.setAreaParentName(pa.getName());
                    areaListItems.add(addAreaListItem);
                }

                cursor.close();
                mSqLiteDatabase.close();
            }catch (Exception e)
            {
                Ln.e(e);
                // Any failure returns null instead of a partial list, which is why the Javadoc
                // allows null.
                areaListItems = null;
            }finally {
                mSqLiteDatabase.close();
            }
        }
        return areaListItems;
    }

}
