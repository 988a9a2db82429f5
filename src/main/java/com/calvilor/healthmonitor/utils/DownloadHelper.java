/*
 * Holds the content URI of this app's download records and sorts a numeric status into success
 * (200–299) or error (400–599); a status such as 304 counts as neither.
 */
package com.calvilor.healthmonitor.utils;

import android.net.Uri;

/**
 * 系统下载内容的地址及下载状态判断
 */
public class DownloadHelper {

    /**
     * 本程序的下载记录
     */
    public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * 下载失败（4xx、5xx）
     */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /**
     * 下载成功（2xx）
     */
    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }
}
