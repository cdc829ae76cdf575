/*
 * Draws a gun at its owner's smoothed position and angle; the owning Player sets x, y and a each
 * frame before calling draw(). Whenever the angle differs from the previous draw, it spawns a
 * WeaponTrace. The constructor adds the gun to gv.sprites, and nothing is drawn while the owner
 * has no lives.
 */
package sprites;

import android.graphics.Canvas;

import effects.destroies.WeaponTrace;

import utilities.ResHandler;

public class Weapon extends Sprite{

    private Player player;
    private float previousAngle;


    public Weapon(Player player){
        super(player.gv);
        this.player = player;
        pathGames = ResHandler.GetPathFromTextFile(gv.ga, "weapon.txt");
        gv.sprites.add(this);

        w = 60;h=20;
    }

    @Override
    public void draw(Canvas g) {
        if(player.live<=0)
            return;

        // leave a trace whenever the weapon has turned since the last frame
        if(previousAngle!=a)
            new WeaponTrace(this);

        g.save();
        g.translate(x,y);
        g.rotate(a);
        g.translate(-w / 2, -h / 2);
        g.scale(1, -1);
        pathGames.get(0).draw(g);
        g.restore();

        // Stored after drawing, so the next frame compares against the angle just shown.
        previousAngle = a;
    }
}
