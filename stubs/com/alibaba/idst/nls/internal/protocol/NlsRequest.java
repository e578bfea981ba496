// Stands in for the speech SDK's request settings; the TTS volume and rate shape the stand-in tone.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
    private final NlsRequestProto mProto;
    private String mAppKey;
    /**
     * The app key is stored but never read here; the SDK sends it with its requests.
     */
    private String mAsrSc;
    private boolean mTts;
    private int mSpeechRate;
    private int mNus;
    private int mVolume = 50;

    public NlsRequest(NlsRequestProto proto) {
        mProto = proto;
    }

    public void setApp_key(String appKey) {
        mAppKey = appKey;
    }

    public void setAsr_sc(String asrSc) {
        mAsrSc = asrSc;
    }

    public void initTts() {
        mTts = true;
    }

    public void setTtsSpeechRate(int rate) {
        mSpeechRate = rate;
    }

    public int getTtsSpeechRate() {
        return mSpeechRate;
    }

    public void setTtsNus(int nus) {
        mNus = nus;
    }

    public void setTtsVolume(int volume) {
        mVolume = volume;
    }

    public int getTtsVolume() {
        return mVolume;
    }
}
