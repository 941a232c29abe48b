/*
 * Gives static entry points for the native side: a recording-permission check, a jump to the
 * permission settings screen, and polling of the noise level, plus two native methods.
 */
package org.cocos2dx.audio;

import android.os.Build;
import android.util.Log;

import org.cocos2dx.sdk_utils.SDKCommonUtils;

public class VoiceUitty {
    private static String TAG = "VoiceUitty";
    public static native void encodeCharacters(String str);
    public static native void voiceIdentiFailure();

    /**
     * 有没有录音权限
     */
    public static boolean isAudioEnable() {
        return AudioSensor.checkAudioPermissionIsEnable();
    }

    /**
     * 跳到权限设置界面
     */
    public static void settingAuidoEnable() {
        // Logs the device model, manufacturer and fingerprint before opening the settings screen.
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String fingerprint = Build.FINGERPRINT;
        Log.e(TAG, model);
        Log.e(TAG, manufacturer);
        Log.e(TAG, fingerprint);
        SDKCommonUtils.normal_setting_permission();
    }

    public static String getAudioSensorValue() {
        // The first poll starts the measuring thread and returns the current value, usually 0.0
        // because no buffer has been read yet.
        if(!AudioSensor.isGetVoiceRun) {
            AudioSensor.getInstance().getNoiseLevel();
        }
        return String.valueOf(AudioSensor.getDBValue());
    }
}
