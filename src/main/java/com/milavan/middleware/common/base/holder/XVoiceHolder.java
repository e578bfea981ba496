/*
 * Drives a speech recognizer and turns its callbacks into work for subclasses. initNLS builds the
 * request and the NlsClient with two static listener adapters. The adapters post every result or
 * stage event to an IUmbraListener as a Duo, tagged with the what or whatStage code.
 * onRecognizingResult and onStageDispatch take those Duos back and call the overridable hooks;
 * only onVoiceSearch must be implemented. initNLS must run before startRecognizing, and if it
 * fails mNlsClient stays null and startRecognizing returns false. mIsRecognizing is set on start
 * and cleared on stop and after any result.
 */
package com.milavan.middleware.common.base.holder;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.util.Duo;
import com.google.gson.Gson;

public abstract class XVoiceHolder {
    /**
     * The six stage codes go in Duo.m1 from StageListenerImpl and are matched again in
     * onStageDispatch. Each must stay distinct for the dispatch to pick the right hook.
     */
    public static final int STAGE_START_RECOGNIZING = 0x901001;
    public static final int STAGE_STOP_RECOGNIZING = 0x901002;
    public static final int STAGE_START_RECORDING = 0x901003;
    public static final int STAGE_STOP_RECORDING = 0x901004;
    public static final int STAGE_VOICE_VOIUME = 0x901005;
    public static final int STAGE_VOICE_DATA = 0x901006;
    protected boolean mIsRecognizing = false;
    protected NlsRequest mNlsRequest;
    protected NlsClient mNlsClient;


