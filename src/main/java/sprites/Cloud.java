/*
 * Drifts a cloud leftwards. Whenever it leaves the screen, start() respawns it past the right edge
 * with a new random speed, offset and height; start() also does the first placement.
 */
package sprites;

import ixtebex.game.g2p2d_micro_battles.GameView;

import java.util.Random;

import utilities.ResHandler;

public class Cloud extends Sprite {

    private Random random = new Random();

    public Cloud(GameView gameView) {
        super(gameView);
        pathGames = ResHandler.GetPathFromTextFile(gameView.ga, "cloud.txt");
        w=150f;h=80f;
        start();
        gameView.sprites.add(this);

    }

    @Override
    public void update() {
        x += vx;
        y += vy;

        // respawn off the right edge once the cloud has left the screen
        if(x<-w/2){
            start();
        }
    }

    private void start() {
        // nextInt(8)+2 gives a leftward speed of 2 to 9 px per frame.
        vx = -(random.nextInt(8)+2);
        // The extra random offset of 0 to gv.w-1 staggers the clouds; nextInt needs gv.w to be at
        // least 1.
        x = gv.w + w / 2 + random.nextInt((int)gv.w);
        // Height is picked from 100 to 249.
        y = random.nextInt(150)+100;
    }
}
