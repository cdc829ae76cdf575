/*
 * Plays sound effects from one shared SoundPool of five streams, with all state static. INIT loads
 * each int field of R.raw and records the pool id under both the resource id and the field name.
 * PLAY(int) also loads a resource it has not seen, through GameView.CTX, while PLAY(String) uses
 * only the names from INIT. MAIN prepares a looping or one-shot MediaPlayer without starting it.
 */
package sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import ixtebex.game.g2p2d_micro_battles.GameView;
import ixtebex.game.g2p2d_micro_battles.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SoundGame {
    private static SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    private static Map<String, Integer> sounds = new HashMap<>();
    private static Map<Integer, Integer> soundIds = new HashMap<>();

    // Preloads every raw resource into the sound pool, keyed by resource id and by name
    public static void INIT(Context context) {
        String packageName = context.getPackageName();
        for (Field f : R.raw.class.getFields()) {
            // Only int fields of R.raw are resource ids, so other field types are passed over.
            if (f.getType().getName().equals("int")) {
                String name = f.getName();
                int id = context.getResources().getIdentifier(name, "raw", packageName);
                // SoundPool loads in the background, so a play right after INIT can stay silent
                // until the sample is ready.
                int idx = soundPool.load(context, id, 1);
                soundIds.put(id, idx);
                sounds.put(name, idx);
            }
        }

    }

    public static void PLAY(int resid) {
        Integer soundID = soundIds.get(resid);
        if (soundID==null){
            // The new pool id is cached so later calls reuse it; this first call plays straight
            // after load and may be too early to be heard.
            soundID = soundPool.load(GameView.CTX,resid,1);
            soundIds.put(resid,soundID);
        }
        soundPool.play(soundID, 1, 1, 1, 0, 1);
    }

    public static void PLAY(String soundName) {
        // Names are those of res/raw. An unknown name gives null, and unboxing it throws
        // NullPointerException.
        soundPool.play(sounds.get(soundName), 1, 1, 1, 0, 1);
    }

    private static MediaPlayer mPlayer;

    public static void MAIN(Context context, int resid, boolean loop) {
        // Each call builds a new player and replaces the previous reference in mPlayer.
        mPlayer = MediaPlayer.create(context, resid);
        mPlayer.setLooping(loop);
    }

    public static void PLAY() {

    }

    public static void STOP() {

    }

}
