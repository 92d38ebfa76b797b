/*
 * Callback taking one int value; Tts_So_Tools hands it to Tts.startReadThread.
 */
package com.iflytek.tts.TtsService;

public interface TtsInterface {
    public void TtsGetValue(int value);
}
