/*
 * Queues hidden downloads through the system DownloadManager into a local media path, cancels
 * them, and maps download status codes to recoverability and message resources. The constructor
 * builds one DownloadObserver that sends to the caller's Handler. registerObserver and
 * unregisterObserver attach and detach that same instance, so progress messages arrive only
 * between those two calls.
 */
package com.calvilor.healthmonitor.utils;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DbUtils;

/**
 * 通过系统服务来管理下载，将文件下载到指定的本地目录
 */
public class DownloadManagerHelper {

    /**
     * 定义常量
     */
    static final String TAG = DownloadManagerHelper.class.getSimpleName();

    /**
     * 定义成员变量
     */
    private Context mContext;                   // 全局信息接口
    private DownloadManager mDownloadManager;   // 下载管理对象
    /**
     * Built with a null callback Handler, so the system calls onChange without posting it to a
     * Looper; the Handler passed in only receives the progress messages.
     */
    private DownloadObserver mObserver;         // 下载进程变化监听器
    private ContentResolver mResolver;          // 内容解析器
    private Handler mHandler;                   // 消息处理器

    public DownloadManagerHelper(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

        // 初始化下载工具
        mDownloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);

        // 初始化内容解析器
        mResolver = mContext.getContentResolver();

        // 初始化下载进度监听器
        mObserver = new DownloadObserver(null, mResolver, mHandler);
    }

    /**
     * 判断下载过程是否可恢复
     *
     * @return true - 可恢复，false - 不可恢复
     */
    public static boolean isRecoverableStatus(int status) {
        // 系统处于等待重试状态
        return (status == 194
                // 存储空间不足
                || status == 198
                // 存储设备无效
                || status == 199);
    }

    /**
     * 根据下载失败的状态码，获取对应的提示信息
     *
     * @param errorCode 出错代码
     * @return 出错信息
     */
    public static int getErrorMessageRes(int errorCode) {

        int error;

        // The three codes that isRecoverableStatus accepts each get their own prompt; every other
        // code, including 0 or negative values, falls to the generic download-failed string.
        switch (errorCode) {

        // 系统处于等待重试状态
            case 194 :
                error = R.string.prompt_waiting_to_retry;
                break;
        // 存储空间不足
            case 198 :
                error = R.string.prompt_insufficient_space;
                break;

        // 存储设备无效
            case 199 :
                error = R.string.prompt_device_not_found;
                break;
            default :
                error = R.string.prompt_download_failed;
                break;
        }

        return error;
    }


    /**
     * 设置下载文件的存放目录，下载文件内容，获取下载文件的标志Id
     *
     * @param fileUrl 下载文件的URL
     * @param fileName 下载文件的文件名
     * @return 下载文件的标志ID
     */
    public long enqueueDownload(String fileUrl, String fileName) {

        // 0 means nothing was queued, because there is no DownloadManager or the URL is empty;
        // cancelDownload rejects IDs not above 0, so passing this value back does nothing.
        long result = 0;

        if (mDownloadManager != null && !TextUtils.isEmpty(fileUrl)) {

            // 下载存放的路径
            String path = "file://"
                    + DbUtils.resolveMediaPath(null,
                    TextUtils.isEmpty(fileName) ? Logger
                            .getFileName(fileUrl) : fileName);

            FileUtils.ensureDirectory(path);

            // 下载请求
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(fileUrl));

            // 设置在列表中是否可见
            request.setVisibleInDownloadsUi(false);

            // 下载过程中及完成时，通知栏中都不显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            // 设置下载文件的存放目录
            request.setDestinationUri(Uri.parse(path));

            // 将下载请求加入队列中
            result = mDownloadManager.enqueue(request);

            Logger.logError(TAG, "apkUrl=" + fileUrl + ",path=" + path
                    + ",resultId=" + result);

        }

        return result;

    }

    /**
     * 注册一个ContentObserver对象，监听下载过程的变化
     */
    public void registerObserver() {

        // notifyForDescendants is true so changes on child URIs below DOWNLOADS_URI are delivered
        // too; onChange parses each URI's trailing segment as a download ID.
        if (mResolver != null && mObserver != null) {

            mResolver.registerContentObserver(DownloadHelper.DOWNLOADS_URI,
                    true, mObserver);

        }

    }

    /**
     * 取消一次下载过程
     *
     * @param downId 取消下载过程的ID号
     * @return true - 取消成功，false - 取消失败
     */
    public boolean cancelDownload(long downId) {

        // remove returns how many downloads it removed, so success means at least one;
        // short-circuiting skips the call for a missing manager or an ID of 0 or less.
        boolean result = mDownloadManager != null && downId > 0
                && mDownloadManager.remove(downId) > 0;

        return result;

    }

    /**
     * 注销之前注册的ContentObserver对象
     */
    public void unregisterObserver() {

        if (mResolver != null && mObserver != null) {

            // Needs the very instance registerObserver passed in, which is why mObserver is
            // created once in the constructor.
            mResolver.unregisterContentObserver(mObserver);

        }

    }

}
