/*
 * Launch screen that readies the app and then hands off to the plugin. init requires the host
 * application interface, and otherwise forces a restart. It sets orientation from the
 * screenOrientation preference, picks PluginCommon.start_mode and the guide image from the OEM
 * string and the package-name suffix, then runs initPermission. initPermission requests
 * PERMISSION_LIST through EasyPermissions; in yjh.device mode on API 23+ it also sends the user to
 * the overlay and write-settings screens, re-entering through onActivityResult with code 10. After
 * that comes either an update check, whose notUpdata callback schedules the launch, or a direct
 * delayed launch; handler then calls SubstituteStart.start and finishes.
 */
package com.obmevo.yjh.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jh.phone.R;
import com.obmevo.plugincommon.HostInterfaceManager;
import com.obmevo.plugincommon.PluginCommon;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.util.UnitConversionUtil;
import com.obmevo.yjh.MyApplication;
import com.obmevo.yjh.common.PackageUtils;
import com.obmevo.yjh.common.Utilities;
import com.obmevo.yjh.receiver.BootUpReceiver;
import com.obmevo.yjh.ui.base.BaseActivity;
import com.obmevo.yjh.ui.substitute.SubstituteStart;
import com.obmevo.yjh.ui.utils.BitmapTool;
import com.obmevo.yjh.update.IUpdataCallBack;
import com.obmevo.yjh.update.UpdateManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("HandlerLeak")
public class LogoActivity extends BaseActivity implements IUpdataCallBack, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Guide or icon image; assigned in init only when one of the start-mode branches matches the
     * package name.
     */
    ImageView iv_guide;
    private final static int RC_PERMISSION_PERM = 101;
    /**
     * Created only for package names outside .device, .home and .sub; cancelled and released in
     * onDestroy.
     */
    UpdateManager manager;

    /**
     * Every entry must be granted before initPermission moves past the permission step.
     */
    private final static String[] PERMISSION_LIST = {
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("main", "LogoActivity:onDestroy");
        closeProgressDialog();
        MyApplication.application.removeActivity(this);
        // Tells the update manager, if one was created, that it is cancelled, then drops the
        // reference.
        if (manager != null) {
            manager.setCancel(true);
            manager = null;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_logo;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the message whose what equals the latest msgid acts, because each schedule
            // increments msgid first. After two schedules msgid is 2, so a still-pending message
            // with what 1 is ignored and the launch happens once.
            if (msgid == msg.what) {
                if(MyApplication.application.printWriter == null) {
                    MyApplication.application.createLogPrintWriter();
                }
                MyApplication.application.addLog("logo act finish");
                // Opens the plugin's entry activity through SafeDLProxyActivity before this screen
                // finishes.
                SubstituteStart.start(LogoActivity.this);
                Log.i("main", "logo act finish");
                LogoActivity.this.finish();
            }
        }
    };
    /**
     * Counter for scheduled launch messages; handler compares against it to ignore stale ones.
     */
    int msgid = 0;

    @Override
    protected void init() {
        MyApplication.application.addLog("init enter");
        // Both the host interface and its Application must exist; otherwise the app is restarted
        // with a 1000 ms argument and no permission flow runs.
        if (HostInterfaceManager.getHostApplicationItf() != null && HostInterfaceManager.getHostApplicationItf().getApplication() != null) {
            // Writing landscape here makes the preference read just below choose landscape for
            // this OEM value.
            if (MyApplication.application.getString(R.string.OEM).endsWith("wdmj")) {
                PreferenceUtil.getInstance().setString("screenOrientation", "landscape");
            }
            if(PreferenceUtil.getInstance().getString("screenOrientation", "portrait").equals("portrait")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Lets the window dismiss a non-secure keyguard, so the screen shows without the user
            // unlocking first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            // OEM values starting with "false" use bundled guide pictures chosen by package suffix
            // and orientation: .phone gives yjh.phone and .home gives yjh.device, while other
            // suffixes leave start_mode unchanged. Any other OEM value shows the app icon at 100
            // dp square.
            if (MyApplication.application.getString(R.string.OEM).startsWith("false") ) {
                if (getPackageName().endsWith(".phone") ) {
                    PluginCommon.start_mode = "yjh.phone";
                    iv_guide = findViewById(R.id.iv_guide);
                    if(PreferenceUtil.getInstance().getString("screenOrientation", "portrait").equals("portrait")) {
                        BitmapTool.loadbitmap(iv_guide,R.drawable.pic_guide_phone,this);
                    }else{
                        BitmapTool.loadbitmap(iv_guide,R.drawable.pic_guide_phone_land,this);
                    }
                    BitmapTool.clipping(iv_guide,this);
                    PackageUtils.setComponentDefault(MyApplication.application,BootUpReceiver.class.getName());
                } else if (getPackageName().endsWith(".home") ) {
                    PluginCommon.start_mode = "yjh.device";
                    iv_guide = findViewById(R.id.iv_guide);
                    if(PreferenceUtil.getInstance().getString("screenOrientation", "portrait").equals("portrait")) {
                        BitmapTool.loadbitmap(iv_guide,R.drawable.pic_guide_home,this);
                    }else{
                        BitmapTool.loadbitmap(iv_guide,R.drawable.pic_guide_home_land,this);
                    }
                    BitmapTool.clipping(iv_guide,this);
                    PackageUtils.setComponentDefault(MyApplication.application,BootUpReceiver.class.getName());
                }
            }else {
                // Here .device and .home map to yjh.device, and every other package name to
                // yjh.phone.
                if (getPackageName().endsWith(".device") || getPackageName().endsWith(".home")){
                    PluginCommon.start_mode = "yjh.device";
                    iv_guide = findViewById(R.id.iv_guide);
                    iv_guide.setImageDrawable(MyApplication.application.getResources().getDrawable(MyApplication.application.getApplicationInfo().icon));
                    PackageUtils.setComponentDefault(MyApplication.application,BootUpReceiver.class.getName());
                } else{
                    PluginCommon.start_mode = "yjh.phone";
                    iv_guide = findViewById(R.id.iv_guide);
                    iv_guide.setImageDrawable(MyApplication.application.getResources().getDrawable(MyApplication.application.getApplicationInfo().icon));
                    PackageUtils.setComponentDefault(MyApplication.application,BootUpReceiver.class.getName());
                }
                ViewGroup.LayoutParams lp = iv_guide.getLayoutParams();
                lp.width = UnitConversionUtil.Dp2Px(this,100);
                lp.height = UnitConversionUtil.Dp2Px(this,100);
                iv_guide.setLayoutParams(lp);
            }
            MyApplication.application.addLog("activetylist:"+MyApplication.application.activityList.toString());
            // Keeps the launch intent in the shared global map under startIntent, so it stays
            // reachable after this activity finishes.
            MyApplication.application.getGlobalMap().put("startIntent",getIntent());
            // Starts the permission, settings and update chain that ends with handler launching
            // the plugin.
            initPermission();
            MyApplication.application.addActivity(this);
        } else {
            MyApplication.application.reStartForce(1000L);
        }
        MyApplication.application.addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls the application's exit with false, and the event still reaches the default
        // handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.application.exit(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notUpdata() {
        HostInterfaceManager.getHostApplicationItf().getGlobalMap().put("update_canceled",true);
        msgid++;
        handler.sendEmptyMessageDelayed(msgid, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns true when a running app process has exactly this process name, and false when none
     * matches.
     */
    public static boolean isRun(Context context, String name) {
        boolean isRun = false;
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.processName.equals(name)) {
                isRun = true;
                break;
            }
        }
        return isRun;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 is used only by the two settings screens in initPermission. Returning from
        // either reruns the whole check, which then opens the next missing setting or continues to
        // the launch.
        if (requestCode == 10) {
            initPermission();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.i("sub", "onPermissionsGranted"); // all granted: initPermission runs as the @AfterPermissionGranted method
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.i("sub", "onPermissionsDenied:" + perms.size());
        // Once a permission is permanently denied, the flow stops at a toast. Otherwise the
        // request is shown again through initPermission, so the screen keeps asking until the user
        // grants or permanently denies.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Utilities.showToast(getString(R.string.permission_alert), this); // asking again is refused at once
        } else {
            initPermission();
        }
    }

    @AfterPermissionGranted(RC_PERMISSION_PERM)
    private void initPermission() {
        if (hasPermissions()) {
            // The extra settings apply only in yjh.device mode; Settings.canDrawOverlays and
            // System.canWrite exist from API 23, hence the version check.
            if(Build.VERSION.SDK_INT >= 23 && PluginCommon.start_mode.equals("yjh.device")) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    // Returns so that only one settings screen is opened per pass;
                    // onActivityResult re-enters this method afterwards.
                    startActivityForResult(intent, 10);
                    return;
                }
                if (!Settings.System.canWrite(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 10);
                    return;
                }
            }
            // Packages ending in .device, .home or .sub skip the update check and go straight to
            // the delayed launch.
            if (!getPackageName().endsWith(".device") && !getPackageName().endsWith(".home")  && !getPackageName().endsWith(".sub") ) {
                // This activity is both the context and the IUpdataCallBack, so notUpdata is where
                // the no-update path resumes.
                manager = new UpdateManager(this, this);
                manager.checkUpdate();
            }else{
                msgid++;
                handler.sendEmptyMessageDelayed(msgid, 1000);
            }
        } else {
            // The user's answer comes back through onRequestPermissionsResult to EasyPermissions.
            // It calls onPermissionsGranted or onPermissionsDenied and, when all are granted, runs
            // this method again through its annotation.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_alert),
                    RC_PERMISSION_PERM, PERMISSION_LIST);
        }
    }

    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(this, PERMISSION_LIST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

}
