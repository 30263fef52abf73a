package com.valnofen.AigoPm25Map.util;

import android.os.Environment;

import java.io.File;

/**
 * 界面用到的常量
 */
public class UiConstant {
    /** 拍照和生成的图片存放的目录 */
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "AigoPm25Map/photo");
}
