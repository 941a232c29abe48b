/*
 * Runs the Xiaomi account OAuth login and turns its results into a native login callback. getToken
 * starts an access-token request. waitAndShowFutureResult waits for each future on a background
 * thread and passes the result text to showResult, which chains the next step. A token result
 * triggers getUserProfile, and a profile result containing miliaoNick is parsed with Gson and sent
 * to LoginHelper.loginCallback. The static results field holds the last OAuth results that every
 * callOpenApi method needs, so those calls work only after a token has been obtained.
 */
package org.cocos2dx.login;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.sdk_utils.Contants;

public class XiaoMiLoginUtils {

    private static final String TAG = "XiaoMiLoginUtils";

    /**
     * Set in onPostExecute from the last XiaomiOAuthResults and null until then.
     */
    static XiaomiOAuthResults results;
    private static Activity mContext;
    private static Handler mHandler;

    public static void init(Activity context) {
        mContext = context;

        // The no-argument Handler binds to the calling thread's Looper, so init has to run on a
        // thread that has one, such as the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loginErrorJava(-1);
                super.handleMessage(msg);
            }
        };
    }

    public static void loginErrorJava(int code) {

        LoginHelper.loginErrorJava(-1);
    }

    public static void getToken() {
        // Builds the request from the fixed app id, redirect URI and flags below, and hands the
        // future to waitAndShowFutureResult, which returns at once.
        waitAndShowFutureResult(new XiaomiOAuthorize().setAppId(getAppId()).setRedirectUrl(getRedirectUri())
                .setScope(null).setKeepCookies(getTryKeepCookies()).setNoMiui(getNoMiui()).setSkipConfirm(false)
                .startGetAccessToken(mContext));
    }

    public void getCode() {
        waitAndShowFutureResult(new XiaomiOAuthorize().setAppId(getAppId()).setRedirectUrl(getRedirectUri())
                .setScope(null).setKeepCookies(getTryKeepCookies()).setNoMiui(getNoMiui()).setSkipConfirm(false)
                .startGetOAuthCode(mContext));
    }

    public static void getUserProfile() {
        // Reads the token, MAC key and algorithm from results, so it must follow a successful
        // getToken.
        waitAndShowFutureResult(new XiaomiOAuthorize().callOpenApi(mContext, getAppId(), "/user/profile",
                results.getAccessToken(), results.getMacKey(), results.getMacAlgorithm()));
    }

    public void getRelationList() {
        waitAndShowFutureResult(new XiaomiOAuthorize().callOpenApi(mContext, getAppId(), "/user/relation",
                results.getAccessToken(), results.getMacKey(), results.getMacAlgorithm()));
    }

    public void getUserOpenID() {
        waitAndShowFutureResult(new XiaomiOAuthorize().callOpenApi(mContext, getAppId(), "/user/openidV2",
                results.getAccessToken(), results.getMacKey(), results.getMacAlgorithm()));
    }

    public void getUserPhoneNumber() {
        waitAndShowFutureResult(new XiaomiOAuthorize().callOpenApi(mContext, getAppId(), "/user/phone",
                results.getAccessToken(), results.getMacKey(), results.getMacAlgorithm()));
    }

    private static Long getAppId() {
        return Contants.appId;

    }

    private static boolean getTryKeepCookies() {
        return false;
    }

    private static boolean getNoMiui() {
        return false;
    }

    private static String getRedirectUri() {
        return "http://www.sample-studio.example/";
    }

    /**
     * Waits for the future on an AsyncTask worker so the caller's thread is not blocked;
     * onPreExecute and onPostExecute run on the UI thread.
     */
    private static <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
        new AsyncTask<Void, Void, V>() {
            Exception e;

            @Override
            protected void onPreExecute() {
                showResult("waiting for Future result...", false);
            }

            @Override
            protected V doInBackground(Void... params) {
                try {
                    // Each of the three caught exceptions is stored in e for onPostExecute and
                    // reported to native code with error code 1.
                    return future.getResult();
                } catch (IOException e) {
                    this.e = e;
                    LoginHelper.loginErrorJava(1);
                } catch (OperationCanceledException e) {
                    this.e = e;
                    LoginHelper.loginErrorJava(1);
                } catch (XMAuthericationException e) {
                    this.e = e;
                    LoginHelper.loginErrorJava(1);
                }
                return null;
            }

            @Override
            protected void onPostExecute(V result) {
                if (result != null) {
                    // Only OAuth results are stored; profile and other API results are passed on
                    // as text.
                    if (result instanceof XiaomiOAuthResults) {
                        XiaoMiLoginUtils.results = (XiaomiOAuthResults) result;
                    }
                    showResult(result.toString(), false);
                } else if (e != null) {
                    showResult(e.toString(), true);
                } else {
                    showResult("done and ... get no result :(", false);
                }
            }
        }.execute();
    }

    private static void showResult(String result, boolean isError) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss:SSS");
        String timeStr = df.format(new Date(System.currentTimeMillis()));
        // a token result triggers the profile request, whose result carries the user data
        if (result.contains("accessToken")) {
            getUserProfile();
        }

        // Example: a profile response whose text includes miliaoNick is parsed into ResultData,
        // while the waiting message from onPreExecute matches neither check and does nothing.
        if (result.contains("miliaoNick")) {
            Gson gson = new Gson();
            final ResultData resultData = gson.fromJson(result, ResultData.class);
            // Like loginError, the callback reaches the game on the GL thread.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Passes 4 as the login type, together with the union id, the nickname and the
                    // miliaoIcon_120 value.
                    LoginHelper.loginCallback(resultData.getData().getUnionId(), resultData.getData().getMiliaoNick(), resultData.getData().getMiliaoIcon_120(), 4);
                }
            });
        }
    }

}
