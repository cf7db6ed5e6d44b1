/*
 * Records microphone audio on a background thread into a temporary file and reports progress to
 * the caller through MsiCallback events (onStart, onPause, onResume, onFrameRecorded, onError,
 * onStop). setMsiContext and setStartParam must be called before start, which checks the state and
 * hands off to startImpl. startImpl validates the parameters, opens the recorder and encoder, and
 * loops reading PCM until the shared volatile state leaves RECORDING/PAUSED. pause, resume, stop
 * and forceStop only change that state; a paused loop blocks on stateLock until another method
 * calls notify on it.
 */
package com.meituan.msi.api.record;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.AudioRecordProxy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.MsiFileProvider;
import com.meituan.msi.util.ThreadUtil;
import com.sankuai.common.utils.CloseableUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton, so only one recording can be active at a time across all callers.
 */
public class RecordManager {

    /**
     * Recorder-specific error codes passed to onError; other failures report plain 400 or 500.
     */
    private static final int ERROR_CODE_10001 = 10001;
    private static final int ERROR_CODE_10002 = 10002;
    private static final int ERROR_CODE_10003 = 10003;
    private static final int ERROR_CODE_10004 = 10004;
    private static final int ERROR_CODE_10005 = 10005;
    private static final int ERROR_CODE_10006 = 10006;
    private static final int ERROR_CODE_10007 = 10007;

    /**
     * Filled once in the static block; startImpl rejects a format, audioSource or sample rate that
     * is not in the matching set.
     */
    private static final Set<String> SUPPORTED_FORMATS = new HashSet<>();
    private static final Set<String> AUDIO_SOURCES = new HashSet<>();
    private static final Set<Integer> SUPPORTED_SAMPLE_RATES = new HashSet<>();
    /**
     * Read by start and startImpl; it must be set before start is called, or start reports a 400
     * error.
     */
    private StartParam startParam;
    /**
     * Receives results and events; the most recently set callback is the one that stop, pause and
     * resume report to.
     */
    private MsiCallback msiContext;
    /**
     * Monitor the paused recording loop waits on; resume, stop, resumeIfPaused and forceStop
     * notify it so the loop can re-check state.
     */
    private final Object stateLock = new Object();
    /**
     * Volatile because the recording thread reads it on every pass of the loop without holding
     * stateLock, while other threads change it.
     */
    private volatile RecorderState state = RecorderState.IDLE;
    /**
     * True from the moment start accepts a request until the recording goes live or startImpl
     * returns, so a second start during setup is rejected.
     */
    private volatile boolean starting = false;

    // taskId of the current recording
    public volatile String taskId = "";

    /**
     * When true, stopNotificationService sends a stop intent to RecordService and clears this
     * flag.
     */
    public boolean notificationActive = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile RecordManager instance;

