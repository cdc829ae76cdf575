/*
 * Flies a projectile that falls under constant gravity, turns to face its velocity and leaves a
 * smoke puff every fifth frame. Each frame it tests its centre against the target's bounding box.
 * On a hit it removes itself and damages the target through hud(). It then moves a target that
 * still has lives to a random height; a target left with no lives gets destroy effects, lose() is
 * called on it and win() on the owner. The constructor adds the bullet to gv.sprites itself, so
 * callers only set position and velocity.
 */
package sprites;

import android.graphics.Canvas;

import effects.destroies.DestroyItem;
import effects.destroies.DestroyMultiSmokeUp;
import effects.destroies.SmokeBullet;

import ixtebex.game.g2p2d_micro_battles.GameView;
import ixtebex.game.g2p2d_micro_battles.R;

import sounds.SoundGame;

import utilities.ResHandler;

/**
 * Projectile fired by playerOwn at playerTarget. Firing it sets the owner's canShoot to false;
 * removing it through destroy() sets it back to true.
 */
public class Bullet extends Sprite{

    private float gravity = 0.25f;
    private Player playerTarget;
    private Player playerOwn;
    private int iupdate;

    public Bullet(GameView gameView, Player playerTarget, Player playerOwn){
        super(gameView);
        this.playerTarget = playerTarget;
        this.playerOwn = playerOwn;
        playerOwn.canShoot = false;
        gameView.sprites.add(this);
        w = 42;
        h = 16;
        pathGames = ResHandler.GetPathFromTextFile(gameView.ga, "bullet.txt");
    }

    @Override
    public void draw(Canvas g) {
        if(pathGames==null)
            return;

        g.save();
        g.translate(x,y);
        g.rotate(a);
        g.translate(-w/2, -h/2);
        g.scale(1, -1);
        pathGames.get(0).draw(g);
        g.restore();

    }

    @Override
    public void update() {
        // iupdate counts frames, so a SmokeBullet is spawned on frames 5, 10, 15 and so on.
        iupdate++;
        if(iupdate % 5==0)
        new SmokeBullet(this);
        x += vx;
        y += vy;

        // Gravity is added after the move, so a shot fired straight right at 16 px per frame has
        // dropped 0.25, 0.75, 1.5 px after its first three frames.
        vy += gravity;

        // point the bullet along its flight direction
        a = (float)Math.toDegrees(Math.atan2(vy,vx));

        if(crashPlayer()){
            // destroy() runs before the hit is handled, so the owner's canShoot is already true
            // when win() or lose() run.
            destroy();
            new DestroyMultiSmokeUp(playerTarget);
            playerTarget.hud();
            SoundGame.PLAY(R.raw.hud);
            // live is read after hud() has had the chance to decrement it, so the hit that takes
            // it to zero ends the round.
            if(playerTarget.live>0)
                playerTarget.moveRandom();
            else{
                new DestroyItem(playerTarget, false);
                new DestroyItem(playerTarget.weapon, false);
                playerTarget.lose();
                playerOwn.win();
            }
        }
        // A bullet that misses is removed once y passes 960, which also lets its owner fire again.
        if(y>960){
            destroy();
        }

    }
    // true when the bullet is inside the target's bounding box
    private boolean crashPlayer(){
        // The target's x and y are its centre, so the box spans half its width and half its height
        // each way.
        if(x<playerTarget.x-playerTarget.w/2)
            return false;
        // Edges count as inside, because only strictly greater or smaller values return false.
        if(x>playerTarget.x+playerTarget.w/2)
            return false;
        if(y<playerTarget.y-playerTarget.h/2)
            return false;
        if(y>playerTarget.y+playerTarget.h/2)
            return false;
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        playerOwn.canShoot = true;
    }
}
