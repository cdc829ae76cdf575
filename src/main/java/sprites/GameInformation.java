/*
 * Draws the heads-up display: two Live indicators for gv.player at (96,32) and gv.playerB at
 * (444,32), and a large centred number below them. In single-player mode the number is the current
 * level, shown in the middle. In other modes each player's round wins are shown at one sixth and
 * five sixths of the view width.
 */
package sprites;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import ixtebex.game.g2p2d_micro_battles.GameView;

import sprites.informations.Live;

public class GameInformation extends Sprite {

    private Live live, liveB;

    public GameInformation(GameView gameView){
        super(gameView);

        live = new Live(gameView.player);
        live.x = 96;
        live.y = 32;

        liveB = new Live(gameView.playerB);
        liveB.x = 444;
        liveB.y = 32;

        pa.setStyle(Paint.Style.FILL);
        pa.setTextSize(64);
        pa.setTextAlign(Paint.Align.CENTER);
        pa.setColor(0xff000000);

        // The font is loaded from assets once, when this sprite is built.
        pa.setTypeface(Typeface.createFromAsset(gameView.getContext().getAssets(),"fonts/FORCED SQUARE.ttf"));
    }

    @Override
    public void draw(Canvas g) {
        live.draw(g);
        liveB.draw(g);

        if(gv.ga.isOnePlay()){
            g.drawText(""+gv.app.level,gv.w/2,128,pa);
        }
        else{
            // With a view 540 wide the two scores sit at x 90 and 450.
            g.drawText(""+ gv.player.winRound,gv.w/6,128,pa);
            g.drawText(""+gv.playerB.winRound,gv.w/6*5,128,pa);
        }
    }
}
