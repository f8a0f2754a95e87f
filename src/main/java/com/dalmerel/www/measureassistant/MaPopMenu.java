/*
 * Lays out, draws and hit-tests a radial menu with a root circle at a given point and its items on
 * an arc around it. Items are added first; prepareForDraw then stores the view size and computes
 * each item's centre and connector line, and show and onSingleTap only read those stored
 * positions, so they reflect the latest prepareForDraw call. Sizes are scaled once by screen
 * density in the constructor and shared by layout, drawing and hit-testing. A submenu is a
 * separate MaPopMenu linked back to its parent menu and item.
 */
package com.dalmerel.www.measureassistant;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * Radial pop menu. A root circle sits at the touch point with items on an arc around it.
 * prepareForDraw places them, show paints them and onSingleTap hit-tests them.
 */
public class MaPopMenu {

    static final String TAG="MaPopMenu";

    /**
     * Callback interface for a single pop menu item
     */
    public interface OnMaPopMenuClickListener {
        /**
         * Called when a pop menu item is clicked
         * @param menu the menu object
         * @param item the item object
         */
        boolean onItemClick(MaPopMenu menu, MaPopMenuItem item);
    }

    /**
     * class MaPopMenuItem, representing a single pop menu item
     */
    public class MaPopMenuItem {
        public int id =-1;
        public String title=null;
        public float centerX=0;
        public float centerY=0;
        /**
         * The connector runs from linkStart on the item's rim to linkEnd on the root's rim.
         */
        public float linkStartX=0;
        public float linkStartY=0;
        public float linkEndX=0;
        public float linkEndY=0;
        public float radius =50;
        MaPopMenu subMenu=null;

        /**
         * The new menu records this item and the given parent menu and starts with no items.
         */
        MaPopMenu createSubMenu(MaPopMenu parent, MainActivity activity){
            subMenu = new MaPopMenu(activity);
            subMenu.mParentItem = this;
            subMenu.mParentMenu = parent;
            return subMenu;
        }
    }

    ArrayList<MaPopMenuItem> mItems=new ArrayList<MaPopMenuItem>();
    MaPopMenuItem mRootItem=new MaPopMenuItem();
    MaPopMenu mParentMenu=null;
    MaPopMenuItem mParentItem=null;

    OnMaPopMenuClickListener mListener=null;
    /**
     * Degrees set by prepareForDraw; with screen y growing downward, 90 points straight down.
     */
    float mStartAngle=0, mEndAngle = 0;
    /**
     * Replaced by prepareForDraw, so this scaled start value only feeds the first call's edge
     * test.
     */
    float mExpandRadius =90;
    float mItemCircleRadius =50;
    float mViewWidth=768;
    float mViewHeight=1280;
    float mAngleDelta=0.0f;
    int mTextSize=30;
    float mTextDelta=10;

    public MaPopMenu(MainActivity activity){
        Resources res = activity.getResources();
        DisplayMetrics disp = res.getDisplayMetrics();
        int dpi = disp.densityDpi;

        // sizes are given for 320 dpi and scaled to the device density
        float dpiRatio = dpi / (float)DisplayMetrics.DENSITY_XHIGH;
        // Example: at 480 dpi the ratio is 1.5, giving an item radius of 75, an expand radius of
        // 135 and a text size of 45.
        mExpandRadius *= dpiRatio;
        mItemCircleRadius *= dpiRatio;
        mViewWidth *= dpiRatio;
        mViewHeight *= dpiRatio;
        mTextSize = (int)(mTextSize * dpiRatio);
        mTextDelta *= dpiRatio;


        // A null root title makes show draw a plus sign instead of text.
        mRootItem.title=null;
    }

    public MaPopMenuItem addMenuItem(String itemTitle, int itemId){
        MaPopMenuItem it= new MaPopMenuItem();
        it.id =itemId;
        it.title = itemTitle;
        mItems.add(it);
        return it;
    }

    public MaPopMenuItem addMenuItem(String itemTitle){
        MaPopMenuItem it= new MaPopMenuItem();
        it.title = itemTitle;
        mItems.add(it);
        return it;
    }

    public void setOnMaPopMenuClickListener(OnMaPopMenuClickListener listener){
        mListener=listener;
    }

    /**
     * Uses the menu-wide mItemCircleRadius, not the item's own radius field; a point on the rim
     * counts as inside.
     */
    boolean isItemSelected(MaPopMenuItem it, float x, float y){
        float d = MaGeomAlg.calcPointDistanceL2(it.centerX, it.centerY, x, y);
        if (d<= mItemCircleRadius ){
            return true;
        }
        return false;
    }

    /**
     * The nearest hit item wins; on equal distances the higher index is kept, since the loop runs
     * backward and needs a strictly smaller distance. The root is tested only when no item is hit,
     * the listener's return value is ignored, and null means nothing was hit.
     */
    public MaPopMenuItem onSingleTap(float x, float y){
        MaPopMenuItem selectedItem=null;
        float minDist= Float.MAX_VALUE;
        for (int i=mItems.size()-1; i>=0; i--){
            MaPopMenuItem it = mItems.get(i);
            if (isItemSelected(it, x, y)){
                float d = MaGeomAlg.calcPointDistanceL2( it.centerX,it.centerY,x,y );
                if (d< minDist){
                    minDist=d;
                    selectedItem=it;
                }
            }
        }
        if (selectedItem==null){
            if (isItemSelected(mRootItem, x, y)){
                selectedItem=mRootItem;
            }
        }
        if (selectedItem!=null && mListener!=null){
            mListener.onItemClick(this, selectedItem);
        }
        return selectedItem;
    }

