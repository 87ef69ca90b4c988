package com.obmevo.yjh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jh.phone.R;
import com.obmevo.util.LocalFilePreference;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.AppHost;
import com.obmevo.yjh.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploadLogUtilTest {

    @Test
    public void uploadLogSendsEveryLogAndIniFileUnderItsUploadName() throws Exception {
        MyApplication app = AppHost.boot();
        // The server accepts only this account, so these credentials must match what uploadLog
        // logs in with.
        LoopbackFtpServer server = new LoopbackFtpServer("ftp_log_user", "FTP_PASSWORD");
        try {
            PreferenceUtil.getInstance().setString("log_ftp_host", "127.0.0.1");
            PreferenceUtil.getInstance().setString("log_ftp_port", String.valueOf(server.port));
            PreferenceUtil.getInstance().setIdentify("13800000000");
            app.addLog("something happened");
            // The log folder is listed before the upload, so the check covers the files present
            // then. It fails on an empty list.
            File[] logs = app.getLogFileDir().listFiles();
            File ini = new File(LocalFilePreference.getIniFileDir("qmzn"), "device.ini");
            Files.write(ini.toPath(), "a=1\r\n".getBytes());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            UploadLogUtil.uploadLog(activity);
            // The server's files are read only after the end_uploadlog toast has been shown.
            AppHost.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.end_uploadlog)));

            assertTrue(ShadowToast.showedToast(app.getString(R.string.begin_uploadlog)));
            assertTrue(logs.length > 0);
            for (File log : logs) {
                // With identify 13800000000 and version 1.0, each uploaded name gets the prefix
                // U_13800000000_1.0_.
                assertArrayEquals(Files.readAllBytes(log.toPath()), server.read("U_13800000000_1.0_" + log.getName()));
            }
            assertArrayEquals("a=1\r\n".getBytes(), server.read("U_13800000000_1.0_device.ini"));
        } finally {
            // Stopping in finally frees the server's port and threads even when an assertion
            // fails.
            server.stop();
        }
    }
}
