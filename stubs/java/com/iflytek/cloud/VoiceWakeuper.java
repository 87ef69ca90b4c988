/*
 * Stand-in for the iFlytek MSC speech SDK (a speech engine and a microphone, served by no registry):
 * only the members KqwWake calls.
 * It keeps the parameters it is given; in place of the microphone, playWakeWord hands it a heard wake
 * word with its score, which wakes the listener when it reaches that word's IVW_THRESHOLD.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {

    public static final int ERROR_NO_MATCH = 10118;

    private static VoiceWakeuper wakeuper;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private WakeuperListener listener;

    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener initListener) {
        if (wakeuper == null) {
            wakeuper = new VoiceWakeuper();
        }
        if (initListener != null) {
            initListener.onInit(0);
        }
        return wakeuper;
    }

    public static VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    // PARAMS 为 null 时清空所有参数
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(WakeuperListener wakeuperListener) {
        listener = wakeuperListener;
        return 0;
    }

    public void stopListening() {
        listener = null;
    }

    /** The microphone hears wake word id with the given score. */
    public void playWakeWord(int id, int score) {
        WakeuperListener current = listener;
        if (current == null) {
            return;
        }
        current.onBeginOfSpeech();
        if (score >= threshold(id)) {
            current.onResult(new WakeuperResult("{\"sst\":\"" + parameters.get(SpeechConstant.IVW_SST)
                    + "\",\"id\":" + id + ",\"score\":" + score + ",\"bos\":0,\"eos\":0}"));
            if (!"1".equals(parameters.get(SpeechConstant.KEEP_ALIVE))) {
                listener = null;
            }
        } else {
            current.onError(new SpeechError(ERROR_NO_MATCH, "no wake word matched"));
        }
    }

    // "id:门限;id:门限"
    private int threshold(int id) {
        String value = parameters.get(SpeechConstant.IVW_THRESHOLD);
        if (value != null) {
            for (String pair : value.split(";")) {
                String[] parts = pair.split(":");
                if (parts.length == 2 && parts[0].trim().equals(String.valueOf(id))) {
                    return Integer.parseInt(parts[1].trim());
                }
            }
        }
        return Integer.MAX_VALUE;
    }
}
