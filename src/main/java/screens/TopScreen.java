/*
 * Draws a black waiting screen with a counter that rises about once a second. When gv.ga reports
 * server mode it shows the hosting label, the name and a hint that sways sideways. In client mode
 * it shows only a connecting label. In neither mode it calls gv.play at once. Any touch also calls
 * gv.play.
 */
package screens;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import ixtebex.game.g2p2d_micro_battles.GameView;

public class TopScreen extends Screen {

    private String msg = "Listenning";
    private int count = 0, offset;
    private long lastFrameTime = System.currentTimeMillis();
    private int step = 1;
    private float xC;
    private float yC;


    public TopScreen(GameView gv) {
        super(gv);
        pa.setColor(Color.WHITE);
        pa.setTextAlign(Paint.Align.CENTER);
        xC = GameView.width / GameView.RATE / 2f;
        yC = GameView.height / GameView.RATE / 2f;

        this.h = GameView.height / GameView.RATE;

        // msg is fixed here, so the name shown is whatever thrServer.name held when the screen was
        // built.
        if (gv.ga.isServer()) {
            msg = "YOUR NAME: " + gv.ga.thrServer.name;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (gv.ga.isServer()) {
            pa.setTextSize(32);
            canvas.drawText("HOSTING GAME", xC, yC - 64, pa);
            canvas.drawText(msg, xC, yC, pa);

            pa.setTextSize(24);
            canvas.drawText("Your friend can join now", xC + offset, yC + 64, pa);

            pa.setTextSize(64);
            canvas.drawText(String.valueOf(count), xC, yC + 128, pa);
            // offset moves one unit per frame and reverses after passing 32 either way: from 32
            // the next step gives 33, which flips step to -1, so the hint swings between -33 and
            // 33.
            offset += step;
            if (offset > 32 || offset < -32) {
                step = -step;
            }
        }
        else if (gv.ga.isClient()) {
            pa.setTextSize(32);
            canvas.drawText("CONNECTING", xC, yC, pa);

            pa.setTextSize(64);
            canvas.drawText(String.valueOf(count), xC, yC + 128, pa);
        }
        else {
            gv.play();
        }
        // count advances at most once per draw call, only after more than a second since the last
        // advance, so slow frames make it lag behind real seconds.
        if (System.currentTimeMillis() - lastFrameTime > 1000) {
            lastFrameTime = System.currentTimeMillis();
            count++;
        }
    }

    @Override
    public void onTouch(MotionEvent e) {
        gv.play();
    }
}
