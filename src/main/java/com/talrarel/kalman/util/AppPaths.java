/*
 * Builds app folders under a kalman directory on external storage. Each path ends with a slash, so
 * callers append file names directly.
 */
package com.talrarel.kalman.util;

import android.os.Environment;

/**
 * @Description 常用路径
 */
public class AppPaths {
    /**
     * 获取项目data根目录
     */
    public static String getDataDir() {
        return getRootDir() + "data/";
    }

    /**
     * 获取项目根目录
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/kalman/";
    }
}
