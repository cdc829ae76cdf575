/*
 * Base for full-screen states drawn as sprites: it gives subclasses a paint that starts red and
 * show, accuracy and onTouch hooks that do nothing until overridden.
 */
package screens;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import ixtebex.game.g2p2d_micro_battles.GameView;

import sprites.Sprite;

public class Screen extends Sprite {
    protected Paint pa;

    public Screen(GameView gv) {
        super(gv);
        pa = new Paint();
        pa.setColor(Color.RED);
    }

    public void show() {

    }

    protected String accuracy() {
        return "...";
    }

    public void onTouch(MotionEvent e) {

    }
}
