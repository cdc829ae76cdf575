/*
 * Draws a player's life as a red bar: a filled rectangle that grows by 16 pixels per life point,
 * inside a fixed 160-by-16 outline centred on the sprite's position.
 */
package sprites.informations;

import android.graphics.Canvas;
import android.graphics.Paint;

import sprites.Player;
import sprites.Sprite;

public class Live extends Sprite {
    private Player player;

    public Live(Player player) {
        super(player.gv);
        this.player = player;
        w = 160;
        h = 16;
        pa.setColor(0xffff0000);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        pa.setStyle(Paint.Style.FILL);
        if (player.live > 0) {
            // The fill starts at the left edge and is live * 16 wide, so 10 points fill the frame
            // and 3 points fill 48 pixels.
            canvas.drawRect(-w / 2, -h / 2, -w / 2 + player.live * 16, h / 2, pa);
        }
        pa.setStyle(Paint.Style.STROKE);
        canvas.drawRect(-w / 2, -h / 2, w / 2, h / 2, pa);
        canvas.restore();
    }
}
