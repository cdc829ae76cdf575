/*
 * Holds one path with a fill paint and a stroke paint of width 1. draw and drawStroke render the
 * path with one of them, and each setter updates its stored colour together with the matching
 * paint.
 */
package graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PathGameItem {
    private int color, colorStroke;
    public Path path;
    public Paint pa, paStroke;
    public PathGameItem(){
        path = new Path();
        pa = new Paint();
        pa.setStyle(Paint.Style.FILL);
        paStroke = new Paint();
        paStroke.setStyle(Paint.Style.STROKE);
        paStroke.setStrokeWidth(1f);
    }

    public void draw(Canvas c){
        c.drawPath(path,pa);
    }
    public void drawStroke(Canvas c){
        c.drawPath(path,paStroke);
    }
    public void setColor(int color){
        this.color = color;
        pa.setColor(color);
    }
    public void setColorStroke(int color){
        this.colorStroke = color;
        paStroke.setColor(color);
    }
}
