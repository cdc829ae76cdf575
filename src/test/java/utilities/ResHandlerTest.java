/*
 * Robolectric tests, with native graphics, of how ResHandler parses shape files and the action
 * table from assets. firstShape loads a file with GetPathFromTextFile, takes the first PathGame,
 * reads its paths field by reflection and wraps the first path in a PathMeasure. Measured lengths
 * and closure then show whether straight segments, curves and closing segments were built.
 */
package utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PathMeasure;

import graphics.PathGame;
import graphics.PathGameItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The shape files and the action table that the sprites load from assets/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResHandlerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private PathMeasure firstShape(String file) {
        List<PathGame> shapes = ResHandler.GetPathFromTextFile(ctx, file);
        // The paths field is read by reflection rather than through a call on PathGame.
        PathGameItem[] items = ReflectionHelpers.getField(shapes.get(0), "paths");
        // With forceClosed false, isClosed reports only whether the parsed path closed itself.
        return new PathMeasure(items[0].path, false);
    }

    @Test
    public void straightSegmentsCloseOnlyWhenTheFlagSaysSo() {
        PathMeasure player = firstShape("playervec.txt");
        // A closed 24 by 30 rectangle has perimeter 2 × (24 + 30) = 108.
        assertEquals(2 * (24 + 30), player.getLength(), 0.01);
        assertTrue(player.isClosed());

        PathMeasure pointer = firstShape("pointer.txt");
        // An open polyline: one 8-unit segment plus a diagonal of hypot(4, 8) ≈ 8.94, about 16.94
        // in all.
        assertEquals(8 + Math.hypot(4, 8), pointer.getLength(), 0.01);
        assertFalse(pointer.isClosed());
    }

    @Test
    public void controlPointsMakeCurvesAndTheClosingSegmentCurvesToo() {
        PathMeasure cloud = firstShape("cloud.txt");
        // An ellipse 150 x 80 through four anchors; straight lines between them would give 340.
        assertEquals(369.7, cloud.getLength(), 1);
        assertTrue(cloud.isClosed());
    }

    @Test
    public void theActionTableMapsEachKeyToItsValuesAndAMissingFileGivesNull() {
        // Key 0 in player.txt maps to the single value 0. A missing asset yields null instead of
        // an exception.
        assertArrayEquals(new int[]{0}, ResHandler.GetMapIntArrayInt(ctx, "player.txt").get(0));
        assertNull(ResHandler.GetMapIntArrayInt(ctx, "missing.txt"));
    }
}
