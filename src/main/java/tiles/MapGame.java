/*
 * Holds a tile map as a grid of byte tile indices and fills the view's shared sprite list from a
 * JSON map asset. The constructor loads path groups from an asset and creates three clouds and two
 * cities. load clears the shared list, then reads the grid size, the tile size and the first
 * layer's tile data. It adds a Coin or an Enemy for each matching object in the third layer.
 * update advances every sprite in that list, and the map itself draws nothing.
 */
package tiles;

import android.graphics.Canvas;
import android.graphics.Paint;

import ixtebex.game.g2p2d_micro_battles.GameView;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sprites.City;
import sprites.Cloud;
import sprites.Coin;
import sprites.Enemy;
import sprites.Sprite;

import utilities.ResHandler;

public class MapGame extends Sprite {
    /**
     * These are static, so every instance shares them; load overwrites them with the map's width
     * and height in tiles.
     */
    public static int wT = 10, hT = 15;
    /**
     * Tile size in pixels, replaced by tilewidth and tileheight on load.
     */
    public static int xgrid = 16, ygrid = 16;
    /**
     * Indexed [column][row]; stays null until load reaches the allocation.
     */
    public byte[][] maps = null;

    public MapGame(GameView gameView) {
        super(gameView);
        pa.setStyle(Paint.Style.FILL);
        pathGames = ResHandler.GetPathFromTextFile(gameView.ga, "map1.txt");
        for (int i = 0; i < 3; i++) {
            new Cloud(gameView);
        }
        City sprite = new City(gameView);
        sprite.x = gameView.w / 2;
        sprite = new City(gameView);
        // The first city is centred at half the screen width; this one's left edge sits exactly on
        // the right edge of the screen.
        sprite.x = gameView.w + sprite.w / 2;
    }

    public void load(String tmxFilename) {
        // The list is cleared before parsing, so a JSON error leaves it empty.
        gv.sprites.clear();
        JSONObject object = null;
        try {
            object = new JSONObject(getStringFrom(tmxFilename));
            wT = object.getInt("width");
            hT = object.getInt("height");
            maps = new byte[wT][hT];
            xgrid = object.getInt("tilewidth");
            ygrid = object.getInt("tileheight");
            JSONObject layer0 = object.getJSONArray("layers").getJSONObject(0);
            String data = layer0.getString("data");
            // Drops the first and last character of the data text, so "[1,2,3]" becomes "1,2,3"
            // before the split on commas.
            String json = data.substring(1, data.length() - 1);
            String[] values = json.split(",");
            int index = 0;
            // Values are in row-major order, so index = y * wT + x; with wT 10, x 3 and y 2 this
            // reads value 23.
            for (int y = 0; y < hT; y++) {
                for (int x = 0; x < wT; x++) {
                    maps[x][y] = Byte.parseByte(values[index++]);
                }
            }
            JSONObject layer2 = object.getJSONArray("layers").getJSONObject(2);
            JSONArray objects = layer2.getJSONArray("objects");
            for (int i = 0; i < objects.length(); i++) {
                JSONObject item = objects.getJSONObject(i);
                String name = item.getString("name");
                // Player entries match here but create nothing; names other than these three are
                // skipped.
                if (name.equals("Player")) {
                } else if (name.equals("Coin")) {
                    Sprite sprite = new Coin(gv, item);
                    gv.sprites.add(sprite);
                } else if (name.equals("Enemy")) {
                    Sprite sprite = new Enemy(gv, item);
                    gv.sprites.add(sprite);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getStringFrom(String filename) {
        String result = "";
        // readLine drops line ends, so lines are joined with no separator; if the asset can't be
        // read, the method returns null.
        try (DataInputStream dis = new DataInputStream(gv.getContext().getAssets().open(filename))) {
            String str;
            while ((str = dis.readLine()) != null) {
                result += str;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public void update() {
        // The size is re-read on each pass, so sprites added during an update are also updated
        // this frame.
        for (int i = 0; i < gv.sprites.size(); i++) {
            gv.sprites.get(i).update();
        }
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
