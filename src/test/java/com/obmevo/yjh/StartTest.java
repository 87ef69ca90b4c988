package com.obmevo.yjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.ui.substitute.SafeDLProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

/**
 * The start, as the README runs it: launcher -> MyApplication -> LogoActivity -> the plug-in's screen.
 * -Dupdate.server=URL points the update check at a server; by default at a port where nothing listens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    private static final List<String> APP_TAGS = Arrays.asList("main", "sub", "plugin", "KqwWake",
            "LocalFilePreference", "DLPluginManager", "DLProxyActivity");

    @Test
    public void startEndsOnThePluginScreen() throws Exception {
        AppHost.boot();
        String server = System.getProperty("update.server");
        if (server == null) {
            ServerSocket closed = new ServerSocket(0);
            server = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            closed.close();
        }
        PreferenceUtil.getInstance().setString("update_server", server);
        AppHost host = new AppHost();
        Activity end = host.launch();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (APP_TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        String screen = host.screen();
        System.out.println("--- screen ---\n" + screen);
        assertEquals(SafeDLProxyActivity.class, end.getClass());
        assertTrue(screen, screen.contains("Substitute plug-in"));
    }

    @Test
    public void backOnTheSplashScreenExits() {
        MyApplication app = AppHost.boot();
        Activity logo = new AppHost().startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(logo.isFinishing());
        assertNull(app.printWriter);
    }
}
