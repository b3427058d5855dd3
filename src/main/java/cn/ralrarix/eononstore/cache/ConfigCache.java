/*
 * Caches text fetched for URLs as files on external storage, one file per URL, named by
 * StringUtils.replaceUrlWithPlus. setUrlCache writes the data, and the file's modification time
 * then serves as its timestamp. getUrlCache compares the file's age with a limit picked from the
 * NetworkUtils network state, so Wi-Fi data goes stale sooner than mobile data, while with no
 * network any existing file is returned however old.
 */
package cn.ralrarix.eononstore.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.ralrarix.eononstore.util.NetworkUtils;

import java.io.File;
import java.io.IOException;

/**
 * 本地配置文件的缓存管理类.
 */
public class ConfigCache {

    private static final String TAG = ConfigCache.class.getName();

    /**
     * WIFI网络状态下缓存时间:5分钟
     */
    public static final int CONFIG_CACHE_WIFI_TIMEOUT = 5 * 60 * 1000;

    /**
     * 移动网络状态下缓存时间:2小时
     */
    public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 120 * 60 * 1000;

    /**
     * 缓存目录
     */
    private static final String mSdcardDataDir = Environment
            .getExternalStorageDirectory().getPath() + "/tlq/caches/";

    /**
     * 获取缓存数据.
     * <p>
     * 如果有网络则判断是否过期, 如果没有则取得上次最后缓存
     * </p>
     *
     * @param filename 文件名称, 通常为URL
     * @return 对应文件的缓存数据, 无缓存或已过期则返回null
     */
    public static String getUrlCache(String filename, Context context) {
        String data = null;
        Log.d("tlq", "cache url=" + filename);

        int mNetWorkState = NetworkUtils.getNetworkState(context);
        if (filename == null)
            return null;

        Log.d("tlq", "cache mNetWorkState=" + mNetWorkState);
        // 从文件中获取数据
        data = null;
        File cacheFile = new File(mSdcardDataDir + "/"
                + StringUtils.replaceUrlWithPlus(filename));
        if (cacheFile.exists() && cacheFile.isFile()) {
            // Age in milliseconds since the last write; it is negative when the file's timestamp
            // lies in the future, and then the file is read only when there is no network.
            long cacheTime = System.currentTimeMillis() - cacheFile.lastModified();
            Log.d("tlq", cacheFile.getAbsolutePath() + " expiredTime:"
                    + cacheTime / 60000 + "min");
            // 网络状态: 0 无网络, 1 WIFI, 2 移动网络
            if (mNetWorkState == 0 || cacheTime >= 0) {
                try {
                    // Worked limits: on Wi-Fi (state 1) a 6 minute old file is 360000 ms, above
                    // 300000, so null is returned; on mobile (state 2) a 90 minute file is 5400000
                    // ms, below 7200000, so it is read. Any other state reads the file whatever
                    // its age.
                    if (mNetWorkState == 1
                            && cacheTime > CONFIG_CACHE_WIFI_TIMEOUT)
                        data = null;
                    else if (mNetWorkState == 2
                            && cacheTime > CONFIG_CACHE_MOBILE_TIMEOUT)
                        data = null;
                    else
                        data = FileUtils.readTextFile(cacheFile);
                } catch (IOException e) {
                    // A failed read leaves data null, so the caller sees a cache miss.
                    e.printStackTrace();
                }
            }
        }
        // 返回数据
        return data;
    }

    /**
     * 设置指定URL对应的缓存
     *
     * @param data 要设置的缓存数据
     */
    public static void setUrlCache(String data, String url) {
        // 检查缓存目录路径是否存在
        if (mSdcardDataDir == null)
            return;

        // 检查对应的data dir是否存在
        File dataDirHandle = new File(mSdcardDataDir);
        // The directory is created only when it is missing and external storage is mounted;
        // otherwise the write below may fail and is only logged.
        if (!dataDirHandle.exists()
                && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))

            dataDirHandle.mkdirs();

        // 写到文件中缓存
        File cacheFile = new File(mSdcardDataDir + "/"
                + StringUtils.replaceUrlWithPlus(url));
        try {
            FileUtils.writeTextFile(cacheFile, data);
        } catch (IOException e) {
            Log.d(TAG, "write " + cacheFile.getAbsolutePath() + " data failed!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
