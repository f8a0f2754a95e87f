/*
 * A text label anchored at a baseline point in image coordinates and drawn at a fixed screen size
 * over a padded box in the item's color. Selection tests whether the tap lands inside that same
 * box.
 */
package com.dalmerel.www.measureassistant;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public class MaTagText extends MaTagItem{
    PointF mPos = new PointF();
    String mText=null;


    void setText(float x,float y,String text,float tx,float ty,float scale){
        mPos.set(x,y);
        mPos.set(MaGeomAlg.reverseTransform(mPos,tx,ty,scale));
        mText=text;
    }

    public void translate(float dx,float dy){
        mPos.x+=dx;
        mPos.y+=dy;
    }
    void setText(PointF p,String text){
        mPos.set(p);
        mText=text;
    }
    public int getType(){
        return MaTag.MA_TAG_TYPE_TEXT;
    }

    public void normalize(float imageWidth,float imgHeight){
        mPos.x/=imageWidth;
        mPos.y/=imgHeight;
    }

    public void denormalize(float imageWidth,float imgHeight){
        mPos.x *= imageWidth;
        mPos.y*=imgHeight;
    }

    public void changeText(String text){
        mText=text;
    }

    public String getText(){return mText;}

    public float distanceTo(PointF p,MaTag tag){
        // The box is all-or-nothing: 0 inside the padded text bounds and Float.MAX_VALUE outside.
        // It is drawn in screen pixels, so p's offset from mPos is scaled to the screen.
        Rect tb=calcTextBackgroundBox(tag);

        // With a padded box of (-10,-32,110,18) and scale 2, a tap 30 image units right of and 5
        // above mPos maps to (60,-10), which is inside, so 0 is returned.
        float scale=tag.mSelectionScale;
        return  tb.contains((int)((p.x-mPos.x)*scale),(int)((p.y-mPos.y)*scale))?0.0f:Float.MAX_VALUE;
    }
    /**
     * getTextBounds gives the text's box relative to its drawing origin, with top negative above
     * the baseline; each side is then padded by the density-scaled offset.
     */
    Rect calcTextBackgroundBox(MaTag tag){

        Paint paint = new Paint();

        paint.setTextSize(tag.MA_TAG_TEXT_SIZE);
        Rect tb = new Rect();
        paint.getTextBounds(mText,0,mText.length(),tb);

        tb.left-=tag.MA_TAG_TEXT_BACKGROUND_OFFSET;
        tb.right+=tag.MA_TAG_TEXT_BACKGROUND_OFFSET;
        tb.top-=tag.MA_TAG_TEXT_BACKGROUND_OFFSET;
        tb.bottom+=tag.MA_TAG_TEXT_BACKGROUND_OFFSET;

        return  tb;

    }
    public void draw(MaTag tag, Canvas canvas, Paint paint, float tx, float ty, float scale) {
        if (mText!=null) {
            PointF p = MaGeomAlg.transform(mPos, tx, ty, scale);

            Rect tb=calcTextBackgroundBox(tag);

            // The box is built around the origin (0,0), so shifting it by the screen position of
            // mPos places it under the text.
            tb.offset((int)p.x,(int)p.y);
            canvas.drawRect(tb,paint);

            // The background uses the item color at alpha 90; setColor resets the alpha, so the
            // text is drawn in opaque white.
            paint.setColor(Color.WHITE);
            canvas.drawText(mText,p.x,p.y,paint);
        }
    }

    public String toString(){
        return  mPos.x+","+mPos.y+","+mText;
    }

    /**
     * Only the first two commas split fields, so the text keeps any commas it contains:
     * "10.0,20.0,a,b" gives the text "a,b".
     */
    public boolean fromString(String str){
        boolean result=false;
        int i=str.indexOf(",");
        if (i!=-1){
            mPos.x=Float.parseFloat(str.substring(0,i));
            String sub=str.substring(i+1);
            i=sub.indexOf(",");
            if (i!=-1){
                mPos.y=Float.parseFloat(sub.substring(0,i));
                mText=sub.substring(i+1);
                result=true;
            }
        }
        return result;
    }
}
