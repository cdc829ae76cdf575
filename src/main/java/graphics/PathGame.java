/*
 * Groups path items drawn as one shape; draw fills and outlines each item from the last entry to
 * the first, so earlier entries land on top, and setAlpha changes only the fill paints.
 */
package graphics;

import android.graphics.Canvas;

public class PathGame {
    private PathGameItem[] paths;
    public PathGame(PathGameItem[] ps){
        paths = ps;
    }
    public void draw(Canvas c){
        for(int i=paths.length-1;i>=0;i--) {
            paths[i].draw(c);
            paths[i].drawStroke(c);
        }
    }
    public void drawStroke(Canvas c){
        for(int i=paths.length-1;i>=0;i--){
            paths[i].drawStroke(c);
        }
    }

    public void setAlpha(int alpha){
        for(int i=paths.length-1;i>=0;i--){
            paths[i].pa.setAlpha(alpha);
        }
    }
}
