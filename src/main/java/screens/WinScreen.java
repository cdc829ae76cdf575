/*
 * Shows the "YOU WIN" end screen, built like the lose screen. show sets gv.status to 1 and resets
 * alpha to 0. Every draw call renders the title and raises alpha by one until 255. Only then is
 * the continue prompt drawn and a touch release accepted.
 */
package screens;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import ixtebex.game.g2p2d_micro_battles.GameView;

public class WinScreen extends Screen {

    public float alpha;
    private Paint paPlay = new Paint();
    private float xC;
    private float yC;


    public WinScreen(GameView gv) {
        super(gv);
        paPlay.setStyle(Paint.Style.FILL);
        paPlay.setColor(Color.BLACK);
        paPlay.setTextAlign(Paint.Align.CENTER);
        paPlay.setTypeface(Typeface.createFromAsset(gv.getContext().getAssets(), "fonts/FORCED SQUARE.ttf"));

        pa.setTypeface(Typeface.createFromAsset(gv.getContext().getAssets(), "fonts/FORCED SQUARE.ttf"));
        pa.setStyle(Paint.Style.FILL);
        pa.setColor(Color.BLACK);
        pa.setTextAlign(Paint.Align.CENTER);
        xC = GameView.width / GameView.RATE / 2f;
        yC = GameView.height / GameView.RATE / 2f;
    }

    @Override
    public void show() {
        super.show();
        gv.status = 1;
        alpha = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        paPlay.setTextSize(24);
        paPlay.setAlpha((int) alpha);
        // Drawn only at 255, so after 255 frames the prompt appears at full opacity rather than
        // fading in.
        if (alpha >= 255) {
            canvas.drawText("Touch here to continue", xC, yC + 128, paPlay);
        }
        if (alpha < 255) {
            alpha++;
        }
        pa.setTextSize(48);
        canvas.drawText("YOU WIN", xC, yC, pa);
        pa.setTextSize(32);
    }

    @Override
    public void onTouch(MotionEvent e) {
        // Until alpha reaches 255 touches are ignored, so a tap held over from play cannot skip
        // the result at once.
        if (e.getAction() == MotionEvent.ACTION_UP && alpha >= 255) {
            gv.play();
        }
    }
}
