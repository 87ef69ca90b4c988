/*
 * Stand-in for the substitute plug-in (another program): its start-up service, which only logs.
 */
package com.obmevo.plugin.substitute;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class InitPluginService extends Service {

    public static boolean running;

    @Override
    public void onCreate() {
        running = true;
        Log.i("plugin", "InitPluginService started");
    }

    @Override
    public void onDestroy() {
        running = false;
        Log.i("plugin", "InitPluginService stopped");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
