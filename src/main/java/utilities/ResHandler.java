/*
 * Loads game assets from the app's assets folder and caches most of them by filename in static
 * maps. Bitmaps, typefaces, text path files and integer tables are cached. Binary vector files are
 * parsed again on each call, and their colours are left in the shared static COLORS. Bitmaps,
 * typefaces and vector files use the static GameView.CTX context, while the text and integer
 * loaders take a context argument. Caught I/O errors are printed and yield null or partly filled
 * results instead of exceptions.
 */
package utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;

import ixtebex.game.g2p2d_micro_battles.GameView;

import graphics.PathGame;
import graphics.PathGameItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ResHandler {

    /**
     * Entries are never evicted; after a failed load nothing is stored, so the next call tries
     * again.
     */
    private static Map<String, Bitmap> BMPS = new HashMap<>();

    public static Bitmap GetBitmap(String filename) {
        Bitmap bmp = BMPS.get(filename);
        if (bmp == null) {
            try (InputStream is = GameView.CTX.getAssets().open(filename)) {
                bmp = BitmapFactory.decodeStream(new BufferedInputStream(is));
                BMPS.put(filename, bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    private static Map<String, Typeface> TFS = new HashMap<>();

    public static Typeface GetTypeface(String filename) {
        Typeface tf = TFS.get(filename);
        if (tf == null) {
            tf = Typeface.createFromAsset(GameView.CTX.getAssets(), filename);
            TFS.put(filename, tf);
        }
        return tf;
    }

    /**
     * Holds one colour per path from the latest vector load, parallel to the returned array; each
     * vector call replaces it, so callers must read it before the next load.
     */
    public static int[] COLORS;

    /**
     * File layout as DataInputStream reads it: a path count, then per path a point count and a
     * colour int, then per point a float x, a float y and an int command. Command 0 draws a line,
     * 1 moves, and any other value is read and skipped.
     */
    public static Path[] GetPathFromVecFile(String filename) {
        Path[] paths = null;
        int[] colors = null;
        try (DataInputStream dis = new DataInputStream(GameView.CTX.getAssets().open(filename))) {
            int pathCount = dis.readInt();
            paths = new Path[pathCount];
            colors = new int[pathCount];
            for (int i = 0; i < pathCount; i++) {
                Path path = new Path();
                paths[i] = path;
                int vecCount = dis.readInt();
                colors[i] = dis.readInt();
                for (int j = 0; j < vecCount; j++) {
                    float x = dis.readFloat();
                    float y = dis.readFloat();
                    int z = dis.readInt();
                    if (z == 0) {
                        path.lineTo(x, y);
                    } else if (z == 1) {
                        path.moveTo(x, y);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is set even after a failed read, so a partial or null array replaces the earlier
        // colours.
        COLORS = colors;
        return paths;
    }

    public static Path[] GetPathFromVecFileNoise(String filename) {
        Random r = new Random();
        Path[] paths = null;
        int[] colors = null;
        try (DataInputStream dis = new DataInputStream(GameView.CTX.getAssets().open(filename))) {
            int pathCount = dis.readInt();
            paths = new Path[pathCount];
            colors = new int[pathCount];
            for (int i = 0; i < pathCount; i++) {
                Path path = new Path();
                paths[i] = path;
                int vecCount = dis.readInt();
                colors[i] = dis.readInt();
                for (int j = 0; j < vecCount; j++) {
                    float x = dis.readFloat();
                    float y = dis.readFloat();
                    // The first and last points of each path keep their exact place. Every other
                    // point shifts by a random whole offset from -4 to 3 on each axis, drawn again
                    // on every call.
                    if (j <= 0 || j >= vecCount - 1) {

                    } else {
                        x += r.nextInt(8) - 4;
                        y += r.nextInt(8) - 4;
                    }
                    int z = dis.readInt();
                    if (z == 0) {
                        path.lineTo(x, y);
                    } else if (z == 1) {
                        path.moveTo(x, y);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        COLORS = colors;
        return paths;
    }

    private static Map<String, List<PathGame>> PATHS = new HashMap<>();

    public static List<PathGame> GetPathFromTextFile(Context ctx, String filename) {
        List<PathGame> paths = PATHS.get(filename);
        if (paths == null) {
            paths = new ArrayList<>();
            // The list is cached before it is filled, so after a failed read the partial list
            // stays cached and is returned without rereading.
            PATHS.put(filename, paths);
            try (BufferedReader br = new BufferedReader(new InputStreamReader(ctx.getAssets().open(filename)))) {
                // Format: the first line is the group count. Each group has an item count, and
                // each item has a segment count, then a line with fill and optional stroke colours
                // split by a comma (blank means 0). After that come that many lines of
                // comma-separated floats and a closing flag.
                int group = Integer.parseInt(br.readLine());
                for (int i = 0; i < group; i++) {
                    int cnt = Integer.parseInt(br.readLine());
                    PathGameItem[] pathGameItems = new PathGameItem[cnt];
                    for (int j = 0; j < cnt; j++) {
                        PathGameItem item = new PathGameItem();
                        pathGameItems[j] = item;

                        int pathNum = Integer.parseInt(br.readLine());
                        String line = br.readLine();
                        String[] arr = line.split(",");
                        item.setColor(arr[0].trim().equals("") ? 0 : Color.parseColor(arr[0]));
                        if (arr.length > 1) {
                            item.setColorStroke(arr[1].trim().equals("") ? 0 : Color.parseColor(arr[1]));
                        } else {
                            item.setColorStroke(0);
                        }
                        float[] first = null;
                        float[] last = null;
                        for (int k = 0; k < pathNum; k++) {
                            line = br.readLine();
                            arr = line.split(",");
                            float[] floats = new float[arr.length];
                            for (int l = 0; l < arr.length; l++) {
                                floats[l] = Float.parseFloat(arr[l]);
                            }
                            // Each row holds x,y, then an incoming control point at indices 2,3
                            // and an outgoing one at 4,5; the first row only sets the start point.
                            if (k == 0) {
                                item.path.moveTo(floats[0], floats[1]);
                                first = floats;
                            } else {
                                // A segment is a curve only when the previous row's outgoing
                                // control differs from that row's own point. A previous row of
                                // 10,10,..,10,10 gives a straight line, while 10,10,..,20,10 gives
                                // a cubic.
                                if (last != null &&
                                        !(last[0] == last[4] && last[1] == last[5])) {
                                    item.path.cubicTo(last[4], last[5], floats[2], floats[3], floats[0], floats[1]);
                                } else {
                                    item.path.lineTo(floats[0], floats[1]);
                                }
                            }
                            last = floats;
                        }
                        // Boolean.parseBoolean reads any text other than "true" (in any case) as
                        // false, so the path stays open.
                        boolean b = Boolean.parseBoolean(br.readLine());
                        if (b) {
                            if (last != null &&
                                    !(last[0] == last[4] && last[1] == last[5])) {//has curve
                                // The closing curve uses the first row's incoming control, so the
                                // seam is shaped like every other segment.
                                item.path.cubicTo(last[4], last[5], first[2], first[3], first[0], first[1]);
                            }
                            item.path.close();
                        }
                    }
                    paths.add(new PathGame(pathGameItems));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    private static Map<String, Map<Integer, int[]>> ARR = new HashMap<>();

    /**
     * Each line is a key followed by space-separated integers, so "7 1 2 3" maps 7 to {1,2,3}. A
     * repeated key keeps its last line, and a line with only a key maps to an empty array.
     */
    public static Map<Integer, int[]> GetMapIntArrayInt(Context ctx, String filename) {
        Map<Integer, int[]> result = ARR.get(filename);
        if (result == null) {
            result = new HashMap<>();
            try (DataInputStream dis = new DataInputStream(ctx.getAssets().open(filename))) {
                String line;
                while ((line = dis.readLine()) != null) {
                    String[] parts = line.split(" ");
                    int[] arr = new int[parts.length - 1];
                    for (int i = 1; i < parts.length; i++) {
                        arr[i - 1] = Integer.parseInt(parts[i]);
                    }
                    result.put(Integer.parseInt(parts[0]), arr);
                }
                // The table is cached only after the whole file is read, so a failed read returns
                // null and the next call tries again.
                ARR.put(filename, result);
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }

        }
        return result;
    }
}
