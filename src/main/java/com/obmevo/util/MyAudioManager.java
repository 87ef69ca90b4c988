/*
 * Wraps the system AudioManager, fetched once from the given context. The four adjust methods move
 * the music or ring stream one step up or down and show the system volume UI. setMute and
 * setNormal switch the ringer mode between silent and normal.
 */
package com.obmevo.util;

import android.content.Context;
import android.media.AudioManager;

public class MyAudioManager {
	private AudioManager mAudioManager;

	public MyAudioManager(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void adjustRaiseStreamVolume() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public void adjustLowerStreamVolume() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public void adjustRaiseRingVolume() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public void adjustLowerRingVolume() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public void setMute() {
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	public void setNormal() {
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
}
