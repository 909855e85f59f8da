/*
 * Records microphone audio to an m4a file on external storage, plays it back, and on completion
 * mixes two audio files into raw 16-bit PCM, wraps that PCM as WAV and Speex-encodes it. The
 * record button's tag switches between "0" (idle) and "1" (recording); onClick and the publish and
 * return buttons read it to decide whether to start or finish a recording. A one-second Timer
 * counts down from RECORDER_TIME and ends the recording at zero. The complete button starts two
 * background tasks: mixRawAudioBytes writes pcmFilePath and then wavFilePath through
 * makePCMFileToWAVFile and makewav, while encodeSpeexInBackground reads pcmFilePath and writes
 * spxFilePath through encode. AudioBufferConfig.minBufferSize is set by the mix task and reused as
 * the size of the WAV copy buffer.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gauss.audio.writer.YSFileSave;
import com.gauss.speex.encode.Speex;
import com.calrifen.android.R;
import com.calrifen.android.annotation.ContentView;
import com.calrifen.android.annotation.ViewById;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.publish.adapter.PublishVoiceAdapter;
import com.calrifen.android.publish.adapter.VoiceSelBean;
import com.calrifen.android.util.StringUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(layoutId = R.layout.activity_publish_add_audio)
public class AddAudioActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * A new recorder is created for each recording in startRecording, stopped and released in
     * finishRecording, and released again in doDispose.
     */
    MediaRecorder mediaRecorder;
    private AudioRecord audioRecorder;

    private String audioPath;

    /**
     * Fixed output files: the mix writes pcmFilePath, which is also the Speex input, and
     * makePCMFileToWAVFile writes wavFilePath from it.
     */
    private static final String pcmFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/end.pcm";
    private static final String wavFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/end.wav";
    private static final String spxFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/transformend.spx";
    private static final String modifyWavFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/modifyAudio.wav";


    @ViewById(viewId = R.id.zsfb_voice_action)
    private Button actionButton;//录音
    @ViewById(viewId = R.id.zsfb_voice_try)
    private Button trying;//试听
    @ViewById(viewId = R.id.zsfb_voice_com)
    private Button complete;//完成
    @ViewById(viewId = R.id.zsfb_voice_save)
    private Button save;//保存
    @ViewById(viewId = R.id.zsfb_text_voice)
    private TextView voiceText;

    private ArrayList<VoiceSelBean> list = new ArrayList<VoiceSelBean>();

    private MediaPlayer mePlayer = null;// 音频文件播放
    private String recordPath = null;// 录音位置

    private MediaRecorder recorder = null;// 录音设备
    /**
     * Recording limit in seconds; initViews raises it to 240 when the ROLEID preference is "1".
     */
    private int RECORDER_TIME = 60;//录音最大时间

    /**
     * Sizes RawAudioData.samples and the Speex output buffer (frameSize * 2 = 2048 bytes), though
     * encode fills only 160 samples per frame.
     */
    public static int frameSize = 1024;
    /**
     * Shared with the mix task, which opens all three streams and closes them in its finally
     * block.
     */
    private FileInputStream in1;
    private FileInputStream in2;
    private FileOutputStream out;

    /**
     * Scratch space for the first 44 bytes of each mix input; the bytes are read only to be
     * skipped, so mixing starts after a 44-byte WAV header.
     */
    private byte[] h1 = new byte[44];

    private byte[] data ;
    private byte[] data1 ;

    private String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai";
    private String m4aPath = recordDir + "/audiorecord.m4a";



    /**
     * Builds a canonical 44-byte WAV header for 16-bit PCM, writing each multi-byte field
     * little-endian by masking and shifting. For 44100 Hz mono, the sample rate 44100 = 0xAC44 is
     * stored as 0x44, 0xAC, 0x00, 0x00.
     */
    private void makewav(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header=new byte[44];
        header[0]='R';
        header[1]='I';
        header[2]='F';
        header[3]='F';
        // RIFF chunk size, which callers pass as data length + 36 (header size 44 minus the 8
        // bytes of "RIFF" and this field).
        header[4]=(byte)(totalDataLen&0xff);
        header[5]=(byte)(totalDataLen>>8&0xff);
        header[6]=(byte)(totalDataLen>>16&0xff);
        header[7]=(byte)(totalDataLen>>24&0xff);
        header[8]='W';
        header[9]='A';
        header[10]='V';
        header[11]='E';
        header[12]='f';
        header[13]='m';
        header[14]='t';
        header[15]=' ';
        // fmt chunk length 16, then audio format 1, the PCM code.
        header[16]=16;
        header[17]=0;
        header[18]=0;
        header[19]=0;
        header[20]=1;
        header[21]=0;
        header[22]=(byte) channels;
        header[23]=0;

        header[24]=(byte)(longSampleRate&0xff);

        header[25]=(byte)((longSampleRate>>8)&0xff);
        header[26]=(byte)((longSampleRate>>16)&0xff);
        header[27]=(byte)((longSampleRate>>24)&0xff);
        header[28]=(byte)(byteRate&0xff);
        header[29]=(byte)((byteRate>>8)&0xff);
        header[30]=(byte)((byteRate>>16)&0xff);
        header[31]=(byte)((byteRate>>24)&0xff);
        // Block align: bytes per sample frame, 2 for mono 16-bit. Bits per sample follow as 16.
        header[32]=(byte)(channels*16/8);
        header[33]=0;
        header[34]=16;
        header[35]=0;
        header[36]='d';
        header[37]='a';
        header[38]='t';
        header[39]='a';
        // Data chunk size, the raw PCM byte count. For 88200 bytes of PCM, this field holds 88200
        // and the RIFF size holds 88236.
        header[40]=(byte)(totalAudioLen&0xff);
        header[41]=(byte)((totalAudioLen>>8)&0xff);
        header[42]=(byte)((totalAudioLen>>16)&0xff);
        header[43]=(byte)((totalAudioLen>>24)&0xff);
        out.write(header,0,44);
    }


    /**
     * Runs on a background task. It skips the first 44 bytes of each input and averages the two
     * streams sample by sample into pcmFilePath. It then wraps that PCM as a WAV file at wavFilePath.
     */
    private void mixRawAudioBytes(final String wavfilepath, final String pcmfilepath) {
        // Runs the mix on the task's background thread; onResult does nothing, so completion is
        // not reported to the UI.
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {

            @Override
            protected UploadResult runInBackground(Void... voids) {
                try {
                    //1.初始化
                    in1 = new FileInputStream(pcmfilepath);
                    in2 = new FileInputStream(wavfilepath);

                    out = new FileOutputStream(pcmFilePath);

                    // The minimum AudioRecord buffer for 44100 Hz mono 16-bit is used as the read
                    // chunk for both inputs, and is kept in AudioBufferConfig so the later WAV
                    // copy uses the same size.
                    AudioBufferConfig.minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);  //创建缓存数组

                    data = new byte[AudioBufferConfig.minBufferSize];
                    data1 = new byte[AudioBufferConfig.minBufferSize];

                    int i = 0;

                    in1.read(h1); //读取文件头
                    in2.read(h1);

                    int s = 0;
                    int go =0;
                    // Each pass reads one chunk from both files and stops as soon as either read
                    // reports end of file, so the output is never longer than the shorter input.
                    while (i==0){
                        Log.e("H3c","run==============================================");
                        go = in2.read(data1, 0, AudioBufferConfig.minBufferSize);
                        Log.e("H3c","go:"+go);
                        s = in1.read(data, 0, AudioBufferConfig.minBufferSize);
                        Log.e("H3c","s:"+s);
                        // 字节数小于0的时，读入结束
                        if (s < 0||go<0) {
                            i = -1;
                        }else{  //字节数大于0时，合并pcm
                            // When one read returns fewer bytes than the other, only the common
                            // length is mixed and the rest of the longer chunk is dropped.
                            int mixLen = Math.min(s, go);

                            byte[] mixBuf = new byte[mixLen];
                            // Steps over little-endian 16-bit sample pairs. An odd last byte is
                            // left at 0 in mixBuf but is still written.
                            for(int y=0;y+1<mixLen;y+=2){
                                // Integer division truncates toward zero. Samples 100 and 50 give
                                // 75; -3 and 0 give -1.
                                int m = ((short)((data[y] & 0xff) | (data[y+1] << 8)) + (short)((data1[y] & 0xff) | (data1[y+1] << 8)))/2; //合并后的数据为人声+背景数据/2
                                // Writes low then high byte: m = 75 gives 0x4B, 0x00, and m = -1
                                // gives 0xFF, 0xFF.
                                mixBuf[y] = (byte)m;
                                mixBuf[y+1] = (byte)(m >> 8);
                            }
                            out.write(mixBuf);
                        }
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }finally {
                    try{
                        if (in1 != null) in1.close();
                        if (in2 != null) in2.close();
                        if (out != null) out.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }

                // Runs after the streams are closed so the PCM file is complete, and runs even if
                // an IOException cut the mix short.
                makePCMFileToWAVFile(pcmFilePath, wavFilePath);  //执行pcm转wav
                Log.e("H3c","end");
                return new UploadResult();
            }
            @Override
            protected void onResult(UploadResult res) {
            }



        }.execute();


    }

    /**
     * 给PCM数据加上WAV文件头并写入目标文件
     */
    private void makePCMFileToWAVFile(String inFileName, String outFileName) {
        FileInputStream inputStream;
        FileOutputStream out = null;
        long totalAudioLen = 0;
        long longSampleRate = 44100;
        int channels = 1;
        // 44100 samples/s × 16 bits × 1 channel / 8 = 88200 bytes per second.
        long bytesRate = 44100 * 16 * 1 / 8;

        // The copy buffer size comes from the mix task. With the initial 0, read would return 0
        // instead of -1, and the copy loop would not end, so this must run after minBufferSize has
        // been set.
        byte[] buffer = new byte[AudioBufferConfig.minBufferSize];
        try {
            inputStream = new FileInputStream(inFileName);
            out = new FileOutputStream(outFileName);
            // The PCM length is taken from the file size before any copying, because the header
            // carrying it is written first.
            totalAudioLen = inputStream.getChannel().size();
            Log.e("H3c","long:"+totalAudioLen);

            makewav(out, totalAudioLen, totalAudioLen + 36, longSampleRate, channels, bytesRate);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            inputStream.close();
            out.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Role "1" gets a 240-second limit instead of 60.
        String idRole = readPreference("ROLEID");
        if (idRole.equals("1")) {
            RECORDER_TIME = 240;
        }

        ((Button) findViewById(R.id.zsfb_btn_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到首页
                XiaoTangCaiApplication.finishAllActivities();
            }
        });
        ((Button) findViewById(R.id.lzyy_btn_publish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成
                if (actionButton.getTag().equals("1")) {
                    if (null != countdownTimer) {
                        countdownTimer.cancel();
                    }
                    finishRecording();//录制完成
                }
                finish();
            }
        });
        ((Button) findViewById(R.id.lzyy_btn_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回,直接取消录音
                if (actionButton.getTag().equals("1")) {
                    //结束录音时
                    if (null != countdownTimer) {
                        countdownTimer.cancel();
                    }
                    finishRecording();//录制完成
                }
                File commentFile = new File(m4aPath);
                if (commentFile.exists()) {
                    commentFile.delete();
                }
                finish();
            }
        });

        this.list.add(new VoiceSelBean("荷塘月色", false));
        this.list.add(new VoiceSelBean("此情可待", false));
        this.list.add(new VoiceSelBean("生活笔记", false));
        this.list.add(new VoiceSelBean("悲情城市", false));
        this.list.add(new VoiceSelBean("致爱丽丝", false));
        this.list.add(new VoiceSelBean("春江花月夜", false));

        this.list.add(new VoiceSelBean("荷塘月色", false));
        this.list.add(new VoiceSelBean("此情可待", false));
        this.list.add(new VoiceSelBean("生活笔记", false));
        this.list.add(new VoiceSelBean("悲情城市", false));
        this.list.add(new VoiceSelBean("致爱丽丝", false));
        this.list.add(new VoiceSelBean("春江花月夜", false));

        // The last entry is the only one marked true at start.
        this.list.add(new VoiceSelBean("不进行配乐", true));

        ((ListView) this.findViewById(R.id.zsfb_voice_listview)).setAdapter(new PublishVoiceAdapter(this.list, this));


        this.actionButton.setOnClickListener(this);
        this.trying.setOnClickListener(this);
        this.complete.setOnClickListener(this);
        this.save.setOnClickListener(this);

        // Tag "0" means idle. Playback, complete and save stay disabled and greyed until a
        // recording finishes.
        this.actionButton.setTag("0");//录音
        this.trying.setEnabled(false);
        this.complete.setEnabled(false);
        this.save.setEnabled(false);
        this.trying.setBackgroundResource(R.drawable.button_gray_m);
        this.complete.setBackgroundResource(R.drawable.button_gray_m);
        this.save.setBackgroundResource(R.drawable.button_gray_m);


        recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai";//录音保存路径
        File file = new File(recordPath);
        // Creates only the last folder level; the result is ignored and an existing folder is
        // fine.
        file.mkdir();//创建文件夹为了保存录音
        recordPath = recordPath + "/audiorecord.m4a";

        mePlayer = new MediaPlayer();
        File file1 = new File(recordPath);
        // audioPath is set in onCreate before this runs. Playback is enabled when an audio URL was
        // passed or an earlier m4a is still on disk.
        if (StringUtil.isEmpty(audioPath) && !file1.exists()) {
            //路径为空表示新录音
        }else{
            //试听已有录音
            this.trying.setEnabled(true);
            this.trying.setBackgroundResource(R.drawable.button_city_search);
        }
    }

    /**
     * Runs encode on the task's background thread and ignores the result.
     */
    private void encodeSpeexInBackground(final String filePath, final String desPath) {
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {

            @Override
            protected UploadResult runInBackground(Void... voids) {
                encode(filePath, desPath);//开始编码,得到speex文件
                return new UploadResult();
            }

            @Override
            protected void onResult(UploadResult res) {
            }
        }.execute();
    }


    /**
     * Reads 16-bit samples in frames of 160 and Speex-encodes each frame as one packet. The file
     * is labelled 44100 Hz, the rate the mixed PCM was recorded and written at.
     */
    private void encode(String filePath, String desPath) {

        YSFileSave ySFileSave = null;
        Speex speexUtil = new Speex();
        speexUtil.init();

        // One RawAudioData is reused for every frame; sampleCount tells the encoder how many of
        // its samples are valid.
        RawAudioData rawAudioData = new RawAudioData();
        boolean nextLine = true;
        rawAudioData.sampleCount = frameSize;

            ySFileSave = new YSFileSave();

            ySFileSave.setSampleRate(44100);
            ySFileSave.open(desPath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            Log.d("speex", "编码前文件大小" + new File(filePath).getTotalSpace());
            DataInputStream din = new DataInputStream(fis);
            while (nextLine) {

                //读取PCM数据到数组
                for (int iCount = 0; iCount < 160; iCount++) {
                    try {
                        // DataInputStream reads big-endian, and reverseBytes turns that into the
                        // file's little-endian sample: bytes 0x34, 0x12 read as 0x3412 and become
                        // 0x1234.
                        rawAudioData.samples[iCount] = Short.reverseBytes(din.readShort());
                    } catch (EOFException e) {
                        Log.d("speex", "编码前文件读取到头");
                        nextLine = false;
                        // At end of file the frame is reported with the samples read so far, so a
                        // partial frame is still encoded and the loop then ends.
                        rawAudioData.sampleCount = iCount;
                        break;
                    }
                    rawAudioData.sampleCount = iCount + 1;
                    Log.d("speex", "" + iCount);
                }
                //将PCM数据转为SPEEX

                byte[] bts = new byte[frameSize * 2];
                Log.d("speex", "rawdata.ready: " + rawAudioData.samples.length + "  processedData: " + bts.length + "rawdata.size: " + rawAudioData.sampleCount);

                // A frame with no samples, as when the file length is an exact multiple of 320
                // bytes, writes no packet.
                if (rawAudioData.sampleCount > 0) {
                    int tem = speexUtil.encode(rawAudioData.samples, 0, bts, rawAudioData.sampleCount);
                    ySFileSave.writePacket(bts, tem);
                }
                Log.d("speex", "short数组长度" + rawAudioData.sampleCount);
                //小于帧大小的输入数据被视为最后需要处理的数据
                if (rawAudioData.sampleCount < 160) {
                    nextLine = false;
                }
            }
            ySFileSave.close();
            // Set to null after a normal close so the finally block does not close it twice.
            ySFileSave = null;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ySFileSave != null) {
                try {
                    ySFileSave.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * recordPath must already be set by initViews. If prepare fails, the method returns before the
     * tag, text and timer change, so the button stays in the idle state.
     */
    private void startRecording() {
        mediaRecorder = new MediaRecorder();
        //设置MediaRecorder的音频源为麦克风
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置音频的格式为MPEG_4
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置音频编码格式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        mediaRecorder.setOutputFile(recordPath);
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaRecorder.start();

        // Tag "1" marks recording, so the next press of this button finishes instead of starting.
        this.actionButton.setTag("1");
        this.actionButton.setText("停止");
        //开始计时
        this.startCountdown();
        this.trying.setEnabled(false);
        this.trying.setBackgroundResource(R.drawable.button_gray_m);
    }

    /**
     * Resets the button to idle and enables playback, complete and save. It releases an
     * AudioRecord only if one is held; the timer path calls it just before finishRecording.
     */
    private void stopRecording() {

        actionButton.setText("录音");
        actionButton.setTag("0");

        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
        }

        this.trying.setEnabled(true);
        this.complete.setEnabled(true);
        this.save.setEnabled(true);
        this.trying.setBackgroundResource(R.drawable.button_city_search);
        this.complete.setBackgroundResource(R.drawable.button_city_search);
        this.save.setBackgroundResource(R.drawable.button_city_search);

        this.voiceText.setText("录音已录制");
    }

    /**
     * Stops and releases the MediaRecorder, enables the follow-up buttons and sets the result
     * intent. It can be reached from the record button, the publish and return buttons, or the
     * countdown reaching zero.
     */
    private void finishRecording() {

        this.actionButton.setText("录音");
        this.actionButton.setTag("0");
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.trying.setEnabled(true);
        this.complete.setEnabled(true);
        this.save.setEnabled(true);
        this.trying.setBackgroundResource(R.drawable.button_city_search);
        this.complete.setBackgroundResource(R.drawable.button_city_search);
        this.save.setBackgroundResource(R.drawable.button_city_search);

        this.voiceText.setText("录音已录制");
        // Clearing audioPath makes playRecording play the new local recording instead of the URL
        // passed in.
        audioPath = "";
        Intent i = new Intent();// 创建Intent对象
        // Result code 1 with "time" = "true" tells the caller a recording exists; onCreate treats
        // the same extra as "already recorded".
        i.putExtra("time", "true");
        setResult(1, i);
    }

    /**
     * Plays the local m4a when audioPath is empty and the passed audio URL otherwise. The old
     * player is released and replaced each time, so every press starts from the beginning.
     */
    private void playRecording() {
        boolean b = StringUtil.isEmpty(audioPath);
        if (b) {
            try {
                mePlayer.release();
                mePlayer = new MediaPlayer();
                mePlayer.setDataSource(recordPath);
                mePlayer.prepare();
                mePlayer.start();
            } catch (IOException e) {
                Log.e("AudioRecord", "播放失败");
            }
        } else {
            try {
                mePlayer.release();
                mePlayer = new MediaPlayer();
                mePlayer.setDataSource(audioPath);
                mePlayer.prepare();
                mePlayer.start();// 播放录音
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    Timer countdownTimer;
    private int remainingSeconds;

    private void startCountdown() {
        // Created on the calling UI thread so the posted runnables update views there, while the
        // Timer ticks on its own thread.
        final Handler handler = new Handler();
        countdownTimer = new Timer();
        remainingSeconds = this.RECORDER_TIME;
        // The first tick runs at once (delay 0), so with 60 seconds the text shows 59 at start,
        // and recording ends at the tick 59 seconds later, when the count reaches 0.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainingSeconds--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // At zero the UI is reset, the recorder stopped and the timer cancelled,
                        // so no further ticks run.
                        if (remainingSeconds <= 0) {
                            stopRecording();
                            finishRecording();
                            countdownTimer.cancel();
                        } else {
                            voiceText.setText("录音剩余时间" + remainingSeconds + "秒");
                        }
                    }
                });
            }
        }, 0, 1000);
    }


    @Override
    public void onClick(View v) {
        // Save has no case here and falls to default.
        switch (v.getId()) {
            case R.id.zsfb_voice_action://录音
                //分为两种情况,一种是开始录制,另一种是结束录制
                if (v.getTag().equals("0")) {
                    //开始录制
                    startRecording();
                } else if (v.getTag().equals("1")) {
                    //结束录制
                    countdownTimer.cancel();
                    finishRecording();
                }
                break;
            case R.id.zsfb_voice_try: //试听
                playRecording();
                break;
            case R.id.zsfb_voice_com: //完成
                // Mixes the recorded m4a path with a.wav in the same storage folder. The Speex
                // task then reads pcmFilePath, the file that mix writes.
                mixRawAudioBytes(recordPath, Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/a.wav");//混合音频并转为wav
                //编码为speex
                encodeSpeexInBackground(pcmFilePath, spxFilePath);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent w = getIntent();
        audioPath = w.getStringExtra("audioUrl");
        // Either a "time" extra or an audio URL counts as an existing recording, so the status
        // text is set before the views are wired.
        if (!StringUtil.isEmpty(w.getStringExtra("time")) || !StringUtil.isEmpty(audioPath)) {
            this.voiceText.setText("录音已录制");
        }
        // Runs after audioPath is read, because initViews uses it to decide whether playback
        // starts enabled.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doDispose();
    }

    /**
     * Cancels the countdown and releases the player and recorder when the activity is destroyed.
     */
    private void doDispose() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (mePlayer != null) {
            mePlayer.release();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
    }

    /**
     * Holds the buffer size shared by the mix task and the WAV copy; it stays 0 until the first
     * mix runs.
     */
    private static class AudioBufferConfig {
        private static int minBufferSize = 0;
    }

    /**
     * One Speex input frame: samples holds up to frameSize values, and sampleCount says how many
     * are valid.
     */
    class RawAudioData {
        /**
         * 采样数目
         */
        private int sampleCount;
        /**
         * 采样点数据
         */
        private short[] samples = new short[frameSize];
    }

}
