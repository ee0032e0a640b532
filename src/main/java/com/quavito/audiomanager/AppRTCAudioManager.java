/*
 * start and stop bracket one session. start saves the audio mode, speakerphone and microphone
 * mute, takes focus, switches to communication mode and picks the output; stop restores the saved
 * values in the opposite order. The output is chosen in updateAudioDevice, which runs once from
 * start and again on each headset plug broadcast, and the listener hears about it only when the
 * choice changes. No lock is taken, and mRunning alone guards the session state.
 */
package com.quavito.audiomanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Puts the device audio in call mode while a WebRTC session runs: audio focus on the voice call
 * stream, MODE_IN_COMMUNICATION, and the output on the wired headset when one is plugged in, else on
 * the speaker phone. stop() puts back the mode, speaker and microphone state found at start().
 */
public class AppRTCAudioManager {

    private static final String LOG_TAG = AppRTCAudioManager.class.getSimpleName();

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private AudioManagerEvents mAudioManagerEvents;
    /**
     * Makes a repeated start or stop do nothing, so the saved values are taken only by the first
     * start.
     */
    private boolean mRunning;
    private int mSavedAudioMode;
    private boolean mSavedSpeakerphoneOn;
    private boolean mSavedMicrophoneMute;
    /**
     * NONE outside a session, so the first choice after start always differs from it and is
     * reported.
     */
    private AudioDevice mSelectedAudioDevice = AudioDevice.NONE;

    private final BroadcastReceiver mWiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A state of 1 means plugged in; a missing extra reads as 0, which counts as
            // unplugged.
            updateAudioDevice(intent.getIntExtra("state", 0) == 1);
        }
    };

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(LOG_TAG, "onAudioFocusChange: " + focusChange);
                }
            };

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context.getApplicationContext());
    }

    private AppRTCAudioManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mAudioManagerEvents = audioManagerEvents;
        // Saved before any of the calls below change these values.
        mSavedAudioMode = mAudioManager.getMode();
        mSavedSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
        mSavedMicrophoneMute = mAudioManager.isMicrophoneMute();

        mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setMicrophoneMute(false);
        // Chosen before the receiver is registered, so the listener learns the current device at
        // once. The plug broadcast is sticky and may arrive again right after registering, but an
        // unchanged choice is not reported twice.
        updateAudioDevice(mAudioManager.isWiredHeadsetOn());
        mContext.registerReceiver(mWiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        // Unregistered first so that no plug event can change the speaker after it has been
        // restored.
        mContext.unregisterReceiver(mWiredHeadsetReceiver);
        mAudioManager.setSpeakerphoneOn(mSavedSpeakerphoneOn);
        mAudioManager.setMicrophoneMute(mSavedMicrophoneMute);
        mAudioManager.setMode(mSavedAudioMode);
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        mAudioManagerEvents = null;
        mSelectedAudioDevice = AudioDevice.NONE;
    }

    private void updateAudioDevice(boolean wiredHeadsetPlugged) {
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            available.add(AudioDevice.EARPIECE);
        }
        if (wiredHeadsetPlugged) {
            available.add(AudioDevice.WIRED_HEADSET);
        }
        // EARPIECE can be listed as available but is never selected.
        AudioDevice selected = wiredHeadsetPlugged ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        // Set on every call, even when the choice is unchanged.
        mAudioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        if (selected != mSelectedAudioDevice) {
            mSelectedAudioDevice = selected;
            if (mAudioManagerEvents != null) {
                mAudioManagerEvents.onAudioDeviceChanged(selected, available);
            }
        }
    }
}
