package com.dalmerel.www.measureassistant;

import android.graphics.PointF;

import java.util.List;

/**
 * Plane geometry for the tags and the pop menu. Screen and image coordinates are linked by
 * screen = image * scale + (tx, ty).
 */
public class MaGeomAlg {

    public static PointF transform(PointF p, float tx, float ty, float scale) {
        return new PointF(p.x * scale + tx, p.y * scale + ty);
    }

    public static PointF reverseTransform(PointF p, float tx, float ty, float scale) {
        return new PointF((p.x - tx) / scale, (p.y - ty) / scale);
    }

    public static float calcPointDistanceL2(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float distL2(PointF p, PointF q) {
        return calcPointDistanceL2(p.x, p.y, q.x, q.y);
    }

    /**
     * @return the distance from p to the segment a-b, which past an end is the distance to that end
     */
    public static float calPointSegmentDistanceL2(PointF a, PointF b, PointF p) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float len2 = dx * dx + dy * dy;
        float t = 0;
        if (len2 > 0) {
            t = Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
        }
        return calcPointDistanceL2(a.x + t * dx, a.y + t * dy, p.x, p.y);
    }

    /**
     * @return whether p lies inside the closed polygon through points (even-odd rule)
     */
    public static boolean isIn(List<PointF> points, PointF p) {
        boolean in = false;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = points.get(i);
            PointF b = points.get(j);
            if ((a.y > p.y) != (b.y > p.y)
                    && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }

    public static PointF minus(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }

    /**
     * Makes v unit length in place; a zero vector stays as it is.
     */
    public static void normalized(PointF v) {
        float len = v.length();
        if (len > 0) {
            v.set(v.x / len, v.y / len);
        }
    }
}
