/*
 * Reads an enemy rectangle from JSON and patrols it along one axis at 2 px per frame; move 0 means
 * horizontal and any other value means vertical. After each step it probes the midpoints of its
 * four edges against gv.map. The first probe that finds a solid tile or leaves the map reverses
 * both velocity components and ends the update. The position is not rolled back, so the reversed
 * velocity carries the enemy out on the next frame.
 */
package sprites;

import android.graphics.Canvas;
import android.graphics.Paint;

import ixtebex.game.g2p2d_micro_battles.GameView;

import org.json.JSONException;
import org.json.JSONObject;

import tiles.MapGame;

public class Enemy extends Sprite{

    private int move;

    public Enemy(GameView gameView, JSONObject jso) {
        super(gameView);

        try {
            x = jso.getInt("x");
            y = jso.getInt("y");
            w = jso.getInt("width");
            h = jso.getInt("height");

            // If the properties or move keys are missing, move stays 0 and the enemy patrols
            // horizontally.
            move = jso.getJSONObject("properties").getInt("move");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(move==0)
            vx = 2;
        else
            vy = 2;
        pa.setStyle(Paint.Style.FILL);
        pa.setColor(0xffff6363);
    }

    @Override
    public void draw(Canvas g) {
        g.drawRect(x, y, x + w, y + h, pa);
    }

    @Override
    public void update() {
        x += vx;
        y += vy;

        // reverse direction when any edge midpoint touches a solid tile
        if(crashMap((int)((x + w/2)/MapGame.xgrid),(int)((y + 1)/MapGame.ygrid))){
            vx = -vx;
            vy = -vy;
            return;
        }

        if(crashMap((int)((x + w/2)/MapGame.xgrid),(int)((y + h - 1)/MapGame.ygrid))){
            vx = -vx;
            vy = -vy;
            return;
        }
        if(crashMap((int)((x + 1)/MapGame.xgrid),(int)((y + h/2)/MapGame.ygrid))){
            vx = -vx;
            vy = -vy;
            return;
        }
        if(crashMap((int)((x + w - 1)/MapGame.xgrid),(int)((y + h/2)/MapGame.ygrid))){
            vx = -vx;
            vy = -vy;
            return;
        }

    }

    /**
     * Takes tile indices and treats any cell outside the map as solid, so an enemy can't leave the
     * map. The int casts truncate toward zero, so a coordinate of -0.5 maps to index 0, and only
     * one at -xgrid or less gives a negative index.
     */
    private boolean crashMap(int texx, int texy){
        if(texx<0)
            return true;
        if(texx>=MapGame.wT)
            return true;

        if(texy<0)
            return true;
        if(texy>=MapGame.hT)
            return true;
        if(gv.map.maps[texx][texy] == 0)
            return false;
        return true;
    }
}
