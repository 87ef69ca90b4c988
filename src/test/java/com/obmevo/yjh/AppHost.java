package com.obmevo.yjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.ui.substitute.SubstituteStart;
import com.ryg.dynamicload.internal.DLPluginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric, as Android does it: a device with its storage mounted,
 * the application from the manifest (tests run with a lazy application), the activities the app starts,
 * a user who taps "allow" on every permission request, and time that runs until the app settles.
 */
public class AppHost {

    private final List<Intent> systemIntents = new ArrayList<Intent>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
    private ShadowActivity.PermissionsRequest answered;

    /** Storage mounted, the singletons of an earlier test in this sandbox dropped, then the application. */
    public static MyApplication boot() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SubstituteStart.mContext = null;
        drop(PreferenceUtil.class, "preference");
        drop(DLPluginManager.class, "instance");
        drop(FileProvider.class, "sCache");
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    public static void drop(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            if (f.get(null) instanceof Map) {
                ((Map<?, ?>) f.get(null)).clear();
            } else {
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A URL on this machine at a port where nothing listens. */
    public static String unusedLocalUrl() throws IOException {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return "http://127.0.0.1:" + closed.getLocalPort() + "/";
    }

    /** A handler on the main looper that keeps a copy of each message it gets. */
    public static class Recorder extends Handler {
        public final List<Message> messages = new ArrayList<Message>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    }

    /** Runs the main looper, without moving its clock, until the condition holds (work on other threads included). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** After boot: starts the launcher activity and runs until the app settles; answers the activity in front. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    @SuppressWarnings("unchecked")
    public Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the main looper, launches what the app starts and grants what it asks until nothing happens for a while. */
    public Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 60000;
        while (System.currentTimeMillis() < deadline) {
            boolean acted = false;
            looper.idle();
            Activity front = front();
            ShadowActivity.PermissionsRequest request = front == null ? null : shadowOf(front).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                front.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                acted = true;
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    startActivity(started);
                } else {
                    systemIntents.add(started);
                }
            }
            if (started != null) {
                acted = true;
            }
            for (ActivityController<? extends Activity> controller : activities) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                    acted = true;
                }
            }
            if (!acted && looper.getNextScheduledTaskTime().toMillis() > 0) {
                looper.runToNextTask();
                acted = true;
            }
            if (acted) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                break;
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return front();
    }

    /** What a user sees: the activity in front and its texts, a dialog, the last toast, a system screen. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity front = front();
        sb.append("activity: ").append(front == null ? "none" : front.getClass().getName()).append('\n');
        if (front != null) {
            texts(front.getWindow().getDecorView(), sb);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent intent : systemIntents) {
            sb.append("system screen: ").append(intent).append('\n');
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            sb.append("  \"").append(((TextView) view).getText()).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