    static {
        SUPPORTED_FORMATS.add("aac");
        SUPPORTED_FORMATS.add("pcm");
        SUPPORTED_FORMATS.add("wav");

        // Every rate here also needs a case in isValidEncodeBitRate, otherwise it is still
        // rejected there.
        SUPPORTED_SAMPLE_RATES.add(8000);
        SUPPORTED_SAMPLE_RATES.add(11025);
        SUPPORTED_SAMPLE_RATES.add(12000);
        SUPPORTED_SAMPLE_RATES.add(16000);
        SUPPORTED_SAMPLE_RATES.add(22050);
        SUPPORTED_SAMPLE_RATES.add(24000);
        SUPPORTED_SAMPLE_RATES.add(32000);
        SUPPORTED_SAMPLE_RATES.add(44100);
        SUPPORTED_SAMPLE_RATES.add(48000);

        // "auto", "buildInMic" and "headsetMic" pass validation but map to
        // MediaRecorder.AudioSource.DEFAULT in getAudioSourceType.
        AUDIO_SOURCES.add("auto");
        AUDIO_SOURCES.add("buildInMic");
        AUDIO_SOURCES.add("headsetMic");
        AUDIO_SOURCES.add("mic");
        AUDIO_SOURCES.add("camcorder");
        AUDIO_SOURCES.add("voice_communication");
        AUDIO_SOURCES.add("voice_recognition");
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public void setMsiContext(MsiCallback msiContext) {
        this.msiContext = msiContext;
    }

    public void setStartParam(StartParam startParam) {
        this.startParam = startParam;
    }

    /**
     * The IDLE check and the starting flag are tested and set together under stateLock, so two
     * quick calls cannot both launch startImpl. The finally block clears starting even when
     * startImpl returns early on a validation error.
     */
    public void start() {
        if (startParam == null || msiContext == null) {
            onError("startParam or msiContext is null", 400, msiContext);
            return;
        }

        synchronized (stateLock) {
            if (state != RecorderState.IDLE || starting) {
                onError("operateRecorder:fail is recording or paused", ERROR_CODE_10002, msiContext);
                return;
            }
            starting = true;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    startImpl(startParam, msiContext);
                } finally {
                    starting = false;
                }
            }
        });
    }

    /**
     * The loop in startImpl exits once state is IDLE; a paused loop is first woken so it can see
     * that. onSuccess is reported right away, and onStop follows later from the recording thread
     * after the file is closed.
     */
    public void stop() {
        if (state != RecorderState.PAUSED && state != RecorderState.RECORDING) {
            onError("operateRecorder:fail recorder not start", 500, msiContext);
            return;
        }

        synchronized (stateLock) {
            if (state == RecorderState.PAUSED) {
                stateLock.notify();
            }
            state = RecorderState.IDLE;
        }
        notificationActive = false;
        msiContext.onSuccess("");
    }

    /**
     * The loop sees PAUSED only at the top of its next pass, so the read in progress is still
     * written.
     */
    public void pause() {
        if (state != RecorderState.RECORDING) {
            onError("operateRecorder:fail not recording", 500, msiContext);
            return;
        }
        synchronized (stateLock) {
            state = RecorderState.PAUSED;
        }
    }

    /**
     * notify and the switch to RECORDING happen under the same lock. The woken thread cannot leave
     * wait until the lock is released, so it always sees RECORDING.
     */
    public void resume() {
        if (msiContext == null) {
            MsiLogger.log("resume msiContext is null !!");
            return;
        }
        if (state == RecorderState.PAUSED) {
            synchronized (stateLock) {
                stateLock.notify();
                state = RecorderState.RECORDING;
            }
            msiContext.dispatchEvent("RecorderManager.onResume", new OnResumeEvent(), taskId);
        } else if (state == RecorderState.IDLE) {
            onError("operateRecorder:fail resume record fail", 500, msiContext);
        } else if (state == RecorderState.RECORDING) {
            onError("operateRecorder:fail not paused", 500, msiContext);
        }
    }

    /**
     * Runs on the background thread for the whole recording and returns only after the file is
     * finished and the final events are sent. The local taskId is copied into the field only once
     * recording actually starts.
     */
    private void startImpl(StartParam startParam, MsiCallback msiContext) {
        ByteArrayOutputStream frameOS = null;
        int frameSize = 0;
        long pauseStartTime = 0L;
        long pauseTime = 0L;
        long duration = 0;
        File tempFile = null;

        String taskId = getTaskId(msiContext);

        //compose args
        int sampleRateInHz = startParam.sampleRate;
        // sampleRate must be positive, a member of SUPPORTED_SAMPLE_RATES, and consistent with
        // encodeBitRate, checked in that order.
        if (sampleRateInHz <= 0) {
            onError("sampleRate must be a positive number", 400, msiContext);
            return;
        }

        if (!SUPPORTED_SAMPLE_RATES.contains(sampleRateInHz)) {
            onError("sampleRate must be one value of [8000,11025,12000,16000,22050,24000,32000,44100,48000]", 400, msiContext);
            return;
        }

        if (!isValidEncodeBitRate(sampleRateInHz, startParam.encodeBitRate)) {
            onError("invalid encodeBitRate " + startParam.encodeBitRate, 400, msiContext);
            return;
        }

        if ((startParam.numberOfChannels != 1) && (startParam.numberOfChannels != 2)) {
            onError("numberOfChannels must be 1 or 2", 400, msiContext);
            return;
        }


        // An empty format is allowed and becomes "aac" below; any other value must be in
        // SUPPORTED_FORMATS.
        if (!TextUtils.isEmpty(startParam.format) && !SUPPORTED_FORMATS.contains(startParam.format)) {
            onError("format must be aac or pcm or wav", 400, msiContext);
            return;
        }

        // default aac
        if (TextUtils.isEmpty(startParam.format)) {
            startParam.format = "aac";
        }

        // Mono uses CHANNEL_IN_DEFAULT and stereo uses CHANNEL_IN_STEREO; the encoder receives the
        // raw count of 1 or 2.
        int channelCount = AudioFormat.CHANNEL_IN_DEFAULT;
        if (startParam.numberOfChannels == 2) {
            channelCount = AudioFormat.CHANNEL_IN_STEREO;
        }
        String recordFormat = startParam.format;
        int encodeBitRate = startParam.encodeBitRate;
        // The minimum buffer for 16-bit PCM is also the size of each read chunk in the loop.
        int bufferSize = AudioRecord.getMinBufferSize(startParam.sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT);

        if (bufferSize == 0 || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            onError("the parameter combination is not supported", ERROR_CODE_10005, msiContext);
            return;
        }
        if (bufferSize == AudioRecord.ERROR) {
            onError("there was an error querying the buffer size", ERROR_CODE_10005, msiContext);
            return;
        }
        // frameSize is given in KB. For example, 2 becomes 2048 bytes, and one onFrameRecorded
        // event is sent per 2048 bytes recorded.
        if (startParam.frameSize != null) {
            if (startParam.frameSize <= 0) {
                onError("errType:4, err:start record occur exception", ERROR_CODE_10003, msiContext);
                return;
            }
            // frameSize 以 KB 为单位
            frameOS = new ByteArrayOutputStream();
            frameSize = startParam.frameSize * 1024;
        }

        if (!AUDIO_SOURCES.contains(startParam.audioSource)) {
            onError("invalid audioSource:" + startParam.audioSource, 400, msiContext);
            return;
        }
        int audioSource = getAudioSourceType(startParam);
        // Maximum recording time in milliseconds of active recording, compared against recordTime
        // with pauses excluded.
        int maxDuration = startParam.duration;
        if (maxDuration <= 0) {
            onError("operateRecorder:fail:start record fail", 400, msiContext);
            return;
        }


        // Without _mt the scene token stays empty and no audio focus is requested.
        String recordScene = "";
        if (startParam._mt != null) {
            recordScene = startParam._mt.sceneToken;
            requestAudioFocus(startParam._mt.isInterruptPlayer);
        }


        // The recorder is created through the privacy proxy under the scene token, with the same
        // rate, channel mask and buffer size that were validated above.
        AudioRecordProxy recorder = Privacy.createAudioRecord(recordScene,
                audioSource,
                sampleRateInHz,
                channelCount,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );
        AudioEncoder encoder = AudioEncoderFactory.create(
                recordFormat,
                sampleRateInHz,
                encodeBitRate,
                startParam.numberOfChannels
        );

        // The extension is the lower-cased format, and the file provider may then adjust the name.
        final byte[] buffer = new byte[bufferSize];
        // The extension is the lower-cased format. The file provider
        // may then adjust the name.
        String tmpFileName = "recorder_" + System.currentTimeMillis() + '.' + recordFormat.toLowerCase();
        tmpFileName = msiContext.getFileProvider().getTempFileName(tmpFileName, 0);
        String tmpFilePath = msiContext.getFileProvider().getTempDir() + tmpFileName;
        tempFile = new File(tmpFilePath);
        boolean shouldGetTempFilePath = false;
        FileOutputStream os = null;
        try {
            // An existing file with the same name is replaced, so the output always starts empty.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
            os = new FileOutputStream(tempFile);
            recorder.startRecording();

            // taskId is published before state becomes RECORDING, so any event dispatched after a
            // state check carries the right id. If state is no longer IDLE here, it stays as is.
            if (state == RecorderState.IDLE) {
                this.taskId = taskId;
                this.state = RecorderState.RECORDING;
            }
            // Once state is RECORDING, clearing starting lets stop and pause act while a second
            // start is still refused.
            starting = false;
            msiContext.onSuccess("");
            msiContext.dispatchEvent("RecorderManager.onStart", new OnStartEvent(), taskId);
            final long startTime = System.nanoTime();
            // WAV data is collected in memory and encoded in one call after the loop. The other
            // formats are encoded and flushed to the file after each read.
            final ByteArrayOutputStream wavOs = new ByteArrayOutputStream();
            long recordTime = 0L;
            boolean hasRecordData = false;

            while (true) {
                // Leaving RECORDING/PAUSED for any reason (stop, forceStop, duration reached, or a
                // read error) ends the loop.
                if (state != RecorderState.RECORDING && state != RecorderState.PAUSED) {
                    break;
                }

                // onPause is dispatched while holding the lock, and the inner while guards against
                // spurious wakeups. For example, a 2-second pause adds 2,000,000,000 ns to
                // pauseTime, which is subtracted from recordTime.
                if (state == RecorderState.PAUSED) {
                    pauseStartTime = System.nanoTime();
                    synchronized (stateLock) {
                        msiContext.dispatchEvent("RecorderManager.onPause", new OnPauseEvent(), taskId);
                        while (state == RecorderState.PAUSED) {
                            stateLock.wait();
                        }
                    }
                    pauseTime += System.nanoTime() - pauseStartTime;
                }

                final int read = recorder.read(buffer, 0, bufferSize);
                if (read > 0) {
                    if (frameOS != null) {
                        frameOS.write(buffer, 0, read);
                        // Surplus bytes carry over to the next frame. For example, with frameSize
                        // 2048 and reads of 1280 bytes, the first read emits nothing, the second
                        // reaches 2560 bytes, emits 2048 and keeps 512.
                        while (frameOS.size() >= frameSize) {
                            byte[] dest = Arrays.copyOfRange(frameOS.toByteArray(), 0, frameSize);
                            OnFrameRecordedEvent event = new OnFrameRecordedEvent();
                            event.frameBuffer = Base64.encodeToString(dest, Base64.NO_WRAP);
                            msiContext.dispatchEvent("RecorderManager.onFrameRecorded", event, taskId);
                            byte[] remainByte = Arrays.copyOfRange(frameOS.toByteArray(), frameSize, frameOS.size());
                            frameOS.reset();
                            frameOS.write(remainByte, 0, remainByte.length);
                        }
                    }
                    if (!recordFormat.equals("wav")) {
                        os.write(encoder.encode(Arrays.copyOf(buffer, read)));
                        os.flush();
                    } else {
                        wavOs.write(buffer, 0, read);
                    }
                    if (!hasRecordData) {
                        hasRecordData = true;
                    }
                } else {
                    if (read <= 0) {
                        // the state is now IDLE, so the next iteration ends the recording
                        this.state = RecorderState.IDLE;
                        OnErrorEvent errEvent = new OnErrorEvent();
                        errEvent.errMsg = getErrorMessage(read);
                        errEvent.errCode = 500;
                        msiContext.dispatchEvent("RecorderManager.onError", errEvent, taskId);
                        MsiLogger.log("RecordApi#startImpl " + errEvent.errMsg + " " + startParam.toString());
                    }
                }
                // recordTime counts only active time. With duration 60000, the recording ends
                // after 60 s spent in RECORDING, however long the pauses were. The check applies
                // only while RECORDING.
                recordTime = System.nanoTime() - startTime - pauseTime;
                if (TimeUnit.NANOSECONDS.toMillis(recordTime) >= startParam.duration && state == RecorderState.RECORDING) {
                    this.state = RecorderState.IDLE;
                    stopNotificationService();
                    continue;
                }
            }
            if (recorder != null) {
                recorder.stopRecording();
            }
            // WAV is the only format whose whole buffered recording is encoded and written here.
            if (recordFormat.equals("wav")) {
                os.write(encoder.encode(wavOs.toByteArray()));
            }
            if (encoder != null) {
                encoder.release();
                // Setting encoder to null keeps the finally block from releasing it a second time.
                encoder = null;
            }
            wavOs.close();
            os.close();
            // Reached only on a normal exit from the loop; if no read returned data, or an
            // exception occurs, onStop is never sent.
            shouldGetTempFilePath = hasRecordData;
            duration = TimeUnit.NANOSECONDS.toMillis(recordTime);
        } catch (FileNotFoundException e) {
            onError(e.getMessage() + " " + tempFile.getAbsolutePath(), 500, msiContext);
        } catch (IOException e) {
            onError(e.getMessage(), 500, msiContext);
        } catch (Exception e) {
            onError(e.getMessage(), 500, msiContext);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            CloseableUtils.closeQuietly(os);
        }

        // When frames were requested, one final event with isLastFrame set always follows. It
        // carries the leftover bytes, or Base64 of an empty array when nothing is left over.
        if (frameOS != null) {
            OnFrameRecordedEvent event = new OnFrameRecordedEvent();
            if (frameOS.size() > 0) {
                event.frameBuffer = Base64.encodeToString(frameOS.toByteArray(), Base64.NO_WRAP);
            } else {
                event.frameBuffer = Base64.encodeToString(new byte[]{}, Base64.NO_WRAP);
            }
            event.isLastFrame = true;
            msiContext.dispatchEvent("RecorderManager.onFrameRecorded", event, taskId);
        }

        if (shouldGetTempFilePath) {
            final OnStopEvent event = new OnStopEvent();
            event.tempFilePath = getTempFilePath(tmpFileName, msiContext);
            // AAC duration comes from the file's metadata; the other formats report the measured
            // active time in milliseconds.
            if ("aac".equalsIgnoreCase(recordFormat)) {
                event.duration = getFileDuration(tempFile, msiContext);
            } else {
                event.duration = (int) duration;
            }
            event.fileSize = tempFile.length();
            msiContext.dispatchEvent("RecorderManager.onStop", event, taskId);
        }
    }

    /**
     * 暂停录音，计算时长的时候会减去暂停的时间
     */
    public void pauseOnBackground() {

        // Unlike pause, this does nothing when not recording and reports no error; the loop still
        // dispatches onPause when it notices the change.
        if (state == RecorderState.RECORDING) {
            state = RecorderState.PAUSED;
        }
    }

    /**
     * Same wake-up as resume, but it does nothing when not paused and skips the event when no
     * callback is set.
     */
    public void resumeIfPaused() {
        if (state == RecorderState.PAUSED) {
            synchronized (stateLock) {
                stateLock.notify();
                state = RecorderState.RECORDING;
            }

            MsiCallback msiContext = this.msiContext;
            if (msiContext != null) {
                msiContext.dispatchEvent("RecorderManager.onResume", new OnResumeEvent(), taskId);
            }
        }
    }

    /**
     * Ends the recording without calling onSuccess and without touching notificationActive; the
     * recording thread still finishes the file and sends onStop.
     */
    public void forceStop() {
        if (state == RecorderState.PAUSED) {
            synchronized (stateLock) {
                stateLock.notify();
                state = RecorderState.IDLE;
            }
        } else if (state == RecorderState.RECORDING) {
            state = RecorderState.IDLE;
        }
    }

    /**
     * Only four names map to specific sources; every other accepted name falls through to DEFAULT.
     */
    private static int getAudioSourceType(StartParam recordArgs) {
        final String audioSource = recordArgs.audioSource;
        if ("mic".equals(audioSource)) {
            return MediaRecorder.AudioSource.MIC;
        } else if ("camcorder".equals(audioSource)) {
            return MediaRecorder.AudioSource.CAMCORDER;
        } else if ("voice_communication".equals(audioSource)) {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else if ("voice_recognition".equals(audioSource)) {
            return MediaRecorder.AudioSource.VOICE_RECOGNITION;
        }
        return MediaRecorder.AudioSource.DEFAULT;
    }

    /**
     * Requests permanent focus on the music stream with no listener, and returns whether it was
     * granted; when isInterrupt is false nothing is requested.
     */
    private boolean requestAudioFocus(final boolean isInterrupt) {
        if (isInterrupt) {
            final AudioManager am = (AudioManager) MsiEnvironment.getContext().getSystemService(Context.AUDIO_SERVICE);
            return am.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return false;
    }

    /**
     * Converts the provider's file name into the path reported in onStop, or returns an empty
     * string when no provider is available.
     */
    private static String getTempFilePath(final String fileName, final MsiCallback msiContext) {
        MsiFileProvider provider = msiContext.getFileProvider();
        if (provider != null) {
            return provider.toTempFilePath(fileName);
        }
        return "";
    }

    /**
     * Returns 0 when the file cannot be read or has no duration entry; a missing entry makes
     * parseInt throw, which is caught here. Either failure dispatches onError. The retriever is
     * always released, and any error from releasing it is swallowed.
     */
    private static int getFileDuration(final File audioFile, final MsiCallback msiContext) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int result = 0;
        try {
            retriever.setDataSource(audioFile.getAbsolutePath());
            result = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            OnErrorEvent errorEvent = new OnErrorEvent();
            String errorMsg = e.getMessage();
            if (TextUtils.isEmpty(e.getMessage())) {
                errorMsg = "getDuration default errorMsg";
            }
            errorEvent.errMsg = errorMsg;
            errorEvent.errCode = 500;
            msiContext.dispatchEvent("RecorderManager.onError", errorEvent, getTaskId(msiContext));
            MsiLogger.log("RecordApi#getDuration " + errorEvent.errMsg + "filePath=" + audioFile.getAbsolutePath());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }

        return result;
    }

    /**
     * Static so validation code can report errors without an instance. A null callback is only
     * logged, and an empty message becomes "error". The error also stops the notification through
     * the singleton.
     */
    public static void onError(String msg, int code, MsiCallback msiContext) {
        if (msiContext == null) {
            MsiLogger.log("error, msiContext is null!!");
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "error";
        }
        final OnErrorEvent event = new OnErrorEvent();
        event.errMsg = msg;
        event.errCode = code;
        msiContext.dispatchEvent("RecorderManager.onError", event, getTaskId(msiContext));

        MsiLogger.log("RecordApi#error " + event.errMsg + " args:" + msiContext.getArgs().toString());
        instance.stopNotificationService();
    }

    private void stopNotificationService() {
        if (notificationActive) {
            Intent intent = new Intent(MsiEnvironment.getContext(), RecordService.class);
            intent.setAction("ACTION_STOP_NOTIFICATION");
            MsiEnvironment.getContext().startService(intent);
            notificationActive = false;
        }
    }

    /**
     * Returns an empty string when the inner args have no taskId, have an empty one, or cannot be
     * read.
     */
    public static String getTaskId(MsiCallback msiContext) {
        try {
            JsonElement taskId = msiContext.getInnerArgs().get("taskId");
            if (taskId != null) {
                String id = taskId.getAsString();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * Maps AudioRecord's negative read codes to messages; a read of 0 bytes reaches the default
     * case.
     */
    private String getErrorMessage(int errorType) {
        String errMsg;
        switch (errorType) {
            case AudioRecord.ERROR_INVALID_OPERATION:
                errMsg = "the object isn't properly initialized";
                break;
            case AudioRecord.ERROR_BAD_VALUE:
                errMsg = "the parameters don't resolve to valid data and indexes";
                break;
            case AudioRecord.ERROR_DEAD_OBJECT:
                errMsg = "the object is not valid anymore and needs to be recreated";
                break;
            case AudioRecord.ERROR:
                errMsg = "read happen error";
                break;
            default:
                errMsg = "read happen error or may be audio read 0 byte";
                break;

        }
        return errMsg;
    }

    @VisibleForTesting
    enum RecorderState {
        IDLE, RECORDING, PAUSED;
    }

    /**
     * The ranges are inclusive. For example, 44100 with 128000 is valid, while 16000 with 128000
     * fails because its upper limit is 96000. Any rate without a case returns false.
     */
    private boolean isValidEncodeBitRate(final int sampleRate, final int encodeBitRate) {
        switch (sampleRate) {
            case 8000:
            case 11025:
                return encodeBitRate >= 16000 && encodeBitRate <= 48000;
            case 12000:
                return encodeBitRate >= 24000 && encodeBitRate <= 64000;
            case 16000:
                return encodeBitRate >= 24000 && encodeBitRate <= 96000;
            case 22050:
            case 24000:
                return encodeBitRate >= 32000 && encodeBitRate <= 128000;
            case 32000:
                return encodeBitRate >= 48000 && encodeBitRate <= 192000;
            case 44100:
            case 48000:
                return encodeBitRate >= 64000 && encodeBitRate <= 320000;
        }
        return false;
    }
}