    /**
     * what tags recognition results and whatStage tags stage events, so the receiving listener can
     * tell the two kinds of Duo apart.
     */
    public void initNLS(Context ctx, int what, IUmbraListener listener, int whatStage) {

        mNlsRequest = new NlsRequest(new NlsRequestProto());
        String appkey = "tts-milavan-online";
        mNlsRequest.setApp_key(appkey);
        mNlsRequest.setAsr_sc("opu");

        // 设置是否打开日志
        NlsClient.openLog(false);
        // Configured with the application context, while newInstance below receives the context as
        // given.
        NlsClient.configure(ctx.getApplicationContext());
        try {
            // If newInstance or configNlsClient throws, the error is only printed. A failed
            // newInstance leaves mNlsClient null, while a failure inside configNlsClient leaves an
            // assigned but partly configured client.
            mNlsClient = NlsClient.newInstance(ctx, new NlsListenerImpl(listener, what), new StageListenerImpl(listener, whatStage), mNlsRequest);
            configNlsClient(mNlsClient);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable hook that runs inside initNLS's try block right after the client is created. An
     * override that throws is caught there as well.
     */
    protected void configNlsClient(NlsClient nlsClient) {
        nlsClient.setHost("speechapi.m.taobao.com");
        /*
         * 设置录音最大时长,若超出这个时长,则会停止录音.
         * 单位为毫秒
         */
        nlsClient.setMaxRecordTime(60000);
        /*
         * 设置最大停顿时长,单位为毫秒
         */
        nlsClient.setMaxStallTime(1000);
        /*
         * 设置录音最短时长.若小于这个时长,则sdk会认为无有效语音输入
         * 单位为毫秒
         */
        nlsClient.setMinRecordTime(500);
        /*
         * 设置录音时静音是否自动停止
         */
        nlsClient.setRecordAutoStop(false);
        /*
         * 设置录音返回音量大小最小时间间隔
         */
        nlsClient.setMinVoiceValueInterval(200);
    }

    public boolean isRecognizing() {
        return mIsRecognizing;
    }

    /**
     * Returns false and leaves the flag unset when initNLS has not produced a client.
     */
    public boolean startRecognizing() {
        boolean result = false;
        if (mNlsClient != null) {
            mIsRecognizing = true;
            mNlsClient.start();
            result = true;
        }
        return result;
    }

    /**
     * The flag is cleared even when there is no client, so isRecognizing reads false afterwards in
     * every case.
     */
    public void stopRecognizing() {
        this.mIsRecognizing = false;
        if (mNlsClient != null) {
            mNlsClient.stop();
        }
    }

    /**
     * Only status 0 leads to a search: its asr_out JSON is parsed into AsrOutJson and the result
     * field is passed to onVoiceSearch. When Gson yields null, nothing is searched. Statuses 1, 2
     * and 4 and any other value only show a toast.
     */
    public void onRecognizingResult(int status, NlsListener.RecognizedResult result) {
        Context ctx = XCommonManager.getContext();
        switch (status) {
            case 4:
                Toast.makeText(ctx, "nothing", Toast.LENGTH_LONG).show();
                break;
            case 0:
                Gson g = new Gson();
                AsrOutJson out = g.fromJson(result.asr_out, AsrOutJson.class);
                if (out != null) {
                    onVoiceSearch(out.result);
                }
                break;
            case 2:
                Toast.makeText(ctx, "recording error", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(ctx, "recognizer error", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(ctx, "nothing: " + status, Toast.LENGTH_LONG).show();
                break;
        }
        // Reset after every status, success or not, so a new press can start recognition again.
        this.mIsRecognizing = false;
    }

    public void onStageDispatch(Duo<Integer, Object> duo) {
        if (duo != null) {
            // Codes outside the six stage constants match no case and are ignored.
            switch (duo.m1) {
                case STAGE_START_RECOGNIZING:
                    onStartRecognizing((NlsClient) duo.m2);
                    break;
                case STAGE_STOP_RECOGNIZING:
                    onStopRecognizing((NlsClient) duo.m2);
                    break;
                case STAGE_START_RECORDING:
                    onStartRecording((NlsClient) duo.m2);
                    break;
                case STAGE_STOP_RECORDING:
                    onStopRecording((NlsClient) duo.m2);
                    break;
                case STAGE_VOICE_VOIUME:
                    // The volume arrives boxed as an Integer, and a null value is skipped instead
                    // of being unboxed.
                    if (duo.m2 != null) {
                        onVoiceVolume((Integer) duo.m2);
                    }
                    break;
                case STAGE_VOICE_DATA:
                    // The instanceof test alone also rules out null.
                    if (duo.m2 != null && (duo.m2 instanceof VoiceData)) {
                        onVoiceData((VoiceData) duo.m2);
                    }
                    break;
            }
        }
    }

    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onStartRecording(NlsClient recognizer) {
    }

    public void onStopRecording(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volumn) {
    }

    public void onVoiceData(VoiceData voiceData) {
    }

    public abstract void onVoiceSearch(String text);

    public static class VoiceData {
        /**
         * Stores the array reference handed to the constructor, and length gives the number of
         * valid samples in it.
         */
        public short[] data;
        public int length;

        public VoiceData(short[] data, int length) {
            this.data = data;
            this.length = length;
        }
    }

    /**
     * Gson fills these public fields by matching JSON keys to the field names. Only result is read
     * here.
     */
    public static class AsrOutJson {
        public int status;
        public int finish;
        public String version;
        public String uid;
        public String result;
    }


    /**
     * Static, so it keeps no reference to the enclosing holder. It reaches the outside only
     * through the stub.
     */
    private static final class NlsListenerImpl extends NlsListener {
        UmbraAsynStub stub;
        int mWhat;

        private NlsListenerImpl(IUmbraListener listener, int what) {
            stub = new UmbraAsynStub(listener);
            mWhat = what;
        }

        /*
         * 处理语音识别结果
         *
         * @param result
         * 		语音识别结果
         */
        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null) {
                // When the stub returns no listener the result is dropped. Otherwise it is sent as
                // a Duo of status and result under mWhat, with null as the first argument.
                listener.onHandlerResult(null, mWhat, new Duo<Integer, Object>(status, result));
            }
        }
    }


    /**
     * Each callback below wraps its own stage constant and payload in a Duo under mWhat. Nothing
     * is sent when the stub returns no listener.
     */
    private static final class StageListenerImpl extends StageListener {
        UmbraAsynStub stub;
        int mWhat;

        private StageListenerImpl(IUmbraListener listener, int what) {
            stub = new UmbraAsynStub(listener);
            mWhat = what;
        }

        /*
         * 识别开始
         * */
        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null) {
                listener.onHandlerResult(null, mWhat, new Duo<Integer, Object>(STAGE_START_RECOGNIZING, recognizer));
            }
        }

        /*
         * 识别结束
         * */
        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null) {
                listener.onHandlerResult(null, mWhat, new Duo<Integer, Object>(STAGE_STOP_RECOGNIZING, recognizer));
            }
        }

        /*
         * 录音开始
         * */
        @Override
        public void onStartRecording(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null) {
                listener.onHandlerResult(null, mWhat, new Duo<Integer, Object>(STAGE_START_RECORDING, recognizer));
            }
        }

        /*
         * 录音结束
         * */
        @Override
        public void onStopRecording(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null) {
                listener.onHandlerResult(null, mWhat, new Duo<Integer, Object>(STAGE_STOP_RECORDING, recognizer));
            }
        }

        /*
         * 回传录音音量
         * */
        @Override
        public void onVoiceVolume(int volumn) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null) {
                // The int is boxed into the Duo, which onStageDispatch then guards against null
                // before unboxing.
                listener.onHandlerResult(null, mWhat, new Duo<Integer, Object>(STAGE_VOICE_VOIUME, volumn));
            }
        }

        /*
         * 回传语音音频数据
         * */
        @Override
        public void onVoiceData(short[] bytes, int size) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null) {
                // The buffer and its valid size are packed into a VoiceData so that both fit in
                // the single Duo payload.
                listener.onHandlerResult(null, mWhat, new Duo<Integer, Object>(STAGE_VOICE_DATA, new VoiceData(bytes, size)));
            }
        }

    }


}
