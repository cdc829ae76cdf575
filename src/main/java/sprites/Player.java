/*
 * Holds the left player's vector art, its Weapon and Pointer, and the shooting, damage,
 * repositioning and win/lose logic that PlayerB overrides. update() is empty, so the player moves
 * only through init() and moveRandom(). draw() eases a smoothed position toward x,y plus a bobbing
 * offset, and draws the weapon there at the player's angle a. In server mode hud() and
 * moveRandom() send a code and then a value through gv.ga.thrServer: 2 with the new lives, and 0
 * with the new y.
 */
package sprites;

import android.graphics.Canvas;
import android.graphics.Rect;

import ixtebex.game.g2p2d_micro_battles.GameView;
import ixtebex.game.g2p2d_micro_battles.R;

import java.util.Random;

import sounds.SoundGame;

import utilities.ResHandler;

public class Player extends Sprite {

    /**
     * Counts fired bullets and is reset by init().
     */
    public int countShoot;
    public int live = 10;
    public boolean looking;
    protected float smoothX, smoothY;
    protected Random random = new Random();

    public Weapon weapon;
    public boolean canShoot = true;

    protected float bobStep = 0.1f, bobOffset;

    /**
     * tshoot is the time of the last shot in ms; a new shot needs more than dtshoot ms to have
     * passed.
     */
    protected long tshoot;
    protected int dtshoot = 200;
    public int winRound;

    protected Pointer pointer;

    public Player(GameView gameView){
        super(gameView);
        textureU = 3;
        textureV = 3;

        pathGames = ResHandler.GetPathFromTextFile(gameView.ga, "playervec.txt");

        actions = ResHandler.GetMapIntArrayInt(gameView.getContext(),"player.txt");
        setAction(0);

        src = new Rect();
        dst = new Rect();

        w = 24;h = 30;

        pa.setColor(0xff00ff00);
        pa.setStrokeWidth(2);

        va = 1;
        a = 0;

        // The Weapon constructor adds the weapon to gv.sprites; the player itself is not added
        // here.
        weapon = new Weapon(this);
        weapon.x = x;
        weapon.y = y;


        va = -1;

        pointer = new Pointer(this);
    }

    @Override
    public void draw(Canvas g) {
        if(live<=0)
            return;
        // idle bobbing between -2 and 2
        bobOffset += bobStep;
        // bobStep flips sign once the offset passes ±2, so bobOffset sweeps about -2.1 to 2.1.
        if(bobOffset>2||bobOffset<-2)
            bobStep=-bobStep;

        // ease the drawn position towards the actual position
        smoothX += (x - smoothX)/4;
        // bobOffset is added into smoothY each frame, and the quarter pull back toward y balances
        // it when smoothY is about y + 4 × bobOffset, so the drawn body bobs roughly 8 px each
        // way.
        smoothY += (y - smoothY)/4 + bobOffset;

        weapon.x = smoothX;
        weapon.y = smoothY;
        weapon.a = a;
        weapon.draw(g);

        g.save();
        g.translate(smoothX,smoothY);
        g.translate(-w/2, -h/2);
        g.scale(1, -1);
        pathGames.get(0).draw(g);
        g.restore();

        // Only the local side's player shows the pointer: server or single-player here.
        if(gv.ga.isServer()||gv.ga.isOnePlay()){
            pointer.update();
            pointer.draw(g);
        }
    }

    @Override
    public void update() {
    }

    public void init(){
        x = 50;
        // With h 30 this puts the centre at 685, so the bottom edge rests at 700.
        y = 700 - h/2;
        countShoot = 0;
        live = 10;
        dtshoot = 200;
    }



    @Override
    public void destroy() {
        SoundGame.PLAY("fail");
        gv.lose();
    }

    public void shoot() {
        if(!canShoot)
            return;
        long tNow = System.currentTimeMillis();
        // With dtshoot 200, after a shot at t = 1000 the next one is refused until t > 1200.
        if(tNow - tshoot <= dtshoot)
            return;
        tshoot = System.currentTimeMillis();
        countShoot++;
        // Bullets from this class always target gv.playerB.
        Bullet bullet = new Bullet(gv,gv.playerB,this);
        bullet.x = x;
        bullet.y = y;

        double dangle = Math.toRadians(a);
        // Speed is 16 px per frame along angle a in degrees; a = 0 gives vx 16 and vy 0.
        bullet.vx = (float)Math.cos(dangle) * 16;
        bullet.vy = (float)Math.sin(dangle) * 16;
        SoundGame.PLAY(R.raw.tach);
    }

    public void moveRandom() {
        if(gv.ga.isServer()){
            // The centre lands between 300 - 15 and 699 - 15, that is 285 to 684, with h 30.
            y = (random.nextInt(400)+300) - h/2;
            gv.ga.thrServer.send(0);
            gv.ga.thrServer.send(y);

        }
        else if(gv.ga.isOnePlay()){
            y = (random.nextInt(400)+300) - h/2;
        }
    }

    /**
     * Only the server reports the result to gv; in other modes this does nothing.
     */
    public void lose(){
        if(gv.ga.isServer()){
            gv.lose();
        }
    }

    public void win(){
        if(gv.ga.isServer()){
            gv.win();
        }
    }

    /**
     * In client mode the lives are left unchanged here.
     */
    public void hud() {
        if(gv.ga.isServer()){
            live--;
            gv.ga.thrServer.send(2);
            gv.ga.thrServer.send(live);

        }
        else if(gv.ga.isOnePlay()){
            live--;
        }
    }
}
