/*
 * A polyline or polygon whose vertices are kept in image coordinates. It is built one point at a
 * time from screen input through addPoint and setLastPoint, and setClosed marks it as closed. The
 * closed flag decides both drawing (one path versus separate segments) and hit testing (an inside
 * test versus segment distance). Its text form is the flag, the vertex count, then the x,y pairs.
 */
package com.dalmerel.www.measureassistant;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class MaTagPoly extends MaTagItem{
    ArrayList<PointF> mPoints = new ArrayList<PointF>();
    boolean mIsClosed=false;

    public int getType(){
        return MaTag.MA_TAG_TYPE_POLY;
    }

    public void translate(float dx,float dy){
        for(int i=0;i<mPoints.size();i++){
            PointF p=mPoints.get(i);
            p.offset(dx,dy);
        }

    }

    /**
     * Each vertex gets a dot and then the edges follow; with the fill style MaTag.draw sets, a
     * closed path is filled, while an open shape is drawn as N-1 lines.
     */
    public void draw(MaTag tag,Canvas canvas, Paint paint, float tx, float ty, float scale) {
        ArrayList<PointF> tmpPoints = new ArrayList<PointF>();
        int N=mPoints.size();

        for(int i=0;i<N;i++){
            tmpPoints.add(MaGeomAlg.transform(mPoints.get(i),tx,ty,scale));

            canvas.drawCircle(tmpPoints.get(i).x,tmpPoints.get(i).y, tag.MA_TAG_VERTEX_SIZE,paint);
        }

        if (mIsClosed){
            Path dpath = new Path();
            PointF pstart=tmpPoints.get(0);
            dpath.moveTo(pstart.x,pstart.y);
            for(int i=0;i<N;i++){
                PointF pa=tmpPoints.get(i);
                dpath.lineTo(pa.x,pa.y);
            }
            // Going back to the first vertex closes the outline.
            dpath.lineTo(pstart.x,pstart.y);
            canvas.drawPath(dpath,paint);
        }else {
            for(int i=1;i<N;i++){
                PointF pa=tmpPoints.get(i-1);
                PointF pb=tmpPoints.get(i);
                canvas.drawLine(pa.x,pa.y,pb.x,pb.y,paint);
            }

        }


    }

    public boolean isClosed(){
        return mIsClosed;
    }
    public void setClosed(boolean closed){
        mIsClosed=closed;
    }

    /**
     * A closed triangle gives "1,3,x0,y0,x1,y1,x2,y2,"; the trailing comma does no harm because
     * split drops trailing empty strings.
     */
    public String toString() {
        int N=mPoints.size();
        StringBuffer sb = new StringBuffer();
        if (mIsClosed)
            sb.append("1,");
        else
            sb.append("0,");

        sb.append(N+",");

        for(int i=0;i<N;i++){
            PointF p=mPoints.get(i);
            sb.append(p.x+","+p.y+",");
        }
        return sb.toString();
    }

    /**
     * Any flag other than 0 means closed. The points are replaced only when at least 2N+2 terms
     * exist, and extra terms are ignored; "0,2,1,2" has four terms where N=2 needs six, so it
     * returns false and keeps the old points.
     */
    public boolean fromString(String str) {
        boolean result=false;
        String[] terms=str.split(",");

        // format: closed flag, point count, then x,y pairs
        if (terms.length>=2){
            mIsClosed=true;
            if (Integer.parseInt(terms[0])==0)
                mIsClosed=false;
            int N=Integer.parseInt(terms[1]);
            if (terms.length>=N*2+2){
                mPoints.clear();

                int j=2;
                for(int i=0;i<N;i++){
                    PointF p = new PointF();
                    p.x=Float.parseFloat(terms[j++]);
                    p.y=Float.parseFloat(terms[j++]);
                    mPoints.add(p);
                }

                result=true;
            }

        }

        return result;
    }

    public void normalize(float imgWidth,float imgHeight) {
        int N=mPoints.size();

        for(int i=0;i<N;i++){
            PointF p=mPoints.get(i);

            p.x/=imgWidth;
            p.y/=imgHeight;


        }
    }

    public void denormalize(float imgWidth,float imgHeight){
        int N=mPoints.size();

        for(int i=0;i<N;i++){
            PointF p=mPoints.get(i);

            p.x*=imgWidth;
            p.y*=imgHeight;


        }
    }

    public void addPoint(float x, float y,float tx,float ty,float scale) {
        PointF p = new PointF();
        p.set(x,y);

        p.set(MaGeomAlg.reverseTransform(p,tx,ty,scale));
        mPoints.add(p);
    }

    /**
     * Needs at least one point; on an empty list get(-1) throws.
     */
    public PointF getLastPoint(){
        return mPoints.get(mPoints.size()-1);
    }

    public PointF getPoint(int i){
        return mPoints.get(i);
    }

    /**
     * Does nothing on an empty list, unlike getLastPoint and setLastPoint.
     */
    public void popLastPoint() {
        if (mPoints.size() > 0)
            mPoints.remove(mPoints.size() - 1);
    }

    public void setLastPoint(float x,float y,float tx,float ty,float scale) {
        PointF p = mPoints.get(mPoints.size() - 1);

        p.set(x,y);

        p.set(MaGeomAlg.reverseTransform(p,tx,ty,scale));
    }

    void clear() {
        mPoints.clear();
        mIsClosed=false;
    }

    int count() {
        return mPoints.size();
    }


    public float distanceTo(PointF p,MaTag tag) {
        int N=mPoints.size();
        float minDist=Float.MAX_VALUE;



        // An empty shape reports Float.MAX_VALUE and so is never selected; a single point uses
        // plain distance.
        if (N<1)
            return minDist;

        if (N<2){
            minDist=MaGeomAlg.distL2(p, mPoints.get(0));
        }
        else {


            // A closed shape counts only when the point lies inside, and it then reports 0.1, so a
            // text tag at 0 wins where the two overlap. Outside it stays at Float.MAX_VALUE, so
            // its edges cannot be picked from outside.
            if (mIsClosed){
                if (MaGeomAlg.isIn(mPoints, p)){
                    minDist=0.1f;
                }
            }
            else {
                minDist=Float.MAX_VALUE;


                // An open shape takes the smallest distance over its consecutive segments.
                for(int i=1;i<N;i++){
                    float d=MaGeomAlg.calPointSegmentDistanceL2(mPoints.get(i-1),mPoints.get(i), p);
                    if (d<minDist)minDist=d;
                }
            }
        }

        return minDist;
    }
}
