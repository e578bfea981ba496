/*
 * Plays speech and asset sound clips one at a time through a shared queue, and also wraps
 * vibration. Text tasks post a request to NlsClient, whose listener writes the returned audio
 * bytes into a streaming AudioTrack. Path tasks play an asset file through MediaPlayer. Both kinds
 * signal completion by posting an empty message to mHandler, whose handler drops any other pending
 * messages and calls onStop to start the next queued task or clear the playing flag. init must run
 * before instance returns non-null, and stopPlay marks an abandoned speech request so its late
 * callbacks are ignored.
 */
package com.milavan.android.zfb.utils;

import android.app.Service;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.android.zfb.CApplication;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.middleware.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class TtsEngine {

    /**
     * Speech rate handed to the TTS request in the constructor.
     */
    public static final int SPEED = 500;
    private static final String APPLICATION_ID = "all";
    private static final String ONLINE_ADDRESS = "speechapi.example";
    private static final int ONLINE_PORT = 80;
    private static final String ONLINE_APPKEY = "YOUR_ONLINE_APP_KEY";
    private static final String DAILY_ADDRESS = "10.125.9.204";
    private static final int DAILY_PORT = 80;
    private static final String DAILY_APPKEY = "YOUR_DAILY_APP_KEY";
    /**
     * Single instance built by init and cleared by destory; instance returns null outside that
     * span.
     */
    private static TtsEngine mInstance;
    /**
     * Tasks waiting while another one plays; onStop takes them from the front and stopPlay empties
     * the list.
     */
    private List<PlayAudioTask> mTasks = new ArrayList<PlayAudioTask>();
    /**
     * True from runTask until onStop finds the queue empty or stopPlay runs; enqueue uses it to
     * choose between queuing a task and running it at once.
     */
    private boolean mPlaying;
    private AudioTrack mAudioTrack;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private WeakHandler<Context> mHandler;
    private Vibrator vibrator;
    /**
     * Set under the instance lock when a text request is posted, and cleared when its stop
     * callback arrives or when stopPlay abandons it.
     */
    private boolean mTtsRunning;
    /**
     * Number of abandoned speech requests whose stop callback is still due; while it is above
     * zero, incoming audio bytes are dropped.
     */
    private volatile int mStaleTtsStops;

    public boolean isPlaying() {
        return this.mPlaying;
    }

    private TtsEngine(Context context) {
        this.mContext = context;
        NlsClient.configure(mContext.getApplicationContext());
        // Buffer sized to the minimum the platform reports for 8000 Hz stereo 16-bit output; if
        // construction fails, mAudioTrack stays null and TextTask skips straight to the next task.
        int iMinBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            this.mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            UTUtils.writeTrace("iMinBufSize == " + iMinBufSize, e.getMessage());
            e.printStackTrace();
        }

        NlsRequestProto proto = new NlsRequestProto();
        proto.setApp_id(APPLICATION_ID);

        NlsClient.openLog(Config.showLog());
        NlsRequest mNlsRequest = new NlsRequest(proto);
        mNlsRequest.setApp_key(ONLINE_APPKEY);
        mNlsRequest.initTts();
        // The listeners passed here are field initializers, so they are already set before the
        // constructor body runs.
        mNlsClient = NlsClient.newInstance(mContext, mRecognizeListener, mStageListener, mNlsRequest);
        mNlsClient.setHost(ONLINE_ADDRESS);
        mNlsRequest.setTtsSpeechRate(SPEED);
        mNlsRequest.setTtsNus(0);
        mNlsRequest.setTtsVolume(100);

        this.mMediaPlayer = new MediaPlayer();
        this.mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        this.mHandler = new WeakHandler<Context>(CApplication.getInstance()) {
            @Override
            protected void handleMessage(Context reference, Message msg) {
                // Clearing pending messages first collapses several completion signals posted
                // before this one runs into a single advance of the queue.
                mHandler.removeCallbacksAndMessages(null);
                onStop();
            }
        };
        DebugLog.d("eee main thread" + Thread.currentThread().getId());
    }

    /**
     * 震动
     */
    public void doVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        }
        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
        // Vibrates once for 200 ms.
        vibrator.vibrate(200);
    }

    /**
     * 取消震动
     */
    public void cancelVibrator() {
        if (null != vibrator) {
            vibrator.cancel();
        }
    }

    public synchronized static TtsEngine instance() {
        return mInstance;
    }

    /**
     * Only the first call builds the engine; later calls, even with another context, keep it until
     * destory.
     */
    public synchronized static void init(Context context) {
        if (null == mInstance) {
            mInstance = new TtsEngine(context);
        }
    }

    public void playText(String msg) {
        if (!StringUtils.isBlank(msg)) {
            enqueue(new TextTask(msg));
        }
    }

    public void playTextPerChar(String msg) {
        playTextPerChar(msg, false);
    }

    /**
     * Goes through MediaPlayerUtils rather than this queue, so it neither waits for nor stops the
     * tasks here.
     */
    public void playTextPerChar(String msg, boolean chineseOne) {
        MediaPlayerUtils.instance(CApplication.getInstance()).playText(msg, chineseOne);
    }

    /**
     * stopPlay empties the queue and clears the playing flag, so the new text runs at once instead
     * of being queued.
     */
    public void playTextImmediately(String msg) {
        stopPlay();
        playText(msg);
    }

    public void playAudioFile(String fileName) {
        if (!StringUtils.isBlank(fileName) && null != mContext) {
            enqueue(new PathTask(fileName));
        }
    }

    public void playAudioFileImmediately(String fileName) {
        stopPlay();
        playAudioFile(fileName);
    }

    /**
     * When nothing is playing the task starts now; otherwise it waits in mTasks. Null tasks are
     * ignored.
     */
    private void enqueue(PlayAudioTask task) {
        if (task != null) {
            if (mPlaying) {
                this.mTasks.add(task);
            } else {
                runTask(task);
            }
        }
    }


    /**
     * 没有播放的时候  会导致 很多的异常
     * state != STATE_INITIALIZED
     * <p/>
     * 停止播放
     */
    public void stop() {
        if (isPlaying()) {
            stopPlay();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        try {
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A TTS request still running is counted, so its late stop callback and data are ignored.
        synchronized (this) {
            if (mTtsRunning) {
                mTtsRunning = false;
                mStaleTtsStops++;
            }
        }
        mTasks.clear();
        // reset returns the MediaPlayer to its idle state, so the next PathTask can set a new data
        // source.
        this.mMediaPlayer.stop();
        this.mMediaPlayer.reset();
        setPlayState(false);
    }

    /***
     * 销毁 AudioTrack
     */
    public void destory() {
        this.mHandler.removeCallbacksAndMessages(null);
        // Instance and context are cleared before stopping, so callbacks that arrive during or
        // after teardown see a null mContext and return early.
        mInstance = null;
        mContext = null;
        stopPlay();
        this.mMediaPlayer.release();
        mMediaPlayer = null;
        mAudioTrack = null;
    }

    private void onStart() {
        setPlayState(true);
    }

    private void onStop() {
        // Runs through mHandler after each task ends: it starts the next task in arrival order, or
        // marks the engine idle when none is left.
        if (mTasks.size() <= 0) {
            setPlayState(false);
        } else {
            PlayAudioTask task = mTasks.remove(0);
            runTask(task);
        }
    }

    private synchronized void setPlayState(boolean playing) {

        this.mPlaying = playing;
    }

    private void runTask(PlayAudioTask task) {
        // The engine is marked busy before playback starts, so an enqueue made while the task
        // starts is queued behind it.
        setPlayState(true);
        task.play();
    }

    private NlsClient mNlsClient;

    private NlsListener mRecognizeListener = new NlsListener() {

        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {

        }

        @Override
        public void onTtsResult(int status, byte[] ttsResult) {

            // Callbacks that arrive after destory has cleared mContext are dropped, as are those
            // of a request that stopPlay abandoned.
            if (null == mContext || mStaleTtsStops > 0) {
                return;
            }
            // Statuses 6 and 7 both append the returned bytes to the AudioTrack, 530 shows a
            // toast, and any other status is ignored.
            switch (status) {
                case 6:
                    mAudioTrack.write(ttsResult, 0, ttsResult.length);
                    break;
                case 7:
                    mAudioTrack.write(ttsResult, 0, ttsResult.length);
                    break;
                case 530:
                    Toast.makeText(mContext, "CONNECT ERROR", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServiceStatChanged(boolean isRpcAvailable, boolean isSocketAvailable) {
        }
    };

    private StageListener mStageListener = new StageListener() {

        @Override
        public void onStartRecognizing(NlsClient recognizer) {

            if (null == mContext) {
                return;
            }
            try {
                //开启线程去播放
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // play runs on a background thread at minimum priority, and the bytes that
                        // onTtsResult writes are then played out by the track.
                        Thread.currentThread().setPriority(MIN_PRIORITY);
                        mAudioTrack.play();
                    }
                }.start();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            if (null == mContext) {
                return;
            }
            // A pending count means this stop belongs to a request that stopPlay already
            // abandoned, so it only consumes one count and leaves the current playback alone.
            synchronized (TtsEngine.this) {
                if (mStaleTtsStops > 0) {
                    mStaleTtsStops--;
                    return;
                }
                mTtsRunning = false;
            }
            // The track is paused, flushed and stopped after each request, which discards any
            // unplayed bytes before the next request.
            try {
                mAudioTrack.pause();
                mAudioTrack.flush();
                mAudioTrack.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Advances the queue through mHandler, in the same way as MediaPlayer completion.
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onStartRecording(NlsClient recognizer) {
        }

        @Override
        public void onVoiceVolume(int volume) {
        }

        @Override
        public void onStopRecording(NlsClient recognizer) {
        }
    };


    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Base of queued work: play marks the engine busy and starts the concrete playback, and each
     * subclass posts to mHandler, on completion or failure, so the queue advances.
     */
    private abstract class PlayAudioTask {

        abstract void execute();

        abstract String getValue();

        public void play() {
            onStart();
            execute();
        }
    }

    private class TextTask extends PlayAudioTask {

        private String mText;

        TextTask(String text) {
            super();
            this.mText = text;
        }

        @Override
        public void execute() {
            if (null == mAudioTrack) {
                // Without an AudioTrack the text is skipped, but the handler message still moves
                // the queue on.
                mHandler.sendEmptyMessage(0);
                return;
            }
            // The flag is set under the same lock stopPlay uses and before the request is posted,
            // so a stop that follows at once counts this request as abandoned.
            synchronized (TtsEngine.this) {
                mTtsRunning = true;
            }
            mNlsClient.PostTtsRequest(mText, "16000");
        }

        @Override
        String getValue() {
            return this.mText;
        }
    }

    private class PathTask extends PlayAudioTask {

        private String mPath;

        PathTask(String path) {
            super();
            this.mPath = path;
        }

        @Override
        public void execute() {
            try {
                // reset puts the player back in its idle state, which setDataSource requires when
                // a previous clip was loaded.
                mMediaPlayer.reset();
                // mPath names a file in the app's assets; prepare runs synchronously before start.
                AssetFileDescriptor afd = mContext.getAssets().openFd(mPath);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                // Any failure, such as a missing asset, still posts the completion message, so
                // later tasks are not stuck.
                mHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        }

        @Override
        String getValue() {
            return this.mPath;
        }
    }

}
