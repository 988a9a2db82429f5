package com.calvilor.healthmonitor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvilor.healthmonitor.database.DbUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private static final String FILE_SCHEME = "file://";

    /**
     * 将zip压缩包解压到指定目录，目录以分隔符结尾
     *
     * @param inputStream 压缩包的输入流
     * @param destDir 解压的目标目录
     */
    public static void extract(InputStream inputStream, String destDir) throws IOException {
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        ZipEntry entry;
        while ((entry = zipStream.getNextEntry()) != null) {
            // The entry name is appended to destDir with nothing in between, so destDir "/data/x/"
            // with entry "a/b.txt" gives "/data/x/a/b.txt", but "/data/x" would give
            // "/data/xa/b.txt".
            File file = new File(destDir + entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                // An archive may list a file before its directory entry, or have no directory
                // entry at all, so the parent is created here before the file is opened.
                ensureDirectory(file.getPath());
                OutputStream out = new FileOutputStream(file);
                try {
                    // ZipInputStream returns -1 at the end of the current entry, so this copies
                    // one entry only; just the output is closed, leaving the archive stream open
                    // for the next getNextEntry.
                    copyStream(zipStream, out);
                } finally {
                    out.close();
                }
            }
            zipStream.closeEntry();
        }
    }

    /**
     * 创建文件（路径或file://地址）所在的目录
     *
     * @return 目录存在或创建成功
     */
    public static boolean ensureDirectory(String fileUri) {
        File parent = new File(normalizePath(fileUri)).getParentFile();
        // A bare name such as "a.txt" has no parent and counts as success; exists is checked
        // before mkdirs because mkdirs returns false for a directory that is already there.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    /**
     * 删除文件，参数可以是路径或file://地址
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            // File.delete returns false for a missing file or a non-empty directory.
            result = new File(normalizePath(path)).delete();
        }
        // Logs every call at error level, successful ones included.
        Logger.logError(TAG, "path=" + path + ",result=" + result);
        return result;
    }

    /**
     * 下载文件在程序目录中的路径
     */
    public static String getDownloadPath(String fileName) {
        return DbUtils.resolveMediaPath(null, fileName);
    }

    /**
     * 读取文件的文本内容，文件不存在时返回null
     */
    public static String readString(String path) {
        String result = null;
        // exists already returns false for null or empty paths, so no stream is opened for them.
        if (exists(path)) {
            try {
                result = readStream(new FileInputStream(normalizePath(path)));
            } catch (IOException e) {
                Logger.logError(TAG, "e=" + e);
            }
        }
        return result;
    }

    /**
     * 读取assets中文件的文本内容
     */
    public static String readText(Context context, String assetName) {
        String result = null;
        try {
            result = readStream(context.getAssets().open(assetName));
        } catch (IOException e) {
            Logger.logError(TAG, "e=" + e);
        }
        return result;
    }

    /**
     * 将assets中的文件复制到指定路径
     */
    public static boolean copyAsset(Context context, String assetName, String destPath) {
        boolean result = false;
        try {
            result = copy(context.getAssets().open(assetName), destPath);
        } catch (IOException e) {
            Logger.logError(TAG, "e=" + e);
        }
        return result;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(normalizePath(path)).exists();
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(String srcPath, String destPath) {
        boolean result = false;
        try {
            // A missing source throws FileNotFoundException, an IOException, so the method returns
            // false instead of failing.
            result = copy(new FileInputStream(normalizePath(srcPath)), destPath);
        } catch (IOException e) {
            Logger.logError(TAG, "e=" + e);
        }
        return result;
    }

    /**
     * 将file://地址转换为文件路径，其他字符串原样返回
     */
    public static String normalizePath(String path) {
        if (path != null && path.startsWith(FILE_SCHEME)) {
            path = path.substring(FILE_SCHEME.length());
        }
        return path;
    }

    private static boolean copy(InputStream in, String destPath) throws IOException {
        // The input stream is closed here because the caller handed it over and no copy will close
        // it.
        if (TextUtils.isEmpty(destPath)) {
            in.close();
            return false;
        }
        // The boolean result is not checked; if the directory can't be made, the FileOutputStream
        // below throws instead.
        ensureDirectory(destPath);
        OutputStream out = new FileOutputStream(normalizePath(destPath));
        try {
            copyStream(in, out);
        } finally {
            in.close();
            out.close();
        }
        return true;
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copyStream(in, out);
        } finally {
            in.close();
        }
        // Decoding happens only after every byte is collected, so a UTF-8 character split across
        // two 4096-byte reads is still decoded whole.
        return out.toString("UTF-8");
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        // read may fill only part of the buffer, so exactly length bytes are written each pass.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
