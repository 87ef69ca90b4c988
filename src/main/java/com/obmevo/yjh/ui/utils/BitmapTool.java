/*
 * Helpers for full-screen images: decoding a drawable resource into an ImageView and setting it to
 * fill the view.
 */
package com.obmevo.yjh.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapTool {

    // 以 RGB_565 解码引导图，减少内存占用
    public static void loadbitmap(ImageView imageView, int resId, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        imageView.setImageBitmap(bitmap);
    }

    // 铺满屏幕，多出的部分裁掉
    public static void clipping(ImageView imageView, Context context) {
        // CENTER_CROP keeps the aspect ratio and centers the image.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
