/*
 * A two-point measuring line kept in image coordinates. The screen-based setters convert through
 * reverseTransform, draw converts back with transform, and toString and fromString carry the four
 * coordinates as comma-separated floats.
 */
package com.dalmerel.www.measureassistant;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class MaTagLine extends MaTagItem{
    PointF mStart = new PointF();
    PointF mEnd=new PointF();


    public void translate(float dx,float dy){
        mStart.x+=dx;
        mStart.y+=dy;
        mEnd.x+=dx;
        mEnd.y+=dy;
    }
    public int getType(){
        return MaTag.MA_TAG_TYPE_LINE;
    }

    public void normalize(float imageWidth,float imgHeight){
        mStart.x/=imageWidth;
        mStart.y/=imgHeight;

        mEnd.x/=imageWidth;
        mEnd.y/=imgHeight;
    }

    public void denormalize(float imageWidth,float imgHeight){
        mStart.x*=imageWidth;
        mStart.y*=imgHeight;
        mEnd.x*=imageWidth;
        mEnd.y*=imgHeight;
    }

    /**
     * Takes screen coordinates and stores their image-coordinate equivalents; the PointF overload
     * copies points that are already in image coordinates.
     */
    public void setLine(float x1,float y1,float x2,float y2,float tx,float ty,float scale){

        mStart.set(x1,y1);
        mEnd.set(x2,y2);

        mStart.set(MaGeomAlg.reverseTransform(mStart,tx,ty,scale));
        mEnd.set(MaGeomAlg.reverseTransform(mEnd,tx,ty,scale));
    }

    public void setLine(PointF start,PointF end){
        mStart.set(start);
        mEnd.set(end);
    }

    /**
     * Rounds to the nearest integer by adding 0.5 before the int cast: 12.6 gives 13 and 12.4
     * gives 12.
     */
    public int getLength(){
        return (int)(MaGeomAlg.calcPointDistanceL2(mStart.x,mStart.y,mEnd.x,mEnd.y)+0.5f);
    }
    public PointF getCenter(){
        PointF p = new PointF((mStart.x+mEnd.x)/2,(mStart.y+mEnd.y)/2);
        return p;
    }

    public void setStartPoint(float x,float y,float tx,float ty,float scale){
        mStart.set(x,y);

        mStart.set(MaGeomAlg.reverseTransform(mStart,tx,ty,scale));
    }

    public void setEndPoint(float x,float y,float tx,float ty,float scale){
        mEnd.set(x,y);

        mEnd.set(MaGeomAlg.reverseTransform(mEnd,tx,ty,scale));
    }


    public float distanceTo(PointF p,MaTag tag) {
        return MaGeomAlg.calPointSegmentDistanceL2(mStart,mEnd, p);
    }

    public void draw(MaTag tag,Canvas canvas,Paint paint,float tx,float ty,float scale){
        PointF p1,p2;

        p1 = MaGeomAlg.transform(mStart,tx,ty,scale);
        p2 = MaGeomAlg.transform(mEnd,tx,ty,scale);

        canvas.drawLine(p1.x,p1.y,p2.x,p2.y,paint);

        // The vertex dots use the density-scaled radius from tag, so they keep the same screen
        // size at any zoom.
        canvas.drawCircle(p1.x,p1.y,tag.MA_TAG_VERTEX_SIZE,paint);
        canvas.drawCircle(p2.x,p2.y,tag.MA_TAG_VERTEX_SIZE,paint);

    }


    public String toString(){
        return mStart.x+","+mStart.y+","+mEnd.x+","+mEnd.y;

    }
    /**
     * Needs exactly four terms; otherwise it returns false and leaves the points as they were. A
     * malformed number throws NumberFormatException instead.
     */
    public boolean fromString(String str){
        boolean result=false;
        String[] terms=str.split(",");
        if (terms.length==4){
            mStart.x=Float.parseFloat(terms[0]);
            mStart.y=Float.parseFloat(terms[1]);
            mEnd.x=Float.parseFloat(terms[2]);
            mEnd.y=Float.parseFloat(terms[3]);
            result=true;
        }
        return result;
    }

}
