/*
 * Stand-in for the iFlytek MSC speech SDK (a speech engine and a microphone, served by no registry):
 * only the members KqwWake calls.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String IVW_THRESHOLD = "ivw_threshold";
    public static final String IVW_SST = "sst";
    public static final String KEEP_ALIVE = "keep_alive";
}
