/*
 * Turns an incoming broadcast into the incoming-call screen. When the Intent carries extras, it
 * copies them into a new Intent for ReceiveCallActivity and starts that activity in a new task
 * while holding a partial wake lock.
 */
package com.norvador.whatsmock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.norvador.whatsmock.ReceiveCallActivity;

public class CallReceiveBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored, so the call screen only opens when there is data
        // to pass on.
        if (intent != null && intent.getExtras() != null) {
            Intent intentCall = new Intent(context, ReceiveCallActivity.class);
            intentCall.putExtras(intent.getExtras());
            // A receiver's Context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock fullWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WhatsMock:waketag");
                // The 10000 ms timeout lets the lock expire on its own if release is never
                // reached.
                fullWakeLock.acquire(10000);
                context.startActivity(intentCall);
                fullWakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
