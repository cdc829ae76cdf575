/*
 * Reads a coin's rectangle from a JSON object with x, y, width and height and draws it as a filled
 * yellow box with (x,y) as its top-left corner. Each frame it bobs a short way up or down.
 * destroy() plays a sound and swaps the coin in gv.sprites for a shrinking CointDestroy.
 */
package sprites;

import android.graphics.Canvas;
import android.graphics.Paint;

import ixtebex.game.g2p2d_micro_battles.GameView;

import org.json.JSONException;
import org.json.JSONObject;

import sounds.SoundGame;

public class Coin extends Sprite{

    private int count;

    public Coin(GameView gameView, JSONObject jso){
        super(gameView);
        // If a key is missing, the error is printed and later fields keep their zero defaults.
        try {
            x = jso.getInt("x");
            y = jso.getInt("y");
            w = jso.getInt("width");
            h = jso.getInt("height");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pa.setStyle(Paint.Style.FILL);
        pa.setColor(0xfff1e559);
        vy=0.2f;
    }

    @Override
    public void draw(Canvas g) {
        g.drawRect(x,y,x+w,y+h,pa);
    }

    @Override
    public void update() {
        y += vy;

        // bob up and down
        count++;
        // count climbs from 1 to 17 before it resets, so the coin moves 17 × 0.2 = 3.4 px before
        // turning.
        if(count>16){
            count=0;
            vy = -vy;
        }

    }

    @Override
    public void destroy() {
        SoundGame.PLAY("coin");
        gv.sprites.remove(this);
        gv.sprites.add(new CointDestroy(this));
    }
}
