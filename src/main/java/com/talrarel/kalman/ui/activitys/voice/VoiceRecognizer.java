/*
 * Listens on the microphone and passes what the native AudioRecCtrl engine recognises to a
 * ResultListener as comma-separated numbers. start() runs two threads that share the engine
 * handle: RecordThread feeds 16-bit mono samples at 44100 Hz into the engine, and RecognizeThread
 * polls it and posts each batch as message 3. The handler runs on the thread that created the
 * singleton; it vibrates and then calls the listener. Message -2, sent on a read error, halts both
 * threads. setListener must be called before a result arrives, and release() halts the threads and
 * drops the singleton.
 */
package com.talrarel.kalman.ui.activitys.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.audiorec.AudioRecCtrl;

public class VoiceRecognizer {

    private static VoiceRecognizer instance;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // 识别成功
                    String content = msg.obj.toString();
                    System.out.println("---识别结果"+content);
                    // vibrate2 runs before the listener, so the user feels each recognised batch.
                    vibrate2(context);
                    deliverResult(content);
                    break;
                case -2:
                    onRecordFailed();
                    break;

                default:
                    break;
            }
        }
    };
    private ResultListener listener;

    private void deliverResult(String content) {
        listener.onResult(content);
    }

    private void onRecordFailed() {
        // A read error stops both threads; a later start() joins and replaces them.
        stopAll();
    }

    private int handle;
    private RecordThread recordThread = null;
    private RecognizeThread recognizeThread = null;
    /**
     * Written and cleared only on the recognize thread; the handler gets a String copy.
     */
    private StringBuilder resultBuffer = new StringBuilder(10);
    private Context context;

    private VoiceRecognizer(Context context) {
        this.context = context;
    }

    /**
     * 单例
     */
    public static synchronized VoiceRecognizer getInstance(Context context) {
        // The context from the first call is kept; later calls return that instance and ignore
        // their argument.
        if (instance == null) {
            instance = new VoiceRecognizer(context);
        }
        return instance;
    }

    public void release() {
        stopAll();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Dropping instance makes the next getInstance build a new recognizer with a new handler.
        instance = null;
    }

    public void setListener(ResultListener listener){
        this.listener = listener;
    }

    public static void vibrate2(Context context) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator reads the pattern as alternating off and on times, starting with a delay: wait
        // 10, buzz 10, pause 50, buzz 50, pause 50. The -1 plays it once.
        long[] pattern = new long[]{10, 10, 50, 50, 50}; // 这里的数字是毫秒。
        vibrator.vibrate(pattern, -1);
    }


    /**
     * This only clears the loop flags; each thread finishes its current pass and exits on its own.
     */
    public void stopAll() {
        if (null != recordThread) {
            recordThread.halt();
        }
        if (null != recognizeThread) {
            recognizeThread.halt();
        }
    }

    /**
     * A thread that is still alive and not halted is reused by turning its loop flag back on; a
     * halted thread is waited for and then replaced, as is a missing or dead one. A new engine
     * handle is created whenever either thread needs replacing.
     */
    public void start(){
        try {

            // Joining waits for a halted thread to leave its loop, so it is replaced instead of
            // revived. RecognizeThread destroys the engine handle as it exits, which is why a
            // replacement also needs initEngine.
            if (null != recordThread && recordThread.isAlive() && !recordThread.recording) {
                recordThread.join();
            }
            if (null != recognizeThread && recognizeThread.isAlive() && !recognizeThread.running) {
                recognizeThread.join();
            }
            if(null == recordThread || !recordThread.isAlive()
                    || null == recognizeThread || !recognizeThread.isAlive()) {
                initEngine();
            }
            if (null != recordThread && recordThread.isAlive()) {
                recordThread.setRecording(true);
            } else {
                recordThread = new RecordThread();
                recordThread.start();
            }

            if (null != recognizeThread && recognizeThread.isAlive()) {
                recognizeThread.setRunning(true);
            } else {
                recognizeThread = new RecognizeThread();
                recognizeThread.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initEngine() {
        // Both threads read this shared field, so start() calls this before creating either new
        // thread.
        handle = AudioRecCtrl.Create();
        long nAuthCode1 = 0L;
        long nAuthCode2 = 0L;
        AudioRecCtrl.SetLicenseCode(handle, nAuthCode1, nAuthCode2);
    }

    /**
     * 作用：识别录到的声音
     */
    private class RecognizeThread extends Thread {
        // 最多识别 10 条结果
        long[] samples = new long[10];
        int count;
        volatile boolean running = true;

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void run() {

            try {
                running = true;
                while (running) {
                    // When the engine has no prepared data, the loop sleeps 10 ms before polling
                    // again.
                    boolean result = AudioRecCtrl.WavDataPrepare(handle);
                    if (!result) {
                        sleep(10);
                        continue;
                    }
                    count = AudioRecCtrl.WavRecognize(handle, samples);
                    if (count > 0) {
                        // count is clamped to the 10 slots of samples.
                        if (count > samples.length) {
                            count = samples.length;
                        }

                        for (int i = 0; i < count && running; i++) {
                            // Zero entries are skipped: samples {5, 0, 7} with count 3 give
                            // "5,7,", trailing comma included.
                            if (0 != samples[i]) {
                                resultBuffer.append(samples[i]);
                                resultBuffer.append(",");

                            }
                        }
                        if (0 < resultBuffer.length()) {
                            // 识别结果
                            Message msg = handler.obtainMessage(3);
                            msg.obj = resultBuffer.toString();
                            handler.sendMessage(msg);
                            // Clearing after each send keeps every message to one batch.
                            resultBuffer.setLength(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handle is destroyed whenever the loop ends, whether by halt or by an exception.
            AudioRecCtrl.Destory(handle);
        }

        private void halt() {
            running = false;
        }
    }

    /**
     * 作用：读取麦克风输入的声音
     */
    private class RecordThread extends Thread {


        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private final int sampleRate = 44100;
        volatile boolean recording = true;

        public void setRecording(boolean recording) {
            this.recording = recording;
        }

        public void run() {


            AudioRecord audioRecord = null;
            try {

                recording = true;
                // 创建录音缓冲区
                int recordBufSize = AudioRecord.getMinBufferSize(sampleRate,
                        channelConfig, audioFormat);
                // 初始化录音AudioRecord对象
                audioRecord = new AudioRecord(
                        AudioSource.MIC, sampleRate,
                        channelConfig, audioFormat, recordBufSize);
                // The buffer holds as many shorts as the minimum size the platform reports in
                // bytes.
                short[] buffer = new short[recordBufSize];
                audioRecord.startRecording();


                // The engine's sample store is reset with the rate before any sample is added.
                AudioRecCtrl.ResetWavSamples(handle, sampleRate);
                while (recording) {
                    int len = buffer.length;
                    int ret = audioRecord.read(buffer, 0, len);
                    if (ret > 0) {
                        // Checking recording inside this loop lets a halt take effect partway
                        // through a buffer.
                        for (int i = 0; i < ret && recording; ++i) {
                            // 把读出的short数据加入识别样本
                            AudioRecCtrl.AddWavSample(handle, buffer[i]);
                        }
                    } else {
                        // 以负数表示错误
                        Message msg = handler.obtainMessage(-2);
                        // The loop keeps reading after an error until the -2 message reaches the
                        // handler and stopAll clears the flag.
                        handler.sendMessage(msg);
                    }
                    System.out.println("正在录音---------");
                }
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
                // 以负数表示错误
                Message msg = handler.obtainMessage(-2);
                handler.sendMessage(msg);
            } finally {
                if (null != audioRecord) {
                    // The recorder is released on every exit path, including after an exception.
                    audioRecord.release();
                }
            }
        }

        private void halt() {
            recording = false;
        }
    }

    public interface ResultListener{
        void onResult(String result);
    }

}
