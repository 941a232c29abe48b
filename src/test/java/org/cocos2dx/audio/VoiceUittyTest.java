/*
 * Drives VoiceUitty against a Robolectric microphone whose samples all share one amplitude. It
 * checks the reported loudness, whether audio counts as enabled, and that the audio-settings call
 * opens the app's details page in system settings.
 */
package org.cocos2dx.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.cocos2dx.AppTestSupport;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

public class VoiceUittyTest extends AppTestSupport {

    /** A microphone that hears a constant amplitude, or nothing at all when it is 0. */
    private static void microphoneHears(final short amplitude) {
        // The source is set statically on the shadow, so each call replaces what all later reads
        // return; the second test switches to silence this way.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                if (amplitude == 0) {
                    // Silence is modelled as zero shorts read, not as a buffer filled with zeros.
                    return 0;
                }
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, amplitude);
                return sizeInShorts;
            }
        });
    }

    @Test
    public void loudnessOfTheSamplesInDecibels() throws Exception {
        microphoneHears((short) 100);

        String level = VoiceUitty.getAudioSensorValue();
        // The level may not be ready at once, so it is polled for up to 5 s. The expected 40.0
        // equals 20·log10(100) for a steady amplitude of 100.
        long end = System.currentTimeMillis() + 5000;
        while (!level.equals("40.0") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            level = VoiceUitty.getAudioSensorValue();
        }
        assertEquals("40.0", level);
    }

    @Test
    public void audioIsEnabledOnlyWhenTheRecorderReadsSamples() {
        microphoneHears((short) 100);
        assertTrue(VoiceUitty.isAudioEnable());

        microphoneHears((short) 0);
        assertFalse(VoiceUitty.isAudioEnable());
    }

    @Test
    public void audioSettingsOpenThisAppsPage() {
        VoiceUitty.settingAuidoEnable();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.aiqi.miminirobot", settings.getDataString());
    }
}
