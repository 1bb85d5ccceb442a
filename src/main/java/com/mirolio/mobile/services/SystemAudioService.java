package com.mirolio.mobile.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import app.chat3.AppGlobals;
import app.chat3.MicRecorder;

import com.taldatro.patch.MicWaveView;

/**
 * Sends the device's own playback (music, videos, games) to the room instead of the microphone
 * while the user holds the mic. Started by CommandHandler with the screen-capture grant in the
 * extras RESULT_CODE and DATA_INTENT (Android 10 and later); it captures 16 kHz mono PCM through
 * MediaProjection and sends it as MicRecorder does. It stops itself when the user leaves the mic.
 */
public class SystemAudioService extends Service {
    private static final int NOTIFICATION_ID = 4101;
    private static final String CHANNEL_ID = "system_audio";

    private MediaProjection projection;
    private volatile boolean capturing = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || capturing) return START_NOT_STICKY;
        // A media projection may only be taken once the service is in the foreground.
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "System audio", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle("System audio is sent to the room")
                .build();
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);

        MediaProjectionManager mpm = getSystemService(MediaProjectionManager.class);
        Intent grant = intent.getParcelableExtra("DATA_INTENT");
        projection = grant == null ? null : mpm.getMediaProjection(intent.getIntExtra("RESULT_CODE", 0), grant);
        if (projection == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        capturing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                captureLoop();
            }
        }, "SystemAudioCapture").start();
        return START_NOT_STICKY;
    }

    private void captureLoop() {
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(android.media.AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(android.media.AudioAttributes.USAGE_GAME)
                .addMatchingUsage(android.media.AudioAttributes.USAGE_UNKNOWN)
                .build();
        AudioRecord recorder = new AudioRecord.Builder()
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(MicRecorder.SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build())
                .setBufferSizeInBytes(MicRecorder.FRAME_BYTES * 4)
                .setAudioPlaybackCaptureConfig(config)
                .build();
        byte[] buf = new byte[MicRecorder.FRAME_BYTES];
        try {
            recorder.startRecording();
            MicWaveView.setActive(true);
            while (capturing && AppGlobals.currentUser != null && AppGlobals.currentUser.micState == 1
                    && MicRecorder.readFully(recorder, buf)) {
                MicWaveView.updateAmplitude(buf, buf.length);
                MicRecorder.sendFrame(AppGlobals.currentUser.mode, buf, buf.length);
            }
        } finally {
            MicWaveView.setActive(false);
            recorder.stop();
            recorder.release();
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        capturing = false;
        if (projection != null) projection.stop();
        super.onDestroy();
    }
}
