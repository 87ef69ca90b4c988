/*
 * Starts LogoActivity when the boot-completed broadcast arrives and ignores any other action.
 */
package com.obmevo.yjh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmevo.yjh.ui.LogoActivity;

/**
 * 开机后启动应用
 */
public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent start = new Intent(context, LogoActivity.class);
            // A receiver's context has no activity task, so NEW_TASK is needed to start an
            // activity from it.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
