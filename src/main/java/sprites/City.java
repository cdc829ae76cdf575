/*
 * Scrolls a city backdrop left by 4 px per frame at height 610. Once its centre passes -w/2,
 * start() places it just beyond the right edge and the scroll repeats.
 */
package sprites;

import ixtebex.game.g2p2d_micro_battles.GameView;

import utilities.ResHandler;

public class City extends Sprite {



    public City(GameView gameView){
        super(gameView);
        pathGames = ResHandler.GetPathFromTextFile(gameView.ga, "city.txt");
        w=540f;h=100f;
        gameView.sprites.add(this);
        y = 610;
        vx = -4;

    }

    @Override
    public void update() {
        x += vx;
        y += vy;

        // wrap around once the city has scrolled off the left edge
        if(x<-w/2){
            start();
        }
    }

    private void start() {
        vx = -4;
        // With w 540 the centre restarts at gv.w + 270, so the left edge sits exactly at the right
        // border.
        x = gv.w + w / 2;
        y = 610;
    }
}
