/*
 * Stand-in for the iFlytek MSC speech SDK (a speech engine and a microphone, served by no registry):
 * only the members KqwWake calls.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
