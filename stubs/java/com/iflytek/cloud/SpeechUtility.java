/*
 * Stand-in for the iFlytek MSC speech SDK (a speech engine and a microphone, served by no registry):
 * only the members KqwWake calls.
 * The engine's global parameters, kept as given.
 */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static final SpeechUtility utility = new SpeechUtility();
    private final Map<String, String> parameters = new HashMap<String, String>();

    public static SpeechUtility getUtility() {
        return utility;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }
}
