/*
 * Checks the three canvas drawers by painting straight onto a 400x400 bitmap and reading single
 * pixels back. GraphicsMode NATIVE makes Robolectric rasterise for real, so getPixel returns what
 * was drawn. Each test gives a few points of the 3x3 grid from PointsCacheInitializer a state,
 * calls one drawer, and asserts which colour, or transparent 0, lands at chosen spots. JUnit
 * builds a new instance for each test, so the grid, bitmap and states start fresh every time.
 */
package com.meltera.verificationtypelibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.meltera.verificationtypelibrary.gesture.domain.Point;
import com.meltera.verificationtypelibrary.gesture.service.CanvasArrowDrawer;
import com.meltera.verificationtypelibrary.gesture.service.CanvasLineDrawer;
import com.meltera.verificationtypelibrary.gesture.service.CanvasPointDrawer;
import com.meltera.verificationtypelibrary.gesture.service.PointsCacheInitializer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Cells of width 100 and spacing 20: centres at 70, 190 and 310 on both axes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CanvasDrawersTest {
    /**
     * ON and ERR are handed to the drawers. NORMAL is only read back: onDrawNormal is given 0 as
     * its colour, so that shade comes from the drawer itself.
     */
    private static final int ON = 0xFF00AA00, ERR = 0xFFCC0000, NORMAL = 0xFFD7DDE0;
    /**
     * Indexed p[row][column]: p[0][1] is the point at x 190, y 70, as the assertions below show.
     */
    private final Point[][] p = new PointsCacheInitializer().init(100, 20);
    private final Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(bitmap);

    @Test
    public void pointsAreDrawnOnlyForTheirOwnState() {
        p[0][1].state = Point.STATE_CHECK;
        p[0][2].state = Point.STATE_CHECK_ERROR;
        CanvasPointDrawer drawer = new CanvasPointDrawer();
        // Each pass paints only the points in its own state, so after all three every point shows
        // one colour. 100 matches the cell width given to init.
        drawer.onDrawNormal(canvas, p, 100, 0);
        drawer.onDrawOn(canvas, p, 100, ON);
        drawer.onDrawError(canvas, p, 100, ERR);
        assertEquals(NORMAL, bitmap.getPixel(70, 70));
        assertEquals(ON, bitmap.getPixel(190, 70));
        // 35 px out from a checked point's centre the colour is no longer ON, so ON fills only the
        // middle of the point.
        assertEquals(0xFFE1F1FD, bitmap.getPixel(190 + 35, 70));
        assertEquals(ERR, bitmap.getPixel(310, 70));
        assertEquals(NORMAL, bitmap.getPixel(70, 190));
        // A normal point paints nothing 35 px out, so it is drawn smaller than a checked one.
        assertEquals(0, bitmap.getPixel(70 + 35, 190));
    }

    @Test
    public void linesTakeTheErrorColourOfTheirEndPointAndFollowTheFinger() {
        p[1][1].state = Point.STATE_CHECK_ERROR;
        // The path runs through the centres (70,70), (190,190) and (310,310). The finger sits at
        // (80, 310).
        new CanvasLineDrawer().drawAllLine(canvas, Arrays.asList(p[0][0], p[1][1], p[2][2]), ERR, ON, true, 80, 310);
        // (130,130) is midway along the first segment. That segment ends on the error point
        // p[1][1], so it takes ERR.
        assertEquals(ERR, bitmap.getPixel(130, 130));
        // The second segment ends on p[2][2], which is still normal, so it takes ON.
        assertEquals(ON, bitmap.getPixel(250, 250));
        // This pixel lies on the stretch from the last point (310,310) back towards the finger at
        // x 80.
        assertEquals(ON, bitmap.getPixel(200, 310));
        // Left of the finger nothing is painted: the trailing line stops at the finger.
        assertEquals(0, bitmap.getPixel(50, 310));
    }

    @Test
    public void arrowsPointAlongEachSegment() {
        p[2][1].state = Point.STATE_CHECK_ERROR;
        // height 60, errorNumber 6: tip 50 px from the point, base 10 px behind it, 10 px each side
        new CanvasArrowDrawer().drawDirectionArrow(canvas, Arrays.asList(p[1][0], p[1][1], p[2][1]), ERR, ON, 60, 6);
        // This pixel is inside the arrow on p[1][0] (70,190), which points right towards p[1][1].
        // That segment ends on a normal point, hence ON.
        assertEquals(ON, bitmap.getPixel(114, 194));
        // Nothing is painted on the far side of p[1][0]: the arrow lies only ahead of its point.
        assertEquals(0, bitmap.getPixel(25, 194));
        // This pixel is below p[1][1] (190,190), on the arrow towards p[2][1]. That point is in
        // error, so the arrow is ERR.
        assertEquals(ERR, bitmap.getPixel(194, 234));
        // The pixels above and to the right of p[1][1] stay empty, so its arrow points only down,
        // along the next segment.
        assertEquals(0, bitmap.getPixel(194, 145));
        assertEquals(0, bitmap.getPixel(230, 190));
    }
}
