/*
 * Tests SubstituteStart, which the assertions expect to place a usable copy of the bundled asset
 * plugin/substitute.apk in plugin folder 0 and start it. Before each test the application is
 * booted, the stub service's static running flag is reset, and the paths of substitute.apk and its
 * backup bak.apk are fixed. Tests then seed those files or preferences, call start, init or stop,
 * and check files, the global map, preferences and started activities. A file counts as a usable
 * plug-in when the package manager can parse it as an APK.
 */
package com.obmevo.yjh.ui.substitute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.obmevo.plugin.substitute.InitPluginService;
import com.obmevo.util.FileUtils;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.AppHost;
import com.obmevo.yjh.MyApplication;
import com.obmevo.yjh.common.FolderGetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubstituteStartTest {

    private MyApplication app;
    private File apk;
    private File bak;

    @Before
    public void boot() {
        app = AppHost.boot();
        // A static field outlives a single test, so it is cleared here. The asserts then show what
        // this test's calls did to the service.
        InitPluginService.running = false;
        File folder = new File(FolderGetter.getPluginFolder(0));
        // The folder is made before any test writes into it. mkdirs just returns false when it
        // already exists.
        folder.mkdirs();
        apk = new File(folder, "substitute.apk");
        bak = new File(folder, "bak.apk");
    }

    private boolean readable(File file) {
        // getPackageArchiveInfo gives null for a missing file or one that does not parse as an
        // APK, such as the text file written below.
        return app.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) != null;
    }

    @Test
    public void firstStartCopiesThePluginRecordsVersionsAndShowsItsScreen() {
        SubstituteStart.start(app);

        assertTrue(readable(apk));
        // The version is kept twice: as the Integer 100 in the global map and as the string "100"
        // in preferences, so both forms are checked.
        assertEquals("1.0.0", app.getGlobalMap().get("main_verion_str"));
        assertEquals("1.0.0", app.getGlobalMap().get("plugin_verion_str"));
        assertEquals(100, app.getGlobalMap().get("plugin_verion"));
        assertEquals("100", PreferenceUtil.getInstance().getString("plugin_ver", ""));
        assertTrue(PreferenceUtil.getInstance().getBoolean("is_new_plugin", false));
        assertEquals("com.jh", app.getPluginPakageName());
        assertTrue(InitPluginService.running);
        // getNextStartedActivity takes the intent the start issued. It names the proxy activity as
        // its component and carries the plug-in class in the extra.class extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeDLProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.obmevo.plugin.substitute.MainActivity", started.getStringExtra("extra.class"));

        // Running that intent shows the stub MainActivity's text, whose version name comes from
        // the loaded package info: 1.0.0.
        AppHost host = new AppHost();
        host.startActivity(started);
        assertTrue(host.screen(), host.screen().contains("Substitute plug-in 1.0.0"));
    }

    @Test
    public void anUnreadablePluginIsRestoredFromBak() throws Exception {
        // Text in place of substitute.apk makes readable false, while bak.apk holds a valid copy
        // of the bundled plug-in.
        FileWriter broken = new FileWriter(apk);
        broken.write("not an apk");
        broken.close();
        FileUtils.copyAssetFileToFiles(app, "plugin/substitute.apk", bak.getPath());

        SubstituteStart.init(app);

        // After init the backup must be gone and substitute.apk readable again, with package
        // com.jh known.
        assertFalse(bak.exists());
        assertTrue(readable(apk));
        assertEquals("com.jh", app.getPluginPakageName());
    }

    @Test
    public void anExceptionInTheLastTenMinutesRestoresBakAndIsCleared() throws Exception {
        FileUtils.copyAssetFileToFiles(app, "plugin/substitute.apk", apk.getPath());
        FileUtils.copyAssetFileToFiles(app, "plugin/substitute.apk", bak.getPath());
        // With this flag set, init is expected to fall back to bak.apk even though substitute.apk
        // is valid. Reading the flag with default true means a removed key fails the check, so it
        // must be stored as false.
        PreferenceUtil.getInstance().setBoolean("exception_in_10m", true);

        SubstituteStart.init(app);

        assertFalse(bak.exists());
        assertTrue(readable(apk));
        assertFalse(PreferenceUtil.getInstance().getBoolean("exception_in_10m", true));
    }

    @Test
    public void aHostNewerThanThePluginCopiesTheBundledOneAgain() throws Exception {
        FileUtils.copyAssetFileToFiles(app, "plugin/substitute.apk", apk.getPath());
        // A modification time of 0 lets the check below see a re-copy, since any new write stamps
        // the current time. The host's versionCode of 200 is above the plug-in's 100, the case
        // where init is expected to copy the bundled APK again.
        apk.setLastModified(0);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 200;

        SubstituteStart.init(app);

        assertNotEquals(0, apk.lastModified());
        // The recorded plug-in version stays the bundled 100, not the host's 200.
        assertEquals(100, app.getGlobalMap().get("plugin_verion"));
    }

    @Test
    public void stopEndsThePluginService() {
        SubstituteStart.init(app);
        assertTrue(InitPluginService.running);

        SubstituteStart.stop(app);

        assertFalse(InitPluginService.running);
    }

    @Test
    public void aSecondLaunchWhileRunningOpensTheProxyDirectly() {
        SubstituteStart.init(app);
        // init is expected to leave app status 1, which the second launch below relies on.
        assertEquals(1, app.getAppStatus());

        // With the plug-in running, launching again must not stay on the splash. LogoActivity
        // finishes at once and starts the proxy.
        Activity logo = new AppHost().startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertTrue(logo.isFinishing());
        assertEquals(SafeDLProxyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProxyWithoutALoadedPluginClosesItself() {
        SafeDLProxyActivity proxy = Robolectric.buildActivity(SafeDLProxyActivity.class).create().get();
        assertTrue(proxy.isFinishing());
        // Finishing early must still go through super.onCreate, since Android fails an activity
        // whose onCreate skips it. mCalled records that call.
        assertTrue("Activity.onCreate ran, as Android checks", ReflectionHelpers.<Boolean>getField(proxy, "mCalled"));
    }

    @Test
    public void anNfcTagIdReachesTheNfcHandlerAsUpperCaseHex() {
        SubstituteStart.init(app);
        AppHost.Recorder nfcHandler = new AppHost.Recorder();
        // The Recorder stored under NFCHandler in the global map is where the proxy is expected to
        // send NFC messages.
        app.getGlobalMap().put("NFCHandler", nfcHandler);
        ActivityController<SafeDLProxyActivity> proxy = Robolectric.buildActivity(SafeDLProxyActivity.class).setup();

        // The four id bytes 0x0a, 0xbc, 0x12, 0xf0 must arrive as "0ABC12F0": two upper-case hex
        // digits per byte, with the leading zero kept.
        proxy.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x0a, (byte) 0xbc, 0x12, (byte) 0xf0}));
        // An intent with no EXTRA_ID must send nothing, so exactly one message is expected.
        proxy.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
        // Idling the main looper runs whatever is queued there before the recorder is read.
        shadowOf(app.getMainLooper()).idle();

        assertEquals(1, nfcHandler.messages.size());
        assertEquals(11014, nfcHandler.messages.get(0).what);
        assertEquals("0ABC12F0", nfcHandler.messages.get(0).obj);
    }
}
