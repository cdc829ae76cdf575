/*
 * Plays a win animation: a grey rectangle taken from the player's x, y, w and h turns 10° per
 * frame about its centre while shrinking by 0.9 each frame, after the "win" sound played when it
 * was built. After 37 updates the angle reaches 370, passes 360, and gv.win() is called on that
 * and every later update.
 */
package sprites;

import android.graphics.Canvas;
import android.graphics.Paint;

import ixtebex.game.g2p2d_micro_battles.GameView;

import sounds.SoundGame;

public class PlayerWin extends Sprite {

    public PlayerWin(GameView gameView, Player player){
        super(gameView);

        x = player.x;y = player.y;
        w = player.w;h = player.h;
        pa.setStyle(Paint.Style.FILL);
        pa.setColor(0xff404040);

        SoundGame.PLAY("win");
    }

    @Override
    public void draw(Canvas g) {
        g.save();
        g.rotate(a,x + w/2,y + h/2);
        g.drawRect(x,y,x + w,y + h,pa);
        g.restore();
    }

    @Override
    public void update() {
        // spin and shrink, then report the win after a full turn
        a += 10;
        w *= 0.9f;
        h *= 0.9f;

        if(a>360){
            gv.win();
        }
    }

}
