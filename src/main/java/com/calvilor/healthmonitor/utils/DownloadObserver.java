/*
 * Turns download row change notifications into Handler messages. For each changed URI with a
 * positive ID it queries that row and computes percent progress. It posts message 4104 with the
 * status and progress only when either differs from what it last posted. mLastStatus and
 * mLastProgress are one pair shared by every download this observer sees.
 */
package com.calvilor.healthmonitor.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class DownloadObserver extends ContentObserver {

    private ContentResolver mResolver;// 内容解析器
    private Handler handler; // 消息处理器
    /**
     * Both start at 0, so a first notification with status 0 and progress 0 is not posted.
     */
    private int mLastStatus = 0; // 上次下载状态
    private int mLastProgress = 0; // 上次下载进度

    public DownloadObserver(Handler observerHandler, ContentResolver resolver, Handler messageHandler) {

        super(observerHandler);

        mResolver = resolver;

        this.handler = messageHandler;

    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        super.onChange(selfChange, uri);
        // 获取下载对象的情况表述
        long downId = ContentUris.parseId(uri);
        // parseId reads the URI's last path segment; only positive IDs go on to a query.
        if (mResolver != null && downId > 0){

            Cursor cursor = null;
            try {
                cursor = mResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()){
                    // 下载对象是否被删除
                    int isDeleted = cursor.getInt(
                            cursor.getColumnIndex("deleted"));

                    // 下载对象已下载字节数
                    long currentBytes = cursor.getLong(
                            cursor.getColumnIndex("current_bytes"));

                    // 下载对象下载总字节数
                    long totalBytes = cursor.getLong(
                            cursor.getColumnIndex("total_bytes"));

                    // 下载对象下载进度
                    int progress = 0;
                    // Both counts must be positive to avoid dividing by zero while the total is
                    // unknown; multiplying first keeps the fraction, e.g. 512000 of 2048000 bytes
                    // gives 51200000 / 2048000 = 25.
                    if (currentBytes > 0 && totalBytes > 0){
                        progress = (int) (currentBytes * 100 / totalBytes);
                    }

                    // 下载对象当前状态
                    int currentStatus = cursor
                            .getInt(cursor
                                    .getColumnIndex("status"));

                    Logger.logError(DownloadManagerHelper.TAG, "deleted=" + isDeleted
                            + ",progress=" + progress + ",status=" + currentStatus
                            + ",mLastProgress=" + mLastProgress + ",mLastStatus="
                            + mLastStatus);

                    // 检测下载状态是否发生变化
                    if (handler != null && isDeleted != 1
                            && (mLastProgress != progress || mLastStatus != currentStatus)) {

                        // arg1 carries the status column and arg2 the percent progress.
                        Message.obtain(handler, 4104,
                                currentStatus, progress).sendToTarget();

                        // Recorded only after sending, so the next notification is compared with
                        // what the Handler last received.
                        mLastProgress = progress;
                        mLastStatus = currentStatus;

                    }
                }
            } catch (Exception e) {
                Logger.logError(DownloadManagerHelper.TAG, "e=" + e);
            } finally {
                if (cursor != null){
                    cursor.close();
                }
            }
        }
    }
}
