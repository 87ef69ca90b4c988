package com.obmevo.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    public static void makeText(Context mContext,String text,int length){
        Looper.prepare();
        Toast.makeText(mContext, text, length).show();
        Looper.loop();  
    }
}
