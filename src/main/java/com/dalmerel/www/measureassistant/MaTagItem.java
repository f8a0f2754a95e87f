/*
 * Base for a single tag. It holds the tag's color and a selection bit and declares what each shape
 * must supply: a hit distance, drawing, text serialization, coordinate normalization and
 * translation.
 */
package com.dalmerel.www.measureassistant;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public abstract class MaTagItem {

    /**
     * mFlag is a bit set; setSelection sets and clears only this bit and leaves any others
     * untouched.
     */
    static final int MA_ITEM_FLAG_SELECTED=0x0001;
    int mFlag=0;
    int mColor=Color.GREEN;

    public abstract int getType();
    /**
     * Distances are in image units; Float.MAX_VALUE marks an item that cannot be picked.
     */
    public abstract float distanceTo(PointF p,MaTag tag);
    boolean isSelected() {
        return (mFlag&MA_ITEM_FLAG_SELECTED)!=0;
    }

    public int getColor(){
        return mColor;
    }

    public void setColor(int color){
        mColor=color;
    }

    void setSelection(boolean selected) {
        if (selected){
            mFlag|=MA_ITEM_FLAG_SELECTED;
        }else{
            mFlag&=~MA_ITEM_FLAG_SELECTED;
        }
    }

    public abstract void normalize(float imgWidth,float imgHeight);
    public abstract void denormalize(float imgWidth,float imgHeight);

    public abstract void draw(MaTag tag,Canvas canvas,Paint paint,float tx,float ty,float scale);
    public abstract String toString();
    public abstract boolean fromString(String str);
    public abstract void translate(float dx,float dy);

}
