/*
 * Measures microphone loudness on a background thread and keeps the latest level in decibels, and
 * also offers a one-shot check of whether recording works. getNoiseLevel creates the shared
 * recorder at 8000 Hz, sets isGetVoiceRun and starts a thread. That thread reads buffers about
 * every 100 ms and stores 10·log10 of the mean square in DB_VALUE. Once isGetVoiceRun is false, it
 * stops and releases the recorder and clears the field. getDBValue returns that shared value to
 * any caller. CheckAudioPermission.getRecordState opens its own recorder, tries to start it and
 * read one buffer, and maps each outcome to a status code.
 */
package org.cocos2dx.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioSensor {
    private static final String TAG = "AudioSensor";
    private static final int SAMPLE_RATE_IN_HZ = 8000;

    /**
     * Minimum size in bytes for 8000 Hz mono 16-bit audio. It is also used as a count of shorts
     * for the read buffers, and as the buffer size for the 44100 Hz probe.
     */
    private static final int BUFFER_SIZE = AudioRecord
            .getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

    /**
     * Created by getNoiseLevel and set back to null by the worker thread after it stops and
     * releases the recorder.
     */
    static AudioRecord mAudioRecord = null;
    private static AudioSensor instance = null;
    private static double DB_VALUE = 0.0;
    /**
     * The worker loop checks this flag before each read, and the permission probe reads it to tell
     * a busy microphone from a denied one.
     */
    public static boolean isGetVoiceRun;
    /**
     * Used only for the timed wait that paces the worker loop.
     */
    Object mLock = new Object();

    private AudioSensor() {
    }

    public static AudioSensor getInstance() {
        if (instance == null) {
            instance = new AudioSensor();
        }
        return instance;
    }

    public void getNoiseLevel() {
        // Prevents a second recorder from replacing the shared field while the loop is still using
        // it.
        if (isGetVoiceRun) {
            Log.e(TAG, "还在录着呢");
            return;
        }
        try {
            // 获取AudioRecord
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        } catch (Exception e) {
            Log.e("sound", "mAudioRecord new error");
            e.printStackTrace();
            return;
        }

        // If the recorder is not initialized, it is released and the flag stays false, so a later
        // call tries again.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("sound", "mAudioRecord uninitlalized");
            mAudioRecord.release();
            return;
        }

        // Set before the thread starts, so repeated calls return early at the guard above.
        isGetVoiceRun = true;
        Log.e("sound", "mAudioRecord is recording enenen");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAudioRecord.startRecording();
                } catch (Exception e) {
                    Log.e("sound", "startRecording error");
                    e.printStackTrace();
                    return;
                }
                short[] buffer = new short[BUFFER_SIZE];
                while (isGetVoiceRun)
                {
                    // 从MIC保存数据到缓冲区
                    int r = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
                    // Each square is at most 32768² = 1,073,741,824, which fits in an int, and a
                    // long holds the sum of a whole buffer.
                    long v = 0;
                    // 将 buffer 内容取出，进行平方和运算
                    for (int i = 0; i < r; i++) {
                        v += buffer[i] * buffer[i];
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    double mean = v / (double) r;
                    // Mean square to decibels: a mean of 10000 gives 40.0. A silent buffer gives a
                    // mean of 0, and log10(0) is -Infinity. A read of no samples or an error code
                    // keeps the last level.
                    if (r > 0)
                        DB_VALUE = 10 * Math.log10(mean);

                    // 大概一秒十次
                    synchronized (mLock) {
                        try {
                            // A 100 ms wait plus the read time gives roughly ten readings per
                            // second.
                            mLock.wait(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only after isGetVoiceRun becomes false; setting the field to null lets
                // the next getNoiseLevel build a new recorder.
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }

        }).start();
    }

    /**
     * 当前的分贝值
     */
    public static double getDBValue() {
        // Returns 0.0 before the first reading, and -Infinity after a silent buffer.
        return DB_VALUE;
    }

    /**
     * 检查录音功能是否可用
     */
    public static boolean checkAudioPermissionIsEnable() {
        int state = CheckAudioPermission.getRecordState();
        Log.e(TAG, "state:" + state);
        // Any state other than no permission counts as enabled, including STATE_RECORDING.
        return state != CheckAudioPermission.STATE_NO_PERMISSION;
    }

    public static class CheckAudioPermission {

        //成功
        public static final int STATE_SUCCESS = 1;
        //无录音权限
        public static final int STATE_NO_PERMISSION = -2;
        //正在录音
        public static final int STATE_RECORDING = -1;

        public static int getRecordState() {
            // A separate recorder from the shared one, at 44100 Hz but sized with the 8000 Hz
            // buffer length.
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
            short[] point = new short[BUFFER_SIZE];
            int size;
            if ((audioRecord.getRecordingState() == AudioRecord.STATE_UNINITIALIZED)) {
                audioRecord.stop();
                audioRecord.release();
                Log.e("CheckAudioPermission", "audio uninitialized");
                return STATE_NO_PERMISSION;
            }

            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                audioRecord.release();
                Log.e("CheckAudioPermission", "audio failed");
                return STATE_NO_PERMISSION;
            }

            // The body runs at most once, because both branches return.
            while (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                audioRecord.release();
                // When the level loop already holds the microphone, failing to record is reported
                // as busy rather than as missing permission.
                if(isGetVoiceRun)
                    return STATE_RECORDING;
                Log.e("CheckAudioPermission", "audio unRECORDSTATE_RECORDING");
                return STATE_NO_PERMISSION;
            }

            size = audioRecord.read(point, 0, point.length);
            // A read of zero samples or a negative error code is treated as no permission.
            if (size <= 0) {
                audioRecord.stop();
                audioRecord.release();
                Log.e("CheckAudioPermission", "录音的结果为空");
                return STATE_NO_PERMISSION;
            }
            audioRecord.stop();
            audioRecord.release();
            return STATE_SUCCESS;
        }
    }


}
