/*
 * Draws two arrow buttons from the first path read from rotate_left.txt. One sits at three
 * quarters of the view width and its horizontal mirror at one quarter, both 350 units below the
 * vertical centre. The constructor fixes both positions and a 120 by 120 box, and draw places each
 * copy around its point.
 */
package alvavik;

import android.graphics.Canvas;
import android.graphics.Paint;

import ixtebex.game.g2p2d_micro_battles.GameView;

import sprites.Sprite;

import utilities.ResHandler;

public class Joytic extends Sprite {
    public static final byte NOMOVE = -1, UP = 0, RIGHT = 1, DOWN = 2, LEFT = 3;
    public byte direction = NOMOVE;
    public boolean jump = false;
    private float xlef, ylef, xrig, yrig;

    public Joytic(GameView gv) {
        super(gv);
        xlef = gv.w / 4f * 3;
        ylef = gv.h / 2f + 350;

        xrig = gv.w / 4f;
        yrig = ylef;

        w = 120;
        h = 120;

        pa.setStyle(Paint.Style.FILL);
        pa.setColor(0xFFFF6363);

        pathGames = ResHandler.GetPathFromTextFile(gv.ga,"rotate_left.txt");

    }
    @Override
    public void draw(Canvas canvas) {

        canvas.save();
        canvas.translate(xlef, ylef);
        canvas.translate(-w / 2, -h / 2);
        // The y flip comes last, so path y 0 lands h/2 = 60 above ylef and path y 60 lands 120
        // above it; x spans xlef-60 to xlef+60.
        canvas.scale(1, -1);
        pathGames.get(0).draw(canvas);
        canvas.restore();

        // Right button is the left one mirrored horizontally
        canvas.save();
        canvas.translate(xrig, yrig);
        // Mirroring before the half-box offset flips about xrig itself: path x 0 lands at xrig+60
        // and x 120 at xrig-60.
        canvas.scale(-1, 1);
        canvas.translate(-w / 2, -h / 2);
        canvas.scale(1, -1);
        pathGames.get(0).draw(canvas);
        canvas.restore();
    }

    public void touch(float x, float y) {

    }

    public void notouch(float x, float y) {

    }
}
