/*
 * Wraps a single sound in its own SoundPool with two streams and plays it from new threads. start
 * plays it once and blocks further starts for length milliseconds. start(loop, times) plays it up
 * to times times, length milliseconds apart, until stop clears isPlaying. stop halts the last
 * stream and lets starts run again.
 */
package sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class Sound {
    private SoundPool soundPool;
    private int soundID, playID;
    private boolean canPlay, isPlaying;
    private int length;
    private float volume;

    public Sound(Context context, String fileName) {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        canPlay = true;
        isPlaying = false;
        volume = 1f;
        try {
            // play() takes the id that load() returns; playID keeps the stream id. If opening
            // fails soundID stays 0.
            soundID = soundPool.load(context.getAssets().openFd(fileName), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * length is the gap in milliseconds between plays and the lockout after one; the other
     * constructor leaves it 0, so start unlocks almost at once and repeats follow one another.
     */
    public Sound(Context context, String fileName, int length) {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        canPlay = true;
        isPlaying = false;
        volume = 1f;
        this.length = length;

        try {
            soundID = soundPool.load(context.getAssets().openFd(fileName), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (canPlay) {
            canPlay = false;
            // Sleeping on a new thread keeps the caller from blocking while canPlay stays false
            // for length milliseconds.
            new Thread() {
                @Override
                public void run() {
                    playID = soundPool.play(soundID, volume, volume, 1, 0, 1);
                    try {
                        Thread.sleep(length);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    canPlay = true;
                }
            }.start();
        }
    }

    public void start(int loop, int times) {
        if (canPlay) {
            canPlay = false;
            // canPlay is not set back when this series ends, so after it only stop lets either
            // start run again.
            isPlaying = true;
            new Thread() {
                @Override
                public void run() {
                    // isPlaying is checked before each play, so stop ends the series after the
                    // current sleep; times 3 with length 500 plays at about 0, 500 and 1000 ms.
                    for (int i = 0; i < times && isPlaying; i++) {
                        playID = soundPool.play(soundID, volume, volume, 1, 0, 1);
                        try {
                            Thread.sleep(length);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    public void stop() {
        isPlaying = false;
        // Only the latest stream id is held, so this halts the stream from the most recent play
        // call.
        soundPool.stop(playID);
        canPlay = true;
    }

    /**
     * Read at each play call, so it affects later plays, not a stream already sounding.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

}
