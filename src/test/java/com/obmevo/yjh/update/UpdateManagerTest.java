/*
 * Tests UpdateManager against a MockWebServer whose base URL is stored as the update_server
 * preference. Each test enqueues a version file or an APK body, calls checkUpdate from a
 * LogoActivity, and uses AppHost.waitFor until the background work shows a dialog, starts an
 * activity or calls back. The callback counts each time the app is told to go on without updating.
 * Each case is judged by that count, by dialogs and toasts, by the install intent and by messages
 * to Recorder handlers.
 */
package com.obmevo.yjh.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.jh.phone.R;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.AppHost;
import com.obmevo.yjh.MyApplication;
import com.obmevo.yjh.ui.LogoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateManagerTest {

    private final MockWebServer server = new MockWebServer();
    private MyApplication app;
    private LogoActivity logo;
    private int notUpdated;
    /**
     * Lambda for IUpdataCallBack's single method. Each call adds one to notUpdated, the count the
     * tests compare with 0 or 1.
     */
    private final IUpdataCallBack callBack = () -> notUpdated++;

    @Before
    public void setUp() throws Exception {
        app = AppHost.boot();
        server.start();
        // url("/") gives the base URL with a trailing slash. The request path checked in noticeFor
        // shows the manager appends update/version.xml to it.
        PreferenceUtil.getInstance().setString("update_server", server.url("/").toString());
        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Clearing lets later peeks and gets see only what the update starts.
        shadowOf(app).clearNextStartedActivities(); // its permission request
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void serveVersion(int version, String cellphoneUrl) {
        // Builds the XML version file. Version 100 is meant to be no update and 200 a newer one,
        // judging by the tests. cellphone_url is where the APK is fetched from in these tests.
        server.enqueue(new MockResponse().setBody("<update><version>" + version + "</version><sapp_version>0</sapp_version>"
                + "<name>new.apk</name><url>x</url><device_url>x</device_url><cellphone_url>" + cellphoneUrl
                + "</cellphone_url><sapp_url>x</sapp_url></update>"));
    }

    private AlertDialog noticeFor(UpdateManager manager) throws Exception {
        // Serves version 200, waits for the sw_update notice, and checks the single request went
        // to /update/version.xml. takeRequest removes that request from the server's record.
        serveVersion(200, server.url("/new.apk").toString());
        manager.checkUpdate();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sw_update), shadowOf(notice).getTitle());
        assertEquals("/update/version.xml", server.takeRequest().getPath());
        return notice;
    }

    @Test
    public void updateDownloadsTheApkWithProgressAndInstallsItThroughTheFileProvider() throws Exception {
        AlertDialog notice = noticeFor(new UpdateManager(logo, callBack));
        // A 10000-byte body whose last byte is 7, so the byte-for-byte check on the saved file
        // catches a truncated or zero-filled download.
        byte[] apk = new byte[10000];
        apk[9999] = 7;
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when the install intent is started. By then the latest dialog must be the
        // download dialog titled sw_updating.
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(app.getString(R.string.sw_updating), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is saved as download_cache/new.apk on external storage and offered to the
        // installer as a content URI of the com.jh.phone.provider FileProvider.
        assertEquals("content://com.jh.phone.provider/download_cache/new.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download_cache/new.apk").toPath()));
        // Starting the installer also finishes LogoActivity, and the go-on callback is never
        // called.
        assertTrue(logo.isFinishing());
        assertEquals(0, notUpdated);
    }

    @Test
    public void aVersionThatIsNotNewerGoesOn() throws Exception {
        serveVersion(100, "x");
        new UpdateManager(logo, callBack).checkUpdate();
        AppHost.waitFor(() -> notUpdated == 1);
        // A version that is not newer calls back without showing any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aMalformedVersionFileGoesOn() throws Exception {
        // A body cut off after the version value cannot be parsed, yet the callback must still run
        // once.
        server.enqueue(new MockResponse().setBody("<update><version>2"));
        new UpdateManager(logo, callBack).checkUpdate();
        AppHost.waitFor(() -> notUpdated == 1);
    }

    @Test
    public void anUnreachableServerGoesOn() throws Exception {
        // Overrides the server set in setUp with a local URL nothing answers on.
        PreferenceUtil.getInstance().setString("update_server", AppHost.unusedLocalUrl());
        new UpdateManager(logo, callBack).checkUpdate();
        AppHost.waitFor(() -> notUpdated == 1);
    }

    @Test
    public void cancelOnTheNoticeGoesOnAndTellsTheDisHandler() throws Exception {
        AppHost.Recorder disHandler = new AppHost.Recorder();
        app.getGlobalMap().put("disHandler", disHandler);
        AlertDialog notice = noticeFor(new UpdateManager(logo, callBack));

        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(() -> notUpdated == 1);

        assertFalse(notice.isShowing());
        assertEquals(111, disHandler.messages.get(0).what);
    }

    @Test
    public void aMinuteWithNoAnswerClosesTheNoticeAndGoesOn() throws Exception {
        AlertDialog notice = noticeFor(new UpdateManager(logo, callBack));

        // Advancing the main looper's clock by 60 seconds runs whatever is due by then. The notice
        // must therefore close, and the callback fire, within one minute.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertFalse(notice.isShowing());
        assertEquals(1, notUpdated);
    }

    @Test
    public void aFailedDownloadToastsAndGoesOn() throws Exception {
        // The version is newer but cellphone_url points at a port with nothing listening, so the
        // download fails after the user accepts.
        serveVersion(200, AppHost.unusedLocalUrl() + "new.apk");
        new UpdateManager(logo, callBack).checkUpdate();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> notUpdated == 1);

        assertEquals(app.getString(R.string.update_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAProgressHandlerTheProgressGoesToItInsteadOfADialog() throws Exception {
        AppHost.Recorder progress = new AppHost.Recorder();
        // The three-argument constructor takes a Recorder as the progress handler.
        AlertDialog notice = noticeFor(new UpdateManager(logo, callBack, progress));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[5000])));

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The latest dialog is still the notice, so no download dialog was opened. Progress
        // reaches the handler instead, as message what values from 0 to 100.
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, progress.messages.get(0).what);
        assertEquals(100, progress.messages.get(progress.messages.size() - 1).what);
    }

    @Test
    public void withNoCallbackItToastsAndTellsTheDisHandler() throws Exception {
        AppHost.Recorder disHandler = new AppHost.Recorder();
        app.getGlobalMap().put("disHandler", disHandler);
        serveVersion(100, "x");

        // A null callback is allowed. A version that is not newer then gives a not_need_update
        // toast and a message to disHandler instead.
        new UpdateManager(logo, null).checkUpdate();
        AppHost.waitFor(() -> !disHandler.messages.isEmpty());

        assertEquals(111, disHandler.messages.get(0).what);
        assertEquals(app.getString(R.string.not_need_update), ShadowToast.getTextOfLatestToast());
    }
}
