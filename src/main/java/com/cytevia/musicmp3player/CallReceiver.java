/*
 * Pauses music around incoming calls. On a ringing phone-state broadcast it sends a pause command
 * to StreamService if that player is playing, and marks the call. Once the phone returns to idle
 * after that ring, it sends the same command again if the shared status still reads play_pause.
 */
package com.cytevia.musicmp3player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static so the ringing mark carries over from one broadcast to the next, even when each
     * broadcast reaches a new receiver instance.
     */
    static boolean callRinging;
    TelephonyManager telManager;
    Context context;

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String callstate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        System.out.println("Call state " + callstate);
        //A PHONE_STATE broadcast will be received here,
        // and we pause playback while a call is ringing.
        Bundle callData = intent.getExtras();
        if (callData != null) {
            String number = callData.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            System.out.println("Incomming Number :...." + number);
        }
        if (callstate.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            System.out.println("Ringing statte");

            // The mark is only set when something was actually playing, so a call that rings while
            // music is stopped leaves the idle branch with nothing to do.
            if (StreamService.stream != null && StreamService.stream.isPlaying()) {
                callRinging = true;
                PlayerMainActivity.status = "play_pause";
                Intent pauseSong = new Intent(context, StreamService.class);
                pauseSong.putExtra("cmd", StreamService.ACTION_PAUSE);
                context.startService(pauseSong);
            }
        } else if (callstate.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            //A call is dialing, active or on hold
        } else if (callstate.equals(TelephonyManager.EXTRA_STATE_IDLE) && callRinging) {
            //call is in idle state after ringing

            System.out.println("call idel state");
            if (StreamService.stream != null && PlayerMainActivity.status == "play_pause") {
                PlayerMainActivity.status = "play_pause";
                Intent pauseSong = new Intent(context, StreamService.class);
                pauseSong.putExtra("cmd", StreamService.ACTION_PAUSE);
                context.startService(pauseSong);
            }
            // Cleared after the idle handling, so a later idle broadcast without a new ring does
            // nothing.
            callRinging = false;
        }
    }

}
