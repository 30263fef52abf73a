package com.valnofen.AigoPm25Map.business.util;

import android.os.Environment;

import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 天气模块的常量
 */
public class Constant {

    /**
     * 本地文件的根目录 (以 "/" 结尾), 天气缓存在其下的 weather/
     */
    public static final String LOCAL_FILE_BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/AigoPm25Map/";

    /**
     * 新地区默认显示的生活指数: 穿衣, 运动, 感冒, 紫外线
     */
    public static final List<DbLivingIndexObj> DEFAULT_LIVING_INDEX = Collections.unmodifiableList(Arrays.asList(
            new DbLivingIndexObj("1", 1), new DbLivingIndexObj("2", 2),
            new DbLivingIndexObj("5", 3), new DbLivingIndexObj("6", 4)));
}
