/*
 * Plays a two-minute video through IqiVideoHelper under Robolectric's media player and drives the
 * IqiControl buttons and seek bar. Time moves on the main looper, so playback position and the
 * control animations advance with elapse, not with wall time. Leaving through back or next must
 * remove the controls and send closeCallback or nextCallback with the index given to playVideo.
 */
package org.cocos2dx.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aiqi.miminirobot.R;

import org.cocos2dx.AppTestSupport;
import org.cocos2dx.lib.Cocos2dxVideoView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.TimerTask;

public class VideoTest extends AppTestSupport {

    private static final String VIDEO = "/sdcard/robot_dance.mp4";

    @Before
    public void twoMinuteVideo() {
        // Registers 120000 ms of media for the path so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    private static void elapse(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Plays the video and lets the controls grow, after which it plays. */
    private Cocos2dxVideoView play(int index) {
        IqiVideoHelper.playVideo(index, VIDEO, "Robot dance");
        assertEquals("Robot dance", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        elapse(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoBg).getVisibility());
        // The video view is expected as the first child of videoBg, where addVideo put it.
        return (Cocos2dxVideoView) ((FrameLayout) activity.findViewById(R.id.videoBg)).getChildAt(0);
    }

    private int playImage() {
        return shadowOf(activity.findViewById(R.id.playBtn).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playPauseResumeAndBackReachCloseCallback() throws Exception {
        Cocos2dxVideoView video = play(3);
        elapse(2000);
        assertTrue(video.getCurrentPosition() >= 2000);

        Button playBtn = activity.findViewById(R.id.playBtn);
        playBtn.performClick();
        // The play button's background shows the play image while paused and the pause image while
        // playing.
        assertEquals(R.drawable.iqicontrol_play_btn, playImage());
        int paused = video.getCurrentPosition();
        elapse(2000);
        // The position must not move during 2 s of simulated time while paused.
        assertEquals(paused, video.getCurrentPosition());
        playBtn.performClick();
        assertEquals(R.drawable.iqicontrol_pause_btn, playImage());
        elapse(1000);
        assertTrue(video.getCurrentPosition() >= paused + 1000);

        // The timer's update may be under way on its own thread when back is tapped.
        Field timerTask = IqiControl.class.getDeclaredField("timerTask");
        timerTask.setAccessible(true);
        TimerTask update = (TimerTask) timerTask.get(null);
        activity.findViewById(R.id.backBtn).performClick();
        // Running the captured task after back imitates that race; the control must be gone
        // without the late update failing.
        update.run();
        elapse(1000);
        assertNull(activity.findViewById(R.id.playBtn));
        assertEquals(Collections.singletonList("closeCallback(3)"), awaitNativeCalls(1));
    }

    @Test
    public void nextReachesNextCallbackForTheShownControl() throws Exception {
        play(5);
        assertEquals(5, IqiControl.getIndex());
        // hideNext is expected to set nextView to GONE, yet performClick below still fires the
        // button's listener.
        IqiControl.hideNext();
        assertEquals(View.GONE, activity.findViewById(R.id.nextView).getVisibility());

        activity.findViewById(R.id.nextBtn).performClick();
        elapse(1000);
        assertNull(activity.findViewById(R.id.nextBtn));
        assertEquals(Collections.singletonList("nextCallback(5)"), awaitNativeCalls(1));
    }

    @Test
    public void seekBarFollowsThePositionAndSeeksWhenDragged() throws Exception {
        Cocos2dxVideoView video = play(1);
        View topView = activity.findViewById(R.id.topView);
        assertNull(topView.getAnimation());
        // 30 s of simulated time is well past the 3 s after which the controls hide; topView
        // gaining an animation marks that hiding.
        elapse(30000);
        assertTrue("controls hidden after 3 s", topView.getAnimation() != null);

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        long end = System.currentTimeMillis() + 3000;
        // The seek bar is set from the timer's own thread, so this polls in real time. 25 is the
        // 30000 ms just elapsed out of 120000 ms, as a percent.
        while (seekBar.getProgress() != 25 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(25, seekBar.getProgress());

        // A user drag to 50 is expected to seek to 50 percent of 120000 ms, which is 60000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, video.getCurrentPosition());
    }
}
