/*
 * Rings or vibrates for an incoming call while a client is bound. onCreate checks the ringer mode:
 * normal plays the default ringtone and runs a main-thread Handler loop that restarts it, vibrate
 * starts a repeating vibration pattern, and silent does nothing. Clients bind through LocalBinder
 * to get the service instance. onUnbind stops the ringtone, cancels vibration and removes every
 * pending Handler callback, which ends the loop.
 */
package com.norvador.whatsmock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class CallReceiveService extends Service {

    /**
     * Main-looper Handler shared by the ringtone loop and the cleanup in onUnbind.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocalBinder binder = new LocalBinder();
    private Vibrator vibrator;
    private Ringtone ringtone;
    // Restarts the ringtone every 3 seconds once it has stopped
    private final Runnable ringtoneLoop = new Runnable() {
        @Override
        public void run() {
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
            // Reposts itself every time, so the loop runs until onUnbind removes its callbacks.
            handler.postDelayed(this, 3000);
        }
    };

    private void playRingtone() {
        try {
            Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultRingtone);
            ringtone.play();
            // The first check runs 3 s after the initial play; if the ringtone is still playing,
            // the loop just waits another 3 s.
            handler.postDelayed(ringtoneLoop, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void vibrate() {
        try {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // Waveform of 0 ms delay, 1000 ms on and 1000 ms off; repeat index 0 loops the
                // whole pattern until cancel().
                long[] mVibratePattern = new long[]{0, 1000, 1000};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect vibe = VibrationEffect.createWaveform(mVibratePattern, 0);
                    vibrator.vibrate(vibe);
                } else {
                    vibrator.vibrate(mVibratePattern, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int ringMode = audioManager.getRingerMode();
            switch (ringMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    playRingtone();
                    break;
                // Silent mode and any unknown mode share the default branch and produce neither
                // sound nor vibration.
                case AudioManager.RINGER_MODE_SILENT:
                default:
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    vibrate();
                    break;
            }
        } catch (Exception e) {
            // If the AudioManager lookup or its ringer-mode query throws, vibration is used as a
            // fallback.
            e.printStackTrace();
            vibrate();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }
            if (vibrator != null) {
                vibrator.cancel();
            }

            if (handler != null) {
                // A null token removes all callbacks and messages, including the reposted
                // ringtoneLoop.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public CallReceiveService getService() {
            return CallReceiveService.this;
        }
    }


}
