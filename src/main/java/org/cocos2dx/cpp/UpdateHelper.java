/*
 * Checks for and fetches app updates for a Cocos2d-x game on Android. init stores the Activity
 * that the other Java methods use, so it has to run first. compareVersion compares a dotted remote
 * version string with the installed versionName. download queues an APK with the system
 * DownloadManager. checkXiaoMiUpdateVersion asks the Xiaomi update SDK and either hands a found
 * update to native showDialog or shows a toast, while getUpdateChannel and getNetWorkType report a
 * manifest meta-data value and the current connection type.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

public class UpdateHelper {

    public static String url = "http://api.sample-studio.example";
    /**
     * Id returned by enqueue in the latest download call; each call overwrites it, and it is 0
     * before any download.
     */
    public static long mDownloadId;
    /**
     * Set by init and shared by all methods here; it must be set before any of them is called.
     */
    private static Activity mContext;
    private static String TAG = "UpdateHelper";

    public static void init(Activity context) {
        mContext = context;
    }

    /**
     * Returns true when the remote version string flag is newer than the installed one. Both
     * strings are split on dots and compared part by part as integers, so "1.10" counts as newer
     * than "1.9". A part that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean compareVersion(String flag) {
        String localVersionNumber = getLocalVersionNumber();
        boolean bNeedUpdate = false;
        String[] rv = flag.split("\\.");
        String[] lv = localVersionNumber.split("\\.");

        Log.i(TAG, "rv[]-" + rv.length + "-lv[]-" + lv.length);
        if (rv.length >= lv.length) {
            // The shared parts decide first, so remote "1.0.0" against local "2.0" returns false;
            // only when they are all equal does the longer remote version count as newer.
            bNeedUpdate = rv.length > lv.length;
            // Example: remote "1.3" against local "1.2". Part 0 is equal, part 1 is 3 > 2, so the
            // result is true. Equal strings leave bNeedUpdate at its initial false.
            for (int i = 0; i < lv.length; i++) {
                if (Integer.parseInt(rv[i]) > Integer.parseInt(lv[i])) {
                    Log.i(TAG, "is NeedUpdate--rv:" + Integer.parseInt(rv[i])
                            + "-lv:-" + Integer.parseInt(lv[i]));
                    bNeedUpdate = true;
                    break;
                }
                // a lower remote part means the local version is already newer
                if (Integer.parseInt(rv[i]) < Integer.parseInt(lv[i])) {
                    bNeedUpdate = false;
                    break;
                }
            }
        } else {
            // A remote version with fewer parts than the local one is not compared part by part
            // and returns false.
            Log.i(TAG, "-已经是最新版-");
        }

        Log.i(TAG, "is NeedUpdate--" + bNeedUpdate);
        return bNeedUpdate;
    }

    /**
     * Returns right after queuing and does not wait for the transfer; the id that enqueue returns
     * is kept in mDownloadId.
     */
    public static void download(String downloadUrl) {
        DownloadManager dManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        //设置下载路径
        request.setDestinationInExternalFilesDir(mContext, "sample_studio", "MiMiniRobotBuilder.apk");
        //设置下载时通知栏显示的标题
        request.setTitle("MiMiniRobotBuilder");
        //设置Notification中显示的备注信息
        request.setDescription("MiMiniRobotBuilder");
        //设置通知栏是否显示下载通知，下载进行时和下载完成后通知栏均显示下载通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置允许下载的网络类型：wifi和运营商网络均可下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //设置下载文件的MimeType
        // This takes the extension from the URL, so a URL ending in ".apk" gives "apk". A URL with
        // no recognisable extension leaves the MIME type null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeTypeFromExtension = mimeTypeMap.getMimeTypeFromExtension(extension);
        request.setMimeType(mimeTypeFromExtension);
        //将当前下载加入到下载队列中，返回下载的id
        mDownloadId = dManager.enqueue(request);
    }

    /**
     * Returns this app's PackageInfo, or null when init has not set mContext or the lookup throws;
     * flag 0 asks for no extra data.
     */
    private static PackageInfo getPackageInfo() {
        // 获取packagemanager的实例
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(
                        mContext.getPackageName(), 0);
                return packInfo;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Supplies the local side of compareVersion from the installed package's versionName.
     */
    private static String getLocalVersionNumber() {
        // 获取指定包名的Packageinfo
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo.versionName;

    }

    /**
     * 获取小米商店meta 值
     */
    public static int getUpdateChannel() {
        int mUpdateChannel;
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for appInfo.metaData to carry the manifest meta-data
            // entries.
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (null != appInfo) {
            // Bundle.getInt returns 0 when the key is absent, so a missing update_channel entry
            // and a failed lookup both give 0.
            mUpdateChannel = appInfo.metaData.getInt("update_channel");
        } else {
            mUpdateChannel = 0;
        }
        Log.i(TAG, "the mUpdateChannel--is-" + mUpdateChannel);

        return mUpdateChannel;
    }

    /**
     * Runs the SDK check on the UI thread and reacts in the listener. mode 1 picks English text
     * and any other value picks Chinese; isTip 1 lets statuses without an update show a toast.
     */
    public static void checkXiaoMiUpdateVersion(final int mode, final int isTip) {
        Log.i(TAG, "-checkXiaoMiUpdateVersion-");

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With auto popup off, the SDK shows nothing itself and the listener below decides
                // what the user sees.
                XiaomiUpdateAgent.setUpdateAutoPopup(false);

                // The listener is registered before update is called at the end, so it is in place
                // when the result comes back.
                XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        System.out.println("-sample-" + updateStatus + "-" + updateInfo.path);
                        String strTips = "已经是最新版";
                        boolean bTips = false;

                        switch (updateStatus) {
                            // Status 0 means an update is available: the update log and path go to
                            // native showDialog, and bTips suppresses the toast.
                            case 0:
                                // 有更新
                                String strTitle;
                                if (1 == mode) {
                                    strTitle = "Update Tips";
                                } else {
                                    strTitle = "更新提示";
                                }
                                showDialog(strTitle, updateInfo.updateLog, updateInfo.path);
                                bTips = true;
                                break;
                            // With a mode other than 1, strTips keeps the Chinese text it was
                            // initialised with.
                            case 1:
                                // 无更新
                                if (1 == mode) {
                                    strTips = "Is the Latest Version";
                                }
                                break;
                            case 2:
                                strTips = "只在WiFi下更新，但是WiFi不可用";
                                if (1 == mode) {
                                    strTips = "Just update in WiFi";
                                }
                                break;
                            case 3:
                                strTips = "没有网络";
                                if (1 == mode) {
                                    strTips = "No network";
                                }
                                break;
                            case 4:
                                strTips = "检查更新与服务器通讯失败，可稍后再试";
                                if (1 == mode) {
                                    strTips = "Check the update and server communication failed, but try again later";
                                }
                                break;
                            case 5:
                                strTips = "检查更新获取本地安装应用信息失败";
                                if (1 == mode) {
                                    strTips = "Check for updates to obtain local installation application information failed";
                                }
                                break;
                            default:
                                strTips = "已经是最新版";
                                if (1 == mode) {
                                    strTips = "Is the Latest Version";
                                }
                                break;
                        }
                        // Example: status 3 with mode 1 and isTip 1 toasts "No network"; with
                        // isTip 0 nothing is shown.
                        if (false == bTips && 1 == isTip) {
                            showToast(strTips);
                        }
                    }

                });

                // Starts the check; its result arrives later through onUpdateReturned.
                XiaomiUpdateAgent.update(mContext);
            }
        });
    }

    /**
     * Implemented in native code; case 0 passes it the dialog title, the update log and the
     * package path.
     */
    public static native void showDialog(String title, String strMsg, String url);

    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
     */
    public static void showToast(final String content) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 返回 -1：没有网络 1：WIFI网络 0：移动网络
     */
    public static int getNetWorkType() {
        // -1 is also returned for connection types other than mobile and Wi-Fi, such as Ethernet.
        int nNetworkType = -1;

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectivityInfo = connectivityManager
                .getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which maps to -1.
        if (connectivityInfo == null) {
            return nNetworkType;
        }

        int netType = connectivityInfo.getType();

        switch (netType) {
            case ConnectivityManager.TYPE_MOBILE:
                nNetworkType = 0;
                break;
            case ConnectivityManager.TYPE_WIFI:
                nNetworkType = 1;
                break;
            default:
                break;
        }
        return nNetworkType;
    }

}
