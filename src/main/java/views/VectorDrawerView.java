/*
 * A view that fills itself with a solid colour and draws the first path group from the top.txt
 * asset, scaled to the view, with an optional rotating radar on top. The first draw only loads the
 * paths, records the canvas size and picks a scale, then invalidates so the next draw paints them.
 * showRada turns the radar on or off and starts a Handler chain. While the radar runs, that chain
 * advances the angle and redraws every 100 ms. Detaching from the window removes any pending
 * posts.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import graphics.PathGame;

import java.util.List;

import utilities.ResHandler;

public class VectorDrawerView extends View {
    private float rate = 1f;
    private List<PathGame> pathGames;
    private float width, height;
    private boolean running;
    private Paint paint = new Paint();
    private Handler handler = new Handler();
    private int angle;

    public VectorDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(0xff68f3b8);
        if (pathGames == null) {
            pathGames = ResHandler.GetPathFromTextFile(getContext(), "top.txt");
            width = canvas.getWidth();
            height = canvas.getHeight();
            float rate1 = width / 540f;
            float rate2 = height / 960f;
            // Takes the larger of the two ratios to a 540x960 layout, so the drawing covers the
            // view and may be cropped. A 1080x1440 canvas gives 2 and 1.5, so 2 is used.
            rate = rate1 > rate2 ? rate1 : rate2;
            invalidate();
        } else {
            canvas.save();
            canvas.scale(rate, rate);
            // Mirrors the y axis after scaling, so the path data's y axis points up.
            canvas.scale(1, -1);
            pathGames.get(0).draw(canvas);
            canvas.restore();
            if (running) {
                // Drawn after restore, so the radar uses unscaled view pixels.
                drawRada(canvas);
            }
        }
    }

    private void drawRada(Canvas canvas) {
        canvas.translate(width / 2, height / 4);
        canvas.drawCircle(0, 0, width / 4, paint);
        // angle also rises on every draw, so the sweep moves once per loop tick and once per
        // frame; a second line trails 30 degrees behind.
        canvas.rotate(angle++);
        canvas.drawLine(0, 0, width / 4, 0, paint);
        canvas.rotate(30);
        canvas.drawLine(0, 0, width / 4, 0, paint);

    }

    public void showRada(boolean running) {
        this.running = running;
        // Drops a pending repost, so only one chain runs.
        handler.removeCallbacksAndMessages(null);
        loop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The chain ends with the view.
        handler.removeCallbacksAndMessages(null);
    }

    private void loop() {
        angle++;
        invalidate();
        // Once running is false, no further post is made and the chain stops after this redraw.
        if (running) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loop();
                }
            }, 100);
        }
    }
}
