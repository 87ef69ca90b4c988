/*
 * Wakes the screen or keeps it on in response to showScreen, holding at most one wake lock in
 * mWakelock and swapping it on each call. The behavior depends on the host application's package
 * suffix and on string flags read from PreferenceUtil, so PreferenceUtil must be initialized
 * before showScreen runs. In one mode it also sends message 111 with the time to a handler taken
 * from the host's global map.
 */
package com.obmevo.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.obmevo.plugincommon.HostInterfaceManager;

public class WakeLockMgr {
	private static WakeLockMgr inst;
	private Context context;
	private PowerManager.WakeLock mWakelock;
	KeyguardManager.KeyguardLock mkeyguardLock;

	public WakeLockMgr(Context ctx) {
		context = ctx;
	}

	/**
	 * ctx is not used; the single instance wraps the application returned by HostInterfaceManager.
	 */
	public static synchronized WakeLockMgr getInst(Context ctx) {

		if (inst == null) {
			inst = new WakeLockMgr(HostInterfaceManager.getHostApplicationItf().getApplication());
		}
		return inst;
	}

	public synchronized void showScreen(int time) {
		Log.i("sub", context.getClass() + ":showScreen:" + time);
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("unLock");

		String noble = PreferenceUtil.getInstance().getString("noble", "0");
		String usbconneted = PreferenceUtil.getInstance().getString("usbconneted", "0");

		boolean isNoble = noble.equals("1");
		boolean isUsbConnect = usbconneted.equals("1");

		// Only host packages ending in .device, .home or .sub disable the keyguard, and only they
		// take the untimed path below.
		if (HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".device")
				|| HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".home")
				|| HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".sub")) {
			keyguardLock.disableKeyguard();
		}

		//PowerManager.ACQUIRE_CAUSES_WAKEUP 点亮屏幕
		//PowerManager.ON_AFTER_RELEASE 释放的时候保持屏幕点亮
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock newWakelock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP| PowerManager.ON_AFTER_RELEASE, "bright");
		String brightscreenWay = PreferenceUtil.getInstance().getString("BrightscreenWay","0");
		boolean isBrightscreenWay1 = brightscreenWay.equals("1");
		boolean isBrightscreenWay2 = brightscreenWay.equals("2");

		// Entered when noble is "1" without USB connected, or when BrightscreenWay is "1" or "2";
		// every other case uses the time-based logic in the outer else.
		if ((isNoble && !isUsbConnect) || isBrightscreenWay1 || isBrightscreenWay2) {

					if(HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".device")
							|| HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".home")
							|| HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".sub")) {
						// Acquiring the new lock before releasing the old one leaves no gap
						// without a lock. time is ignored here, so the screen stays on until a
						// later call replaces the lock.
						newWakelock.acquire(); //点亮屏幕，直到释放
						if (mWakelock != null) {
							mWakelock.release();
						}
						mWakelock = newWakelock;
						// Mode 2 keeps the screen on without notifying the handler.
						if (!isBrightscreenWay2){
							Object blackfragmentHandler = HostInterfaceManager.getHostApplicationItf().getGlobalMap().get("blackfragmentHandler");
							if (blackfragmentHandler != null) {
								Message msg = new Message();
								msg.what = 111;
								msg.arg1 = time;
								((Handler) blackfragmentHandler).sendMessage(msg);
							}
						}
					}else {
						// time is a timeout in milliseconds. The full lock is not stored and
						// releases itself after that time, while a partial lock kept in mWakelock
						// holds the CPU awake until the next call.
						if (time != 0) {
							newWakelock.acquire(time);
							if (mWakelock != null) {
								mWakelock.release();
							}
							mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "partial");
							mWakelock.acquire();
							mkeyguardLock = null;
						} else {
							// time 0 keeps the full lock until the next call and remembers this
							// call's keyguard lock.
							newWakelock.acquire();
							if (mWakelock != null) {
								mWakelock.release();
							}
							mWakelock = newWakelock;
							mkeyguardLock = keyguardLock;
						}

					}

		} else {
			// Same timed and untimed handling as the branch for other packages above.
			if (time != 0) {
				newWakelock.acquire(time);
				if (mWakelock != null) {
					mWakelock.release();
				}
				mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "partial");
				mWakelock.acquire();
				mkeyguardLock = null;
			} else {
				newWakelock.acquire();
				if (mWakelock != null) {
					mWakelock.release();
				}
				mWakelock = newWakelock;
				mkeyguardLock = keyguardLock;
			}

		}
	}

}
