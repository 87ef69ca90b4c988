/*
 * Runs the app's start-up under Robolectric and checks where it ends. The first test boots the
 * application through AppHost, stores an update server URL under the update_server preference,
 * launches, then reads Robolectric's captured log to echo the app's own lines and count update
 * checks. The other two tests drive LogoActivity directly. One answers its permission request with
 * denials. The other presses Back on the splash screen opened from the launch intent.
 */
package com.obmevo.yjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import com.jh.phone.R;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.ui.LogoActivity;
import com.obmevo.yjh.ui.substitute.SafeDLProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The start, as the README runs it: launcher -> MyApplication -> LogoActivity -> the plug-in's screen.
 * -Dupdate.server=URL points the update check at a server; by default at a port where nothing listens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    /**
     * Lines with these tags are echoed to standard output. The update-check count below scans
     * messages of every tag, not only these.
     */
    private static final List<String> APP_TAGS = Arrays.asList("main", "sub", "plugin", "KqwWake",
            "LocalFilePreference", "DLPluginManager", "DLProxyActivity");

    @Test
    public void startEndsOnThePluginScreen() throws Exception {
        // The application is booted before the preference is written, so the server setting is
        // stored before host.launch runs the start.
        AppHost.boot();
        String server = System.getProperty("update.server");
        // With no -Dupdate.server given, the check goes to a local URL nothing answers on. The
        // assertions below still expect the plug-in screen, so a check that cannot connect must
        // not block the start.
        if (server == null) {
            server = AppHost.unusedLocalUrl();
        }
        PreferenceUtil.getInstance().setString("update_server", server);
        AppHost host = new AppHost();
        Activity end = host.launch();

        // Counts messages beginning with checkUpdate=. Exactly one is expected, so a start that
        // checks twice or never fails.
        int updateChecks = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (APP_TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
            if (item.msg.startsWith("checkUpdate=")) {
                updateChecks++;
            }
        }
        String screen = host.screen();
        System.out.println("--- screen ---\n" + screen);
        assertEquals(SafeDLProxyActivity.class, end.getClass());
        // The screen text is also the assertion's failure message, so a failing run shows what was
        // displayed.
        assertTrue(screen, screen.contains("Substitute plug-in"));
        assertEquals(1, updateChecks);
    }

    @Test
    public void aPermissionDeniedForGoodIsToldAndNotAskedAgain() {
        MyApplication app = AppHost.boot();
        // setup() runs create, start and resume. The request read next must come from that, or
        // request is null and the test fails.
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        // PERMISSION_DENIED is -1 while a new int array holds zeros (PERMISSION_GRANTED), so the
        // fill is what makes every answer a denial.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        // The last request is still the same object, so no new request was made after the denial.
        assertSame(request, shadowOf(logo).getLastRequestedPermission());
        assertEquals(app.getString(R.string.permission_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheSplashScreenExits() {
        MyApplication app = AppHost.boot();
        // Opens LogoActivity through the app's own launcher intent, as the home screen would.
        Activity logo = new AppHost().startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(logo.isFinishing());
        // Back is expected both to finish the splash screen and to leave app.printWriter null.
        assertNull(app.printWriter);
    }
}
