/*
 * Shows a toast from any thread by posting the Toast call to the main looper; makeText returns
 * before the toast appears.
 */
package com.obmevo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    public static void makeText(final Context mContext,final String text,final int length){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, length).show();
            }
        });
    }
}
