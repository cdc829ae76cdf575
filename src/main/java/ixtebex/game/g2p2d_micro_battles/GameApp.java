/*
 * Holds state shared across screens: it sets up sound once, keeps the Bluetooth device chosen for
 * a client game, and stores the level in private preferences.
 */
package ixtebex.game.g2p2d_micro_battles;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;

import sounds.SoundGame;

public class GameApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SoundGame.INIT(this);
    }

    /**
     * Writes through prefs, which only load assigns, so load must run first; GameView's
     * constructor calls it.
     */
    public void save(GameView v){
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("level",level);
        edit.commit();
    }
    public void load(GameView v){
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE) ;
        level = prefs.getInt("level", 0) ;
    }
    public int level = 0 ;
    public BluetoothDevice device;
    private SharedPreferences prefs = null ;
}