    void prepareForDraw(float cx,float cy, int width, int height){
        mViewWidth=width;
        mViewHeight=height;
        mRootItem.centerX=cx;
        mRootItem.centerY=cy;

        int menuItemNum=mItems.size();
        int dNum=menuItemNum-1;
        // This box uses mExpandRadius as the previous call left it, before the reset below to
        // twice the item radius.
        float bboxMinX=cx- mExpandRadius - mItemCircleRadius;
        float bboxMinY=cy- mExpandRadius - mItemCircleRadius;
        float bboxMaxX= mExpandRadius +cx+ mItemCircleRadius;
        float bboxMaxY= mExpandRadius +cy+ mItemCircleRadius;
        mExpandRadius= mItemCircleRadius *2;
        // near a view edge the items are spread over a half or quarter circle only
        if (bboxMinX<0){
            if(bboxMinY<0){
                mStartAngle=0;
                mEndAngle=90;
                // With an item radius of 50 the expand radius becomes 250 on a corner quarter arc
                // and 150 on half or full circles.
                mExpandRadius *=2.5;
            }
            else if(bboxMaxY>=mViewHeight){
                mStartAngle=0;
                mEndAngle=-90;
                mExpandRadius *=2.5f;
            }
            else{
                // Left edge: a half circle from straight up (-90) through right (0) to straight
                // down (90).
                mStartAngle=-90;
                mEndAngle=90;
                mExpandRadius *=1.5f;
            }
        }
        else if (bboxMaxX>=mViewWidth){
            if (bboxMinY<0){
                mStartAngle=90;
                mEndAngle=180;
                mExpandRadius *=2.5;
            }
            else if(bboxMaxY>=mViewHeight){
                mStartAngle=-90;
                mEndAngle=-180;
                mExpandRadius *=2.5;
            }
            else{
                mStartAngle=-90;
                mEndAngle=-270;
                mExpandRadius *=1.5f;
            }
        }
        else {
            if (bboxMinY<0){
                mStartAngle=0;
                mEndAngle=180;
                mExpandRadius *=1.5f;
            }
            else if(bboxMaxY>=mViewHeight){
                mStartAngle=0;
                mEndAngle=-180;
                mExpandRadius *=1.5f;
            }
            else{
                mStartAngle=0;
                mEndAngle=360;
                // The full circle divides by the item count, not count minus one, so the last item
                // does not land on the first at 360; four items sit at 0, 90, 180 and 270.
                dNum=menuItemNum;
                mExpandRadius *=1.5f;
            }
        }

        // A single item on a partial arc has no step and sits at the start angle.
        mAngleDelta=dNum>0?(mEndAngle - mStartAngle)/dNum:0;
        // Example on a half circle from 0 to 180 with three items: the step is 90, placing them at
        // 0, 90 and 180, both ends included.
        for (int i=0; i<mItems.size(); i++){
            MaPopMenuItem it=mItems.get(i);
            double angleDeg = mStartAngle + i * mAngleDelta;
            double angle = Math.toRadians(angleDeg);

            float cosX=(float)Math.cos(angle);
            float sinY=(float)Math.sin(angle);
            it.centerX = mRootItem.centerX + mExpandRadius *cosX;
            it.centerY = mRootItem.centerY + mExpandRadius *sinY;
            // linkStart is one item radius in from the item centre and linkEnd one item radius out
            // from the root centre, so the line joins the two rims.
            it.linkStartX = mRootItem.centerX + (mExpandRadius - mItemCircleRadius) *cosX;
            it.linkStartY = mRootItem.centerY + (mExpandRadius - mItemCircleRadius) *sinY;
            it.linkEndX = mRootItem.centerX + mItemCircleRadius *cosX;
            it.linkEndY = mRootItem.centerY + mItemCircleRadius *sinY;
        }
    }

    public void show(Canvas canvas){
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(mTextSize);
        // Alpha must come after setColor, which replaces the whole colour including alpha; the
        // white strokes and text are therefore opaque.
        paint.setAlpha(80);

        canvas.drawCircle(mRootItem.centerX, mRootItem.centerY, mItemCircleRadius, paint);
        paint.setColor(Color.WHITE);
        float d = mItemCircleRadius * 0.5f;
        if (mRootItem.title==null) {
            canvas.drawLine(mRootItem.centerX - d, mRootItem.centerY, mRootItem.centerX + d, mRootItem.centerY, paint);
            canvas.drawLine(mRootItem.centerX, mRootItem.centerY - d, mRootItem.centerX, mRootItem.centerY + d, paint);
        }

        for (int i=0; i<mItems.size(); i++){
            MaPopMenuItem it=mItems.get(i);

            paint.setColor(Color.RED);
            paint.setAlpha(80);
            canvas.drawCircle(it.centerX, it.centerY, mItemCircleRadius, paint);
            paint.setColor(Color.WHITE);

            canvas.drawLine(it.linkStartX, it.linkStartY, it.linkEndX, it.linkEndY, paint);
            // Each item needs a non-null title here. Text is centred by treating every character
            // as textSize wide, shifting left by half of characters times textSize, and the
            // baseline drops by mTextDelta.
            int tnum = it.title.length();
            float textX = it.centerX - tnum * paint.getTextSize() * 0.5f;
            canvas.drawText(it.title, textX, it.centerY + mTextDelta, paint);
        }

        if (mRootItem.title!=null) {
            paint.setColor(Color.WHITE);
            int tnum = mRootItem.title.length();
            float textX = mRootItem.centerX - tnum * paint.getTextSize() * 0.5f;
            canvas.drawText(mRootItem.title, textX, mRootItem.centerY + mTextDelta, paint);
        }
    }

}
