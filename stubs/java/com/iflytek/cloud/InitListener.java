/*
 * Stand-in for the iFlytek MSC speech SDK (a speech engine and a microphone, served by no registry):
 * only the members KqwWake calls.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
