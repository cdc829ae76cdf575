/*
 * Runs the frame loop for one GameView: each pass updates the game, draws it on a locked canvas
 * and then sleeps out the rest of the frame.
 */
package ixtebex.game.g2p2d_micro_battles;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread {
    private SurfaceHolder mHolder;
    private GameView mySufaceView;
    /**
     * This is volatile so that a stop set from the UI thread is seen by the loop.
     */
    private volatile boolean running = false;

    static final long FPS = 60;

    public GameThread(GameView v) {
        this.mySufaceView = v;
        mHolder = v.getHolder();
    }
    public void setRunning(boolean b) {
        running = b;
    }
    public void run() {
        Canvas c;
        while (running) {
            c = null;
            long startTime = System.currentTimeMillis();
            mySufaceView.update();
            try {
                // lockCanvas can give null while the surface is unavailable; that frame's update
                // has still run, and only drawing is skipped.
                c = mHolder.lockCanvas();
                synchronized (mHolder) {
                    if (c != null) {
                        mySufaceView.doDraw(c);
                    }
                }
            } finally {
                if (c != null) {
                    mHolder.unlockCanvasAndPost(c);
                }
            }
            // In long arithmetic 1000 / 60 is 16, so a frame that took 5 ms sleeps 11 ms and one
            // that took 20 ms does not sleep.
            long sleepTime = (1000 / FPS) - (System.currentTimeMillis() - startTime);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {e.printStackTrace();}
            }
        }
    }
}
