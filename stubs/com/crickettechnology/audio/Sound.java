/*
 * Stand-in for Cricket Audio's Sound: no sound device, so what would be heard is logged under the
 * tag "CricketAudio" ("bgm1: play, loop -1, volume 0.5", "bgm1: stop", ...). A sound plays its
 * bank length (loop count + 1) times on SystemClock.uptimeMillis, paused time not counted; a loop
 * count of -1 plays until stopped.
 */
package com.crickettechnology.audio;

import android.os.SystemClock;
import android.util.Log;

public final class Sound {
    private final String name;
    private final long length;
    private boolean playing;
    private boolean paused;
    private boolean destroyed;
    private int loopCount;
    private float volume = 1f;
    // Milliseconds played before the current run, and the uptime at which that run began.
    private long played;
    private long runStart;

    private Sound(String name, long length) {
        this.name = name;
        this.length = length;
    }

    public static Sound newBankSound(Bank bank, String name) {
        Long length = bank == null ? null : bank.lengths.get(name);
        return length == null ? null : new Sound(name, length);
    }

    private void log(String what) {
        Log.i("CricketAudio", name + ": " + what);
    }

    public void play() {
        if (destroyed) {
            return;
        }
        playing = true;
        played = 0;
        runStart = SystemClock.uptimeMillis();
        log("play, loop " + loopCount + ", volume " + volume);
    }

    public boolean isPlaying() {
        long elapsed = played + (paused ? 0 : SystemClock.uptimeMillis() - runStart);
        if (playing && loopCount >= 0 && elapsed >= length * (loopCount + 1L)) {
            playing = false;
        }
        return playing;
    }

    public void stop() {
        if (isPlaying()) {
            log("stop");
        }
        playing = false;
    }

    public void setPaused(boolean pause) {
        if (pause == paused) {
            return;
        }
        if (pause) {
            played += SystemClock.uptimeMillis() - runStart;
        } else {
            runStart = SystemClock.uptimeMillis();
        }
        paused = pause;
        log(pause ? "pause" : "resume");
    }

    public boolean isPaused() {
        return paused;
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (isPlaying()) {
            log("volume " + volume);
        }
    }

    public void destroy() {
        playing = false;
        destroyed = true;
        log("destroy");
    }
}
