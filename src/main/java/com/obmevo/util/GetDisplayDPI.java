/*
 * Reads the full pixel size of an activity's default display and keeps it for the two getters.
 * getDpi must run first; until then, or if the reflective call throws, both values stay 0.
 */
package com.obmevo.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/***
 * 
 * 屏幕分辨率的适配工具
 * 
 * */
public class GetDisplayDPI {

	private int screenHeight;
	private int screenWidth;
	private Activity context;

	public GetDisplayDPI(Activity context) {
		this.context = context;
	}

	public void getDpi() {
		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();

		// 通过反射调用getRealMetrics获取真实分辨率
		try {
			// Unlike getMetrics, getRealMetrics does not subtract system decorations from the
			// reported size.
			Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
					.invoke(display, dm);
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
}
