// Stands in for the speech SDK's result listener: recognition results and TTS audio chunks.
package com.alibaba.idst.nls;

public class NlsListener {

    public static class RecognizedResult {
        public String asr_out;
    }

    public void onRecognizingResult(int status, RecognizedResult result) {
    }

    /** status 6: a chunk of 16-bit PCM; 7: the last chunk; 530: no connection. */
    public void onTtsResult(int status, byte[] data) {
    }

    public void onServiceStatChanged(boolean isAvailable, boolean isRpcAvailable) {
    }
}
