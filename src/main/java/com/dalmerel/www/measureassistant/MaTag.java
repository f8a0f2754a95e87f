/*
 * Keeps the list of measurement tags drawn over an image and moves them between screen
 * coordinates, image coordinates, a text file and the canvas. Items store image pixel coordinates,
 * and callers pass the view's translation (tx, ty) and scale so that adding, drawing and
 * doSelection can convert between the two. save writes coordinates as fractions of the image size,
 * and load multiplies them by the size given at that time, so a tag file fits the image at any
 * resolution. Pixel sizes for text, strokes, vertices and hit testing are scaled once in the
 * constructor from the screen density.
 */
package com.dalmerel.www.measureassistant;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class MaTag {
    /**
     * Type codes are separate bits so they combine into masks: MA_TAG_TYPE_GRAPHICS is 0x17, every
     * shape but text, and doSelection tests each item against a mask with a bitwise AND.
     */
    public final static int MA_TAG_TYPE_LINE=0x0001;
    public final static int MA_TAG_TYPE_RECT=0x0002;
    public final static int MA_TAG_TYPE_TEXT=0x0008;
    public final static int MA_TAG_TYPE_CIRCLE=0x0004;
    public final static int MA_TAG_TYPE_POLY=0x0010;
    public final static int MA_TAG_TYPE_GRAPHICS=MA_TAG_TYPE_CIRCLE|MA_TAG_TYPE_LINE|MA_TAG_TYPE_RECT|MA_TAG_TYPE_POLY;
    public final static int MA_TAG_TYPE_ALL=0x001f;

    public int MA_TAG_TEXT_SIZE=30;
    public int MA_TAG_LINE_WIDTH=5;
    public int MA_TAG_VERTEX_SIZE=6;
    public float MA_TAG_SELECTION_MIN_DIST=20.0f;
    public int MA_TAG_TEXT_BACKGROUND_OFFSET=10;


    static final String TAG="MaTag";
    static final String MA_FILE_IDENTIFIER="TAG V1.0";

     public MaTag(MainActivity activity){
         // sizes are tuned for a 320 dpi screen
         float displaySize = (float)activity.getResources().getDisplayMetrics().densityDpi/DisplayMetrics.DENSITY_XHIGH;

         // Compound assignment truncates the float product into the int fields: at 480 dpi the
         // factor is 1.5, so text size 30 becomes 45 and line width 5 becomes 7.
         MA_TAG_TEXT_SIZE*=displaySize;
         MA_TAG_LINE_WIDTH*=displaySize;
         MA_TAG_VERTEX_SIZE*=displaySize;
         MA_TAG_SELECTION_MIN_DIST *=displaySize;
         MA_TAG_TEXT_BACKGROUND_OFFSET*=displaySize;
    }
    ArrayList<MaTagItem> mItems = new ArrayList<>();

    /**
     * Only the Line, Text and Poly names produce an item; any other name gives null, and load
     * skips that line.
     */
    MaTagItem createItemByTypeName(String tname){
        MaTagItem ti=null;
        if (tname.equals(getNameByType(MA_TAG_TYPE_LINE))){
            ti=new MaTagLine();
        }else if (tname.equals(getNameByType(MA_TAG_TYPE_TEXT))){
            ti=new MaTagText();
        }
        else if (tname.equals(getNameByType(MA_TAG_TYPE_POLY))){
            ti=new MaTagPoly();
        }

        return ti;
    }

    MaTagItem createItemByType(int type) {
        MaTagItem ti=null;
        switch (type){
            case MA_TAG_TYPE_LINE:
                ti=new MaTagLine();
                break;
            case MA_TAG_TYPE_TEXT:
                ti=new MaTagText();
                break;
            case MA_TAG_TYPE_POLY:
                ti=new MaTagPoly();
                break;
        }

        return ti;
    }

    boolean mIsHidden=false;
    boolean isHidden(){
        return mIsHidden;
    }
    void setHidden(boolean hidden){
        mIsHidden=hidden;
    }

    public void delete(MaTagItem item){
        mItems.remove(item);
    }
    /**
     * Returns false if the file is absent, is a directory, lacks the header line or cannot be
     * read. A missing file leaves the list untouched, but once the file exists the list is cleared
     * first, so a bad header leaves the list empty.
     */
    public boolean load(String fn,float imgWidth,float imgHeight){
        File file=new File(fn);
        if (!file.exists() || file.isDirectory()){
            return false;
        }
        String str;

        mItems.clear();
        try {
            FileReader reader=new FileReader(fn);
            BufferedReader br=new BufferedReader(reader);
            str=br.readLine();
            if (!MA_FILE_IDENTIFIER.equals(str)){
                br.close();
                reader.close();
                return false;
            }

            // each line: <type name>=<color>,<item data>
            while ((str=br.readLine())!=null){
                int eindex=str.indexOf("=");
                String tName=str.substring(0,eindex);
                String subStr=str.substring(eindex+1);

                MaTagItem item= createItemByTypeName(tName);
                if (item!=null){
                    eindex=subStr.indexOf(",");
                    // The color is the ARGB int written in decimal and may be negative: opaque
                    // green 0xFF00FF00 is written as -16711936.
                    item.setColor(Integer.parseInt(subStr.substring(0,eindex)));
                    subStr=subStr.substring(eindex+1);
                    if (item.fromString(subStr)==true)
                        mItems.add(item);
                }

            }

            br.close();
            reader.close();

            // File coordinates are fractions of the image size, so 0.5,0.25 on an 800x600 image
            // becomes 400,150.
            for(int i=0;i<mItems.size();i++){
                MaTagItem it=mItems.get(i);
                it.denormalize(imgWidth,imgHeight);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Each item becomes one line of the form name=color,data; a Line from (200,100) to (300,150)
     * on a 400x200 image writes its data as 0.5,0.5,0.75,0.75. Items are normalized only while
     * their line is built and denormalized straight after, so the items in memory keep pixel
     * coordinates.
     */
    public boolean save(String fn,float imgWidth,float imgHeight){
        try {
            int N=mItems.size();
            FileOutputStream out = new FileOutputStream(fn);
            PrintStream p = new PrintStream(out);
            p.println(MA_FILE_IDENTIFIER); // it's a text-like file
            for(int i=0;i<N;i++){
                MaTagItem it=mItems.get(i);
                it.normalize(imgWidth,imgHeight);


                String n=getNameByType(it.getType());
                String str=n+"="+it.getColor()+","+it.toString();
                p.println(str);
                it.denormalize(imgWidth,imgHeight);

            }
            p.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public String getNameByType(int type){
        String name;
        switch (type){
            case MA_TAG_TYPE_CIRCLE:
                name="Circle";
                break;
            case MA_TAG_TYPE_RECT:
                name="Rect";
                break;
            case MA_TAG_TYPE_LINE:
                name="Line";
                break;
            case MA_TAG_TYPE_TEXT:
                name="Text";
                break;
            case MA_TAG_TYPE_POLY:
                name="Poly";
                break;
            default:
                name="unknown";
                break;
        }

        return name;
    }

    public void draw(Canvas canvas,float tx,float ty,float scale){
        Paint paint = new Paint();
        int N=mItems.size();
        for(int i=0;i<N;i++){
            MaTagItem it=mItems.get(i);
            // The paint is reset for each item because the item draw methods change it; text, for
            // example, switches it to white.
            paint.setAntiAlias(true);
            paint.setStrokeWidth(MA_TAG_LINE_WIDTH);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(MA_TAG_TEXT_SIZE);

            if (it.isSelected()){
                paint.setColor(Color.RED);
            }
            else
                paint.setColor(it.getColor());

            // setColor replaces the alpha as well, so the translucent alpha of 90 must be set
            // after it; selected items show in red.
            paint.setAlpha(90);
            it.draw(this,canvas,paint,tx,ty,scale);

        }
    }



    public void clear(){
        mItems.clear();
    }
    void addLine(float sx,float sy,float ex,float ey,float tx,float ty,float scale){
        MaTagLine line=new MaTagLine();

        line.setLine(sx,sy,ex,ey,tx,ty,scale);
        mItems.add(line);
    }

    public void add(MaTagItem item){
        mItems.add(item);
    }

    void addText(float x, float y,String text,float tx,float ty,float scale){
        MaTagText item= new MaTagText();
        item.setText(x,y,text,tx,ty,scale);
        mItems.add(item);
    }

    /** The view's scale during doSelection, for items whose size is in screen pixels. */
    float mSelectionScale=1;

    /**
     * The touch point is taken to image coordinates and distances are measured there; the minimum
     * distance times scale gives screen pixels. With scale 2 and a 20 px threshold, an item 12
     * image units away is 24 px off and is rejected. When two distances are equal the earlier item
     * is kept, because the comparison is strict.
     */
    MaTagItem doSelection(float x,float y,float tx,float ty,float scale,int type){
        // Set before measuring because MaTagText.distanceTo reads it.
        mSelectionScale=scale;
        PointF p = new PointF(x,y);
        p.set(MaGeomAlg.reverseTransform(p,tx,ty,scale));

        float minDist=Float.MAX_VALUE;
        MaTagItem selItem=null;

        int N=mItems.size();


        for(int i=0;i<N;i++){
            MaTagItem it=mItems.get(i);
            if ((it.getType()&type)!=0){
                float d=it.distanceTo(p, this);
                if (d<minDist){
                    minDist=d;
                    selItem=it;
                }
            }
        }
        // The nearest item is rejected if it is farther on screen than the density-scaled
        // threshold. Items that report Float.MAX_VALUE are never chosen.
        if (minDist*scale>MA_TAG_SELECTION_MIN_DIST){
            selItem=null;
        }


        return selItem;
    }

}
