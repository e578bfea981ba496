// Stands in for the speech SDK's stage listener (a TTS request runs between start and stop recognizing).
package com.alibaba.idst.nls;

public class StageListener {

    public void onStartRecognizing(NlsClient client) {
    }

    public void onStopRecognizing(NlsClient client) {
    }

    public void onStartRecording(NlsClient client) {
    }

    public void onStopRecording(NlsClient client) {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onVoiceData(short[] data, int length) {
    }
}
