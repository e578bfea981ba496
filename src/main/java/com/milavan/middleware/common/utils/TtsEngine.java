/*
 * Plays spoken text and bundled sound files one at a time through the single shared instance
 * returned by instance(). init must run first, because it builds the streaming AudioTrack, the
 * NlsClient speech client, the MediaPlayer and the handler. Each request becomes a task, which
 * runs at once when nothing is playing and otherwise waits in mTasks. Text tasks post a TTS
 * request whose buffers reach onTtsResult and are written to the AudioTrack, while file tasks play
 * an asset through MediaPlayer. Both paths end by sending message 0 to mHandler, whose onStop
 * starts the next queued task or marks playback idle.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;

import java.util.ArrayList;
import java.util.List;
import com.milavan.middleware.utils.WeakHandler;

public class TtsEngine {
    private static final int DAILY_PORT = 80;
    public static final String ONLINE_ADDRESS = "speechapi.m.taobao.com";

    private static final String DAILY_ADDRESS = "10.125.9.204";
    private static final int ONLINE_PORT = 80;
    public static final String ONLINE_APPKEY = "YOUR_ONLINE_APP_KEY";
    private static final String DAILY_APPKEY = "YOUR_DAILY_APP_KEY";
    private static final String APPLICATION_ID = "all";
    /**
     * Created eagerly with only the task list; every other field is set by init.
     */
    private static final TtsEngine mInstance = new TtsEngine();
    /**
     * Queue of tasks waiting while another one plays; onStop takes from index 0, and stopPlay
     * empties it.
     */
    private List<PlayAudioTask> mTasks;
    private NlsClient mNlsClient;
    private AudioTrack mAudioTrack;
    private MediaPlayer mMediaPlayer;
    /**
     * True from runTask until the queue drains or stopPlay runs; enqueue uses it to choose between
     * queuing a task and running it at once.
     */
    private boolean mPlaying;
    private Context mContext;
    /**
     * True from posting a TTS request until its stop callback arrives; stopPlay uses it to tell
     * whether a late callback is still due.
     */
    private boolean mTtsRunning;
    /**
     * Number of abandoned TTS requests whose stop callback has not arrived yet; onTtsResult reads
     * it without the lock, and it is changed only under the instance lock.
     */
    private volatile int mStaleTtsStops;
    private NlsListener mRecognizeListener = new NlsListener() {

        @Override
        public void onRecognizingResult(final int status, final RecognizedResult result) {

        }

        @Override
        public void onTtsResult(int result, byte[] buffer) {
            // Data of a request that stopPlay abandoned is dropped too.
            if (mContext == null || mStaleTtsStops > 0) {
                return;
            }
            // Buffers with code 6 or 7 are written straight to the track, which onStartRecognizing
            // started; 530 shows a toast, and any other code is ignored.
            switch (result) {
                case 530:
                    Toast.makeText(mContext, "CONNECT ERROR", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    mAudioTrack.write(buffer, 0, buffer.length);
                    break;
                case 7:
                    mAudioTrack.write(buffer, 0, buffer.length);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServiceStatChanged(boolean isAvailable, boolean isRpcAvailable) {

        }
    };
    private StageListener mStageListener = new StageListener() {

        @Override
        public void onStartRecording(NlsClient recognizer) {

        }

        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            // A null context means destory has run, so callbacks that arrive afterwards do
            // nothing.
            if (mContext == null) {
                return;
            }
            try {
                mAudioTrack.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            if (mContext == null) {
                return;
            }
            synchronized (TtsEngine.this) {
                // This stop belongs to a request that stopPlay abandoned; using up one count and
                // returning keeps it from stopping the track under a newer request or advancing
                // the queue.
                if (mStaleTtsStops > 0) {
                    mStaleTtsStops--;
                    return;
                }
                mTtsRunning = false;
            }
            try {
                mAudioTrack.pause();
                mAudioTrack.flush();
                mAudioTrack.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Completion signal; the handler runs onStop to start the next task.
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onStopRecording(NlsClient recognizer) {

        }

        @Override
        public void onVoiceVolume(int volume) {

        }
    };
    private WeakHandler<Context> mHandler;
    /**
     * A finished asset is the completion signal for file tasks.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mHandler.sendEmptyMessage(0);
        }
    };

    private TtsEngine() {
        mTasks = new ArrayList<PlayAudioTask>();
    }

    public static TtsEngine instance() {
        return mInstance;
    }

    public void init(Context mContext) {
        this.mContext = mContext;
        NlsClient.configure(mContext.getApplicationContext());

        // Streaming track at 8000 Hz, stereo, 16-bit, using the minimum buffer size; if
        // construction throws, mAudioTrack stays null and text tasks then complete at once.
        int iMinBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                    iMinBufSize, AudioTrack.MODE_STREAM);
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
        // If the client cannot be created, mNlsClient stays null and TextTask.execute completes
        // immediately instead of posting a request.
        try {
            mNlsClient = NlsClient.newInstance(mContext, mRecognizeListener, mStageListener, mNlsRequest);

            mNlsClient.setHost(ONLINE_ADDRESS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mHandler = new WeakHandler<Context>(mContext.getApplicationContext()) {
            @Override
            protected void handleMessage(Context data, Message msg) {
                // Clearing every pending message first turns several queued completion signals
                // into a single advance, so duplicates do not skip a waiting task.
                mHandler.removeCallbacksAndMessages(null);
                onStop();
            }
        };
    }

    public void playText(String text) {
        if (!StringUtils.isBlank(text)) {
            enqueue(new TextTask(text));
        }
    }

    /**
     * Appends a space after every character, so "123" becomes "1 2 3 " before it is queued as one
     * text task.
     */
    public void playTextPerChar(String text) {
        if (!StringUtils.isBlank(text)) {
            StringBuilder sb = new StringBuilder();
            int length = text.length();
            for (int i = 0; i < length; i++) {
                sb.append(text.charAt(i));
                sb.append(" ");
            }
            enqueue(new TextTask(sb.toString()));
        }
    }

    /**
     * stopPlay clears the queue and the playing flag first, so the new text starts on this call
     * instead of waiting.
     */
    public void playTextImmediately(String text) {
        stopPlay();
        playText(text);
    }

    public void playAudioFile(String path) {
        // Needs a context from init that destory has not cleared, since the asset is opened
        // through it; otherwise the call is ignored.
        if (!StringUtils.isBlank(path) && mContext != null) {
            enqueue(new PathTask(path));
        }
    }

    public void playAudioFile(String path, boolean ignoreConfig) {
        if (!StringUtils.isBlank(path) && mContext != null) {
            enqueue(new PathTask(path, ignoreConfig));
        }
    }

    public void playAudioFileImmediately(String path) {
        stopPlay();
        playAudioFile(path);
    }

    public void playAudioFileImmediately(String path, boolean ignoreConfig) {
        stopPlay();
        playAudioFile(path, ignoreConfig);
    }

    /**
     * A null task is ignored; while something plays, the task waits at the end of mTasks, and
     * otherwise it starts on this call.
     */
    private void enqueue(PlayAudioTask task) {
        if (task != null) {
            if (mPlaying) {
                mTasks.add(task);
            } else {
                runTask(task);
            }
        }

    }

    /**
     * Stops both players, discards the queue and resets the playing flag without sending a
     * completion message, so nothing more starts until the next enqueue.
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

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();

        }

        setPlayState(false);
    }


    /**
     * Removes pending messages and clears the context before stopPlay, so neither a queued advance
     * nor a late callback restarts playback; afterwards file requests are ignored and text
     * requests complete at once because the track is null.
     */
    public void destory() {
        if (mContext != null) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            mContext = null;
            stopPlay();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mAudioTrack = null;
        }
    }

    private void onStart() {
        setPlayState(true);
    }

    /**
     * Runs only from mHandler: it takes the oldest waiting task, or marks playback idle when none
     * is left.
     */
    private void onStop() {
        if (mTasks.size() <= 0) {
            setPlayState(false);
        } else {
            PlayAudioTask task = mTasks.remove(0);
            runTask(task);
        }
    }

    private synchronized void setPlayState(boolean state) {
        mPlaying = state;
    }

    /**
     * The flag is set before the task starts, so requests made while it runs are queued behind it.
     */
    private void runTask(PlayAudioTask task) {
        setPlayState(true);
        task.play();
    }

    /**
     * Base for queued requests: play marks the engine busy, then execute starts the output, which
     * must end by sending message 0 to mHandler, either directly or through a callback, or the
     * queue stops.
     */
    private abstract class PlayAudioTask {
        public void play() {
            onStart();
            execute();
        }

        abstract String getValue();

        abstract void execute();

    }

    private class TextTask extends PlayAudioTask {
        private String mText;

        TextTask(String text) {
            super();
            this.mText = text;
        }

        @Override
        public void execute() {
            // Without a track there is nowhere to write audio, so the task completes at once to
            // keep the queue moving.
            if (mAudioTrack == null) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
                return;
            }
            if (mNlsClient != null) {
                // Set before posting, so a stopPlay that runs while the request is under way still
                // counts it as running.
                synchronized (TtsEngine.this) {
                    mTtsRunning = true;
                }
                mNlsClient.PostTtsRequest(mText, "16000");
            } else if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        String getValue() {
            return mText;
        }
    }

    private class PathTask extends PlayAudioTask implements MediaPlayer.OnPreparedListener {
        private String mPath;
        private boolean mIgnoreConfig = false;

        PathTask(String path) {
            super();
            mPath = path;
        }

        PathTask(String path, boolean ignoreConfig) {
            super();
            mPath = path;
            mIgnoreConfig = ignoreConfig;
        }

        @Override
        public void execute() {
            try {
                // The path names an app asset, opened as a descriptor range; preparation is
                // asynchronous, onPrepared starts playback, and its end reaches
                // mOnCompletionListener.
                if (AppConfig.openVoice() || mIgnoreConfig) {
                    if (mMediaPlayer != null) {
                        // reset returns the player to idle from whatever state the previous task
                        // left, so a new data source can be set.
                        mMediaPlayer.reset();
                        AssetFileDescriptor fd = mContext.getAssets().openFd(mPath);
                        mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());

                        mMediaPlayer.setOnPreparedListener(this);
                        mMediaPlayer.prepareAsync();
                    }
                } else {
                    // A silenced sound ends at once, so the queue moves on to the next item.
                    mHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                // A missing asset or a player error ends the task immediately, so the queue does
                // not stall.
                mHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }

        }

        @Override
        String getValue() {
            return mPath;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {

            mp.start();
        }
    }
}
