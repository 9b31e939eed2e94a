/*
 * Works out the app's channel id, trying in turn the TurboHelper channel and then, when the
 * ToutiaoSDKUtils config string contains neither "null" nor "false", the HumeSDK channel. If
 * neither gives a result, readChannelId is used. readChannelId tries ChannelReaderUtil, then scans
 * the installed APK for a META-INF/mtchannel entry, falling back to "test". getAppgameAppId reads
 * the game id as an int from the manifest meta-data.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TTChannelUtils {

    // 获取渠道号
    public static String getChannelId(Context context) {
        String channelId;
        // 判断是否使用过快手分包方案，否则就是头条分包方案
        String kuaishouChannel = TurboHelper.getChannel(context);
        Log.e("tag", "快手分包渠道号：" + kuaishouChannel);
        if (!TextUtils.isEmpty(kuaishouChannel)) {
            //快手分包方案
            channelId = kuaishouChannel;
        } else {
            //头条分包方案
            String toutiao = ToutiaoSDKUtils.getConfigInfo(context).toString();
            // A plain substring test on the config text: any "null" or "false" anywhere in it
            // skips HumeSDK.
            if (toutiao.contains("null") || toutiao.contains("false")) {
                // 腾讯vasdolly分包方案
                channelId = TTChannelUtils.readChannelId(context);
            } else {
                //直接调用头条分包工具
                Log.e("tag", "调用头条channelId:" + HumeSDK.getChannel(context));
                // HumeSDK.getChannel is called again here and once more on the next branch rather
                // than being cached.
                if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
                    // 腾讯vasdolly分包方案 读取渠道
                    channelId = TTChannelUtils.readChannelId(context);
                } else {
                    channelId = HumeSDK.getChannel(context);
                }
            }
        }
        return channelId;
    }

    // 腾讯vasdolly分包读取渠道
    public static String readChannelId(Context context) {
        String channelid = ChannelReaderUtil.getChannel(context);
        Log.e("读取腾讯vasdolly分包SDK渠道号：", TextUtils.isEmpty(channelid) ? " 为空  " : " 不为空： " + channelid);
        if (!TextUtils.isEmpty(channelid)) {
            Log.e("tag", "腾讯vasdolly分包渠道号获取到不为空，设置为APP的渠道号---" + channelid);
            return channelid;
        } else {
            // Path of the installed base APK, opened as a zip archive.
            String sourceDir = context.getApplicationInfo().sourceDir;
            String mTarget_name = null;
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    // The first matching entry in archive order wins.
                    if (entryName.startsWith("META-INF/mtchannel")) {
                        mTarget_name = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Keeps everything after the first "_": "META-INF/mtchannel_abc_1" splits into three
            // parts, and cutting the first part plus one character leaves "abc_1"; no matching
            // entry or no "_" gives "test".
            String[] split = mTarget_name == null ? null : mTarget_name.split("_");
            if (split == null || split.length < 2) {
                mTarget_name = "test";
            } else {
                mTarget_name = mTarget_name.substring(split[0].length() + 1);
                Log.e("nel", "渠道：" + mTarget_name);
            }

            return mTarget_name;
        }
    }

    /**
     * 获取APPGAME管理的APPID，作为gameId
     */
    public static String getAppgameAppId(Context mContext) {
        ApplicationInfo mApplicationInfo = null;
        try {
            mApplicationInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        if (mApplicationInfo == null) {
            // "-1" only when the package lookup fails; Bundle.getInt gives 0 when the key is
            // missing or not an int.
            return "-1";
        } else {
            Log.e("tag", "获取Manifest中的gameId==" + mApplicationInfo.metaData.getInt("YD_APPGAME_APPID"));
            return String.valueOf(mApplicationInfo.metaData.getInt("YD_APPGAME_APPID"));
        }
    }
}
