/*
 * Plays the second player, starting at x 490 with angle 180 and drawn mirrored. Its overrides
 * repeat Player's logic from the client side, sending through gv.ga.thrClient with the same codes
 * 2 and 0. In single-player mode update() runs an AI that aims at gv.player. All its bullets
 * target gv.player. In single-player mode lose() and win() are crossed: PlayerB losing calls
 * gv.win() and PlayerB winning calls gv.lose().
 */
package sprites;

import android.graphics.Canvas;

import ixtebex.game.g2p2d_micro_battles.GameView;
import ixtebex.game.g2p2d_micro_battles.R;

import sounds.SoundGame;

public class PlayerB extends Player{

    public PlayerB(GameView gameView) {
        super(gameView);
        pa.setColor(0xff0000ff);

        a = 180;
        va = 1;
    }

    @Override
    public void init() {
        super.init();
        x = 490;
    }

    @Override
    public void draw(Canvas g) {

        if(live<=0)
            return;
        bobOffset += bobStep;
        if(bobOffset>2||bobOffset<-2)
            bobStep=-bobStep;

        smoothX += (x - smoothX)/4;
        smoothY += (y - smoothY)/4 + bobOffset;


        weapon.x = smoothX;
        weapon.y = smoothY;
        weapon.a = a;
        weapon.draw(g);

        g.save();
        g.translate(smoothX,smoothY);
        // mirrored horizontally to face the other player
        g.scale(-1, 1);
        g.translate(-w/2, -h/2);
        g.scale(1, -1);
        pathGames.get(0).draw(g);
        g.restore();

        // Only the client shows this player's pointer.
        if(gv.ga.isClient()) {
            pointer.update();
            pointer.draw(g);
        }
    }

    @Override
    public void update() {
        // The AI fires only while gv.status is 0; shootOnePlay() itself enforces canShoot and the
        // delay.
        if(gv.status==0)
            if(gv.ga.isOnePlay())
                shootOnePlay();

    }

    @Override
    public void shoot() {
        if(!canShoot)
            return;
        long tNow = System.currentTimeMillis();
        if(tNow - tshoot <= dtshoot)
            return;

        tshoot = System.currentTimeMillis();
        countShoot++;
        // Unlike Player.shoot(), this targets gv.player.
        Bullet bullet = new Bullet(gv,gv.player,this);
        bullet.x = x;
        bullet.y = y;

        double dangle = Math.toRadians(a);
        bullet.vx = (float)Math.cos(dangle) * 16;
        bullet.vy = (float)Math.sin(dangle) * 16;
        SoundGame.PLAY(R.raw.tach);
    }

    public void shootOnePlay() {
        if(!canShoot)
            return;
        long tNow = System.currentTimeMillis();
        // This check uses the delay chosen at the previous shot; the new delay is picked below.
        if(tNow - tshoot <= dtshoot)
            return;


        // aim at the player, with a random spread that shrinks as the level rises
        float dx = gv.player.x - x;
        float dy = gv.player.y - y;
        a = (float)Math.toDegrees(Math.atan2(dy,dx));
        // At level 1 ang is 70, so 0 to 69 degrees are added to the exact aim; from level 7 up the
        // floor of 16 gives 0 to 15, always on the same side.
        int ang = 80-gv.app.level*10;
        if(ang<16)
            ang = 16;
        a += random.nextInt(ang);

        // At level 2 dt is 4000, so the next gap is 200 to 4199 ms; from level 6 up it is 200 to
        // 399 ms.
        int dt = 6000 - gv.app.level * 1000;
        if(dt>0)
            dtshoot = random.nextInt(dt)+200;
        else
            dtshoot = random.nextInt(200)+200;

        tshoot = System.currentTimeMillis();
        countShoot++;
        Bullet bullet = new Bullet(gv,gv.player,this);
        bullet.x = x;
        bullet.y = y;

        double dangle = Math.toRadians(a);
        bullet.vx = (float)Math.cos(dangle) * 16;
        bullet.vy = (float)Math.sin(dangle) * 16;
        SoundGame.PLAY(R.raw.tach);
    }

    @Override
    public void hud() {
        // The client decrements its own lives and sends code 2 with the new value; every other
        // mode only decrements.
        if(gv.ga.isClient()){
            live--;
            gv.ga.thrClient.send(2);
            gv.ga.thrClient.send(live);

        }
        else{
            live--;
        }
    }

    @Override
    public void moveRandom() {
        if(gv.ga.isClient()){
            // Unlike Player.moveRandom(), h/2 is not subtracted, so the centre lands from 300 to
            // 699.
            y = (random.nextInt(400)+300);
            gv.ga.thrClient.send(0);
            gv.ga.thrClient.send(y);
        }
        else{
            y = (random.nextInt(400)+300);
        }
    }

    @Override
    public void lose() {
        if(gv.ga.isClient()){
            gv.lose();
        }
        else if(gv.ga.isOnePlay()){
            gv.win();
        }
    }

    @Override
    public void win() {
        if(gv.ga.isClient()){
            gv.win();
        }
        else if(gv.ga.isOnePlay()){
            gv.lose();
        }
    }
}
