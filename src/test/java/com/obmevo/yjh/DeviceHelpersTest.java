/*
 * Robolectric tests for small device helpers: the boot receiver and component reset, wake locks,
 * volume and ringer control, and front-camera preview size choice. They also cover the voice
 * wake-up callback, time arithmetic and toasts. Each test starts from AppHost.boot, which resets
 * shared singletons and returns the application. The tests drive the main looper by hand with
 * idle, so posted work runs before each assertion.
 */
package com.obmevo.yjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.PowerManager;
import android.widget.Toast;

import com.iflytek.cloud.VoiceWakeuper;
import com.obmevo.util.MyAudioManager;
import com.obmevo.util.MyCameraInfo;
import com.obmevo.util.TimeUtil;
import com.obmevo.util.ToastUtil;
import com.obmevo.util.WakeLockMgr;
import com.obmevo.yjh.common.PackageUtils;
import com.obmevo.yjh.receiver.BootUpReceiver;
import com.obmevo.yjh.ui.LogoActivity;
import com.obmevo.yjh.util.KqwWake;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceHelpersTest {

    private MyApplication app;

    @Before
    public void boot() {
        app = AppHost.boot();
    }

    @Test
    public void bootingStartsTheLogoActivityThroughAReceiverSetBackToItsManifestState() {
        ComponentName receiver = new ComponentName(app, BootUpReceiver.class);
        PackageManager pm = app.getPackageManager();
        // Disabled first, so the later check shows that setComponentDefault really changed the
        // state.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        PackageUtils.setComponentDefault(app, BootUpReceiver.class.getName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(app.getMainLooper()).idle();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(receiver));
        assertEquals(LogoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showScreenHoldsAFullWakeLockOrATimedOneAndAPartialOne() {
        WakeLockMgr wakeLockMgr = new WakeLockMgr(app);

        // A delay of 0 holds a full lock tagged "bright"; a non-zero delay releases it and takes a
        // partial one tagged "partial".
        wakeLockMgr.showScreen(0);
        PowerManager.WakeLock full = ShadowPowerManager.getLatestWakeLock();
        assertTrue(full.isHeld());
        assertEquals("bright", shadowOf(full).getTag());

        wakeLockMgr.showScreen(5000);
        PowerManager.WakeLock partial = ShadowPowerManager.getLatestWakeLock();
        assertFalse(full.isHeld());
        assertTrue(partial.isHeld());
        assertEquals("partial", shadowOf(partial).getTag());
    }

    @Test
    public void myAudioManagerRaisesAndLowersTheVolumeAndMutes() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5, one raise gives 6 and two lowers give 4, so each call moves one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MyAudioManager myAudio = new MyAudioManager(app);

        myAudio.adjustRaiseStreamVolume();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        myAudio.adjustLowerStreamVolume();
        myAudio.adjustLowerStreamVolume();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        myAudio.setMute();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        myAudio.setNormal();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /**
     * Registers camera 0 as back-facing and camera 1 as front-facing, then gives camera 1 the
     * preview sizes passed as width, height pairs.
     */
    private static void frontCamera(int... widthHeights) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).initSupportedPreviewSizes();
        for (int i = 0; i < widthHeights.length; i += 2) {
            shadowOf(parameters).addSupportedPreviewSize(widthHeights[i], widthHeights[i + 1]);
        }
        camera.setParameters(parameters);
        camera.release();
    }

    @Test
    public void theFrontCamerasFirst240Or480Or720SizeIsPickedElseItsFirst() {
        // With sizes 176x144, 1280x720 and 640x480, height 720 wins over 480 because it comes
        // first in the list, not because of its size.
        frontCamera(176, 144, 1280, 720, 640, 480);
        assertEquals(720, MyCameraInfo.getMinVideoParames().height);

        // Neither 144 nor 600 is a wanted height, so the first size, 176 wide, is used.
        frontCamera(176, 144, 800, 600);
        assertEquals(176, MyCameraInfo.getMinVideoParames().width);
    }

    /**
     * Counts kqwWake calls in place of the real wake action.
     */
    static class Wake extends KqwWake {
        int woken;

        Wake() {
            super(MyApplication.application);
        }

        @Override
        public void kqwWake() {
            woken++;
        }
    }

    @Test
    public void aWakeWordAtOrAboveTheThresholdWakesAndReportsItsFields() {
        Wake wake = new Wake();
        AppHost.Recorder handler = new AppHost.Recorder();
        wake.wake(handler);

        // Score 19 triggers nothing and score 20 wakes once, so the threshold is 20 inclusive.
        VoiceWakeuper.getWakeuper().playWakeWord(0, 19);
        shadowOf(app.getMainLooper()).idle();
        assertEquals(0, wake.woken);
        assertTrue(handler.messages.isEmpty());

        VoiceWakeuper.getWakeuper().playWakeWord(0, 20);
        shadowOf(app.getMainLooper()).idle();
        assertEquals(1, wake.woken);
        // The handler gets message 11111, whose text names the operation, the wake word id and the
        // score.
        assertEquals(11111, handler.messages.get(0).what);
        String result = (String) handler.messages.get(0).obj;
        assertTrue(result, result.contains("【操作类型】wakeup") && result.contains("【唤醒词id】0") && result.contains("【得分】20"));
    }

    @Test
    public void getDelayForAPastTimeIsTheTimeToTheSameMinuteTomorrow() {
        // A time two days back has the same time of day as now, so the expected delay is exactly
        // 24 hours, 86,400,000 ms.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 24 * 3600;
        assertEquals(24 * 3600 * 1000L, TimeUtil.getDelay(twoDaysAgo));
    }

    @Test
    public void secondOfTheDayCountsTheSecondsOfTheMinute() {
        // Month 11 is zero-based; 10:20:42 gives 36000 + 1200 + 42 = 37242 seconds.
        long time = new GregorianCalendar(2026, 11, 18, 10, 20, 42).getTimeInMillis();
        assertEquals(10 * 3600 + 20 * 60 + 42, TimeUtil.getSecondForDay(time));
    }

    @Test
    public void toastUtilShowsItsToastWhenCalledOnTheMainThread() {
        ToastUtil.makeText(app, "log sent", Toast.LENGTH_SHORT);
        // Idling first lets any toast work posted to the main looper run.
        shadowOf(app.getMainLooper()).idle();
        assertEquals("log sent", ShadowToast.getTextOfLatestToast());
    }
}
