/*
 * Checks the helpers the page jobs rest on, each test calling one directly with small inputs whose
 * answers can be counted by hand. It covers EXIF rotation, merging and bounded scaling of bitmaps,
 * point-to-segment distance, point-in-polygon on a concave shape, pop menu placement near an edge,
 * and a save and load round trip of a tag file. Each test still gets a launched MainActivity from
 * the base class, which supplies the context for cache files, MaPopMenu and MaTag.
 */
package com.dalmerel.www.measureassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.ExifInterface;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: image helpers, geometry and the tag file. */
public class RulesTest extends JobTestBase {

    @Test
    public void readPictureDegreeFollowsExif() throws Exception {
        File f = writeJpeg(new File(activity.getCacheDir(), "exif.jpg"), 40, 20, Color.RED);
        // A fresh JPEG carries no orientation tag, which readPictureDegree reports as 0.
        assertEquals(0, ImageHelper.readPictureDegree(f.getPath()));
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, ImageHelper.readPictureDegree(f.getPath()));
    }

    @Test
    public void mergeImagesPutsFirstTopLeftAndSecondBesideIt() {
        // Red 30 x 20 beside blue 10 x 40 gives width 30 + 10 = 40 and height of the taller, 40.
        // Pixel (29, 19) is red's last corner and (30, 39) is blue's bottom left, while (0, 30),
        // below the red, stays black.
        Bitmap bm = ImageHelper.mergeImages(solid(30, 20, Color.RED), solid(10, 40, Color.BLUE));
        assertEquals(40, bm.getWidth());
        assertEquals(40, bm.getHeight());
        assertEquals(Color.RED, bm.getPixel(29, 19));
        assertEquals(Color.BLUE, bm.getPixel(30, 39));
        assertEquals(Color.BLACK, bm.getPixel(0, 30));
    }

    @Test
    public void scaleBitmapWithUpperBoundKeepsRatioAndSmallBitmaps() {
        // 400 x 100 within 200 x 200: the factor 200 / 400 = 0.5 gives 200 x 50.
        Bitmap big = ImageHelper.scaleBitmapWithUpperBound(solid(400, 100, Color.RED), 200, 200);
        assertEquals(200, big.getWidth());
        assertEquals(50, big.getHeight());
        Bitmap small = solid(100, 100, Color.RED);
        // A bitmap already inside the bound comes back as the same object, not a copy.
        assertSame(small, ImageHelper.scaleBitmapWithUpperBound(small, 200, 200));
        Bitmap thumb = ImageHelper.createThumb(small);
        // createThumb returns a new bitmap with equal sides, even from a square input.
        assertTrue(thumb != small && thumb.getWidth() == thumb.getHeight());
    }

    @Test
    public void segmentDistancePastAnEndIsTheDistanceToThatEnd() {
        PointF a = new PointF(0, 0);
        PointF b = new PointF(10, 0);
        // For the segment from (0,0) to (10,0), point (15,0) lies past b, 5 away. Point (13,4) is
        // also past b, so the distance is to b, sqrt(9 + 16) = 5, not 4 to the line. Point (4,-3)
        // projects inside the segment and lies 3 away.
        assertEquals(5, MaGeomAlg.calPointSegmentDistanceL2(a, b, new PointF(15, 0)), 1e-5);
        assertEquals(5, MaGeomAlg.calPointSegmentDistanceL2(a, b, new PointF(13, 4)), 1e-5);
        assertEquals(3, MaGeomAlg.calPointSegmentDistanceL2(a, b, new PointF(4, -3)), 1e-5);
    }

    @Test
    public void isInTellsInsideFromOutsideOfAConcavePolygon() {
        // A "U": the notch between x 4..6 above y 4 is outside.
        List<PointF> u = Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(10, 10),
                new PointF(6, 10), new PointF(6, 4), new PointF(4, 4), new PointF(4, 10), new PointF(0, 10));
        // (2,8) lies in the left arm and (5,2) in the base below the notch; (5,8) sits in the
        // notch, and (11,5) is right of the shape.
        assertTrue(MaGeomAlg.isIn(u, new PointF(2, 8)));
        assertTrue(MaGeomAlg.isIn(u, new PointF(5, 2)));
        assertFalse(MaGeomAlg.isIn(u, new PointF(5, 8)));
        assertFalse(MaGeomAlg.isIn(u, new PointF(11, 5)));
    }

    @Test
    public void popMenuOfOneItemNearAnEdgeSitsOnItsArc() {
        MaPopMenu menu = new MaPopMenu(activity);
        MaPopMenu.MaPopMenuItem it = menu.addMenuItem("删除", MaPopMenuManager.MA_MENU_ACTION_DELETE);
        menu.prepareForDraw(5, 200, 320, 400);
        // With the centre at (5, 200), the only item must still lie exactly mExpandRadius from it,
        // within 1e-3.
        assertEquals(menu.mExpandRadius, MaGeomAlg.calcPointDistanceL2(5, 200, it.centerX, it.centerY), 1e-3);
    }

    @Test
    public void tagFileKeepsItemsInImagePixelsAndRefusesAWrongHeader() throws Exception {
        MaTag tag = new MaTag(activity);
        MaTagLine line = new MaTagLine();
        line.setLine(new PointF(10, 20), new PointF(300, 200));
        line.setColor(Color.BLUE);
        tag.add(line);
        MaTagPoly poly = new MaTagPoly();
        poly.addPoint(1, 2, 0, 0, 1);
        poly.addPoint(50, 2, 0, 0, 1);
        poly.addPoint(50, 80, 0, 0, 1);
        poly.setClosed(true);
        tag.add(poly);
        // A comma in the text checks that it survives a format whose fields are comma-separated,
        // as the header test below shows.
        tag.addText(70, 90, "a,b", 0, 0, 1);
        String fn = new File(activity.getCacheDir(), "t.tag").getPath();
        // Saved against a 640 x 480 image; the load passes the same size, so positions come back
        // in image pixels, with the line end still at (300, 200).
        assertTrue(tag.save(fn, 640, 480));

        MaTag back = new MaTag(activity);
        assertTrue(back.load(fn, 640, 480));
        // Items come back in the order they were added: line, polygon, text.
        assertEquals(3, back.mItems.size());
        MaTagLine l = (MaTagLine) back.mItems.get(0);
        assertEquals(Color.BLUE, l.getColor());
        assertEquals(300, l.mEnd.x, 1e-3);
        assertEquals(200, l.mEnd.y, 1e-3);
        MaTagPoly p = (MaTagPoly) back.mItems.get(1);
        assertTrue(p.isClosed());
        assertEquals(80, p.getPoint(2).y, 1e-3);
        MaTagText t = (MaTagText) back.mItems.get(2);
        assertEquals("a,b", t.getText());
        assertEquals(70, t.mPos.x, 1e-3);

        try (FileWriter w = new FileWriter(fn)) {
            // A header other than the one save writes. The load must refuse it even though the
            // next line is well formed, and since back held three items, a refused load also
            // clears them.
            w.write("TAG V0.9\nLine=-16711936,0.1,0.2,0.5,0.6\n");
        }
        assertFalse(back.load(fn, 640, 480));
        assertTrue(back.mItems.isEmpty());
    }
}
