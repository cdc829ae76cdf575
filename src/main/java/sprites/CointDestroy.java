/*
 * Marks where a coin was collected with a yellow rectangle copied from the coin. Each frame it
 * shrinks width and height by 0.8 and removes itself from gv.sprites once width is 0.1 or less.
 */
package sprites;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CointDestroy extends Sprite{

    public CointDestroy(Coin coin){
        super(coin.gv);
        x = coin.x;
        y = coin.y;
        w = coin.w;
        h = coin.h;
        pa.setStyle(Paint.Style.FILL);
        pa.setColor(0xfff1e559);
    }

    @Override
    public void draw(Canvas g) {
        g.drawRect(x,y,x+w,y+h,pa);
    }

    @Override
    public void update() {
        // The box is drawn from (x,y), so it shrinks toward its top-left corner; a 16 px coin
        // vanishes after 23 frames.
        w*=0.8f;
        h*=0.8f;
        if(w<=0.1f)
            destroy();
    }

    @Override
    public void destroy() {
        gv.sprites.remove(this);
    }
}
