/*
 * Base class for game objects, holding centre position, angle a, velocities, size, vector paths
 * and sprite-sheet animation state. The default draw() moves to the centre, shifts by half the
 * size and flips y before drawing the first path, so path data is laid out y-up from its
 * bottom-left corner. Subclasses override update() for per-frame motion and destroy() for removal,
 * whose default takes the sprite out of gv.sprites.
 */
package sprites;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ixtebex.game.g2p2d_micro_battles.GameView;

import graphics.PathGame;

import java.util.List;
import java.util.Map;

public class Sprite {
    public float x, y;
    public float a;
    public float va;
    public float vx, vy;
    public float w, h;
    public List<PathGame> pathGames;
    public int textureU, textureV;
    protected int actionId;
    protected Map<Integer, int[]> actions;
    protected int[] action;
    protected int frameId;
    protected Rect src, dst;
    public boolean flipx, flipy;

    protected Paint pa;

    public GameView gv;

    public int u, v;


    private long lastFrameTime;
    /**
     * Integer division gives 1000/100 = 10, times 16, so 160 ms.
     */
    private int frameDuration = 1000/100 * 16;

    public Sprite(GameView gameView){
        pa = new Paint();
        // Defaults are a red stroke, which subclasses overwrite as needed.
        pa.setColor(0xffff0000);
        pa.setStyle(Paint.Style.STROKE);

        textureU = 1;textureV = 1;

        this.gv = gameView;
    }

    public void draw(Canvas g){
        g.save();
        g.translate(x,y);
        g.translate(-w / 2, -h / 2);
        g.scale(1, -1);
        // pathGames must hold at least one path when this default draw is used.
        pathGames.get(0).draw(g);
        g.restore();
    }

    public void setAction(int id){
        // actions must be loaded first; an unknown id leaves action null.
        this.action = actions.get(id);
        actionId = id;
    }

    public void update(){

    }

    public void destroy() {
        gv.sprites.remove(this);
    }
}
