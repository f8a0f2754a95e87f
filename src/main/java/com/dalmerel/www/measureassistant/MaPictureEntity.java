/*
 * Holds one picture record as a string-keyed map and moves it to and from rows of the ta_pic
 * SQLite table. Rows come in through queryFrom, or through a cursor from queryStringForAll passed
 * to parseFrom, which reads the nine columns by position into map keys that partly differ from the
 * column names. The two time keys hold text relative to the moment of parsing, not timestamps.
 * Each change method writes one column of the row matching the entity's id, then updates the map
 * so both agree.
 */
package com.dalmerel.www.measureassistant;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class MaPictureEntity extends HashMap<String, Object>{

    /**
     * Getters call toString on the stored value, so the key must already be set, normally by
     * parseFrom, or a NullPointerException follows.
     */
    public int getId(){
        return Integer.parseInt(this.get("id").toString());
    }

    public String getTitle(){ return this.get("title").toString();}

    public String getNote(){ return this.get("note").toString();}

    public String getAddress(){ return this.get("address").toString();}

    public String getImgFn(){
        return this.get("img").toString();
    }

    public String getThumbFn(){
        return this.get("thumb").toString();
    }

    public String getCreatedTime(){
        return this.get("createdTime").toString();
    }

    public String getModifiedTime(){
        return this.get("modifiedTime").toString();
    }

    public String getTagFn(){
        return this.get("tagFn").toString();
    }

    public void setId(int id) {
        this.put("id", id);
    }

    public void setTitle(String title) {
        this.put("title", title);
    }

    public void setNote(String note) {
        this.put("note", note);
    }

    public void setAddress(String addr) {
        this.put("address", addr);
    }

    public void setImgFn(String fn) {
        this.put("img", fn);
    }

    public void setThumbFn(String fn) {
        this.put("thumb", fn);
    }

    public void setCreatedTime(Date t) {
        // The text is fixed when this runs and does not advance later; a row created 150000 ms
        // earlier stays at 2 minutes.
        String n = twoDateDistance(t, new Date(System.currentTimeMillis()));
        this.put("createdTime", n);
    }

    public void setModifiedTime(Date t) {
        String n = twoDateDistance(t, new Date(System.currentTimeMillis()));
        this.put("modifiedTime", n);
    }

    public void setTagFn(String fn) {
        this.put("tagFn", fn);
    }

    public void delete(SQLiteDatabase db){
        // Removes only the row; the map keeps its values.
        db.execSQL("delete from ta_pic where _id=" + getId());
    }

    public void changeTitle(SQLiteDatabase db, String newTitle){
        // The new value is bound as an argument while the id is concatenated; the map changes only
        // after execSQL returns, so a failing statement leaves it as it was.
        db.execSQL("update ta_pic set title=? where _id=" + getId(), new Object[]{String.valueOf(newTitle)});
        setTitle(newTitle);
    }

    public void changeNote(SQLiteDatabase db, String newNote){
        db.execSQL("update ta_pic set note=? where _id=" + getId(), new Object[]{String.valueOf(newNote)});
        setNote(newNote);
    }

    public void changeAddress(SQLiteDatabase db, String newAddr){
        db.execSQL("update ta_pic set address=? where _id=" + getId(), new Object[]{String.valueOf(newAddr)});
        setAddress(newAddr);
    }

    public static void insertNew(SQLiteDatabase db, String imgFn, String thumbFn, String tagFn){
        long t = System.currentTimeMillis();
        // Title, note and address fall back to column defaults; both time columns get the same
        // epoch milliseconds, which parseFrom reads back with getLong.
        db.execSQL("insert into ta_pic(img, thumb,create_time,modified_time,tag_fn) values('"+
            imgFn + "','" + thumbFn + "'," + t + "," + t + ",'" + tagFn + "')");
    }

    public static void insertExampleSql(SQLiteDatabase db, String imgFn, String thumbFn, String tagFn){
        long t = System.currentTimeMillis();
        db.execSQL("insert into ta_pic(img, thumb,create_time,modified_time,tag_fn,title,address,note) values('" +
            imgFn + "','" + thumbFn + "'," + t + "," + t + ",'" + tagFn + "','应用示例','广东省珠海市','相机图标除了点击还可以长按;"+
            "每一行记录也同样可以长按弹出菜单')");
    }

    public static String getCreateTableSQLString(){
        // img, thumb and tag_fn are NOT NULL without a default, so every insert must supply them.
        return "CREATE TABLE ta_pic("+
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+
            "img TEXT NOT NULL," +
            "thumb TEXT NOT NULL, " +
            "title TEXT NOT NULL DEFAULT '未命名', " +
            "create_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "tag_fn TEXT NOT NULL," +
            "note TEXT NOT NULL DEFAULT '暂无备注', " +
            "address TEXT NOT NULL DEFAULT '中国', " +
            "status INTEGER NOT NULL DEFAULT 0" +
            ");";
    }

    public static String queryStringForAll(){
        // Newest first; the column order must match the indexes parseFrom reads.
        return "select _id, title, img,thumb, create_time,modified_time,tag_fn,note,address from ta_pic order by create_time desc";
    }

    /**
     * These return map keys, not column names; the two time keys differ (createdTime vs
     * create_time).
     */
    public static String getItemName_Title(){
        return "title";
    }

    public static String getItemName_Thumb(){
        return "thumb";
    }

    public static String getItemName_ModifiedTime(){
        return "modifiedTime";
    }

    public static String getItemName_CreatedTime(){ return "createdTime"; }

    public static String getItemName_Address(){ return "address"; }

    public static String getItemName_Note(){ return "note"; }

    /**
     * The cursor must sit on a row whose columns are _id, title, img, thumb, create_time,
     * modified_time, tag_fn, note, address in that order.
     */
    public boolean parseFrom(Cursor result){
        setId(result.getInt(0));
        setTitle(result.getString(1));
        setImgFn(result.getString(2));
        setThumbFn(result.getString(3));
        Date ct = new Date(result.getLong(4));
        setCreatedTime(ct);
        Date mt = new Date(result.getLong(5));
        setModifiedTime(mt);
        setTagFn(result.getString(6));
        setNote(result.getString(7));
        setAddress(result.getString(8));

        return true;
    }

    public void queryFrom(SQLiteDatabase db, int id){
        Cursor result = db.rawQuery("select _id, title, img,thumb, create_time,modified_time,tag_fn,note,address from ta_pic where _id="+id, null);
        // On an empty result the cursor is already after the last row, so the entity keeps its
        // previous values.
        result.moveToFirst();
        if (result.isAfterLast() == false) {
            parseFrom(result);
        }
        result.close();
    }

    /**
     * Picks the largest unit whose threshold the gap stays under (minute, hour, day, week, four
     * weeks), truncating by integer division; null if either date is null.
     */
    public String twoDateDistance(Date startDate, Date endDate) {

        if (startDate == null || endDate == null) {
            return null;
        }
        String s = null;
        long timeLong = endDate.getTime() - startDate.getTime();
        // A start later than the end gives a negative gap, which lands in this branch.
        if( timeLong<60000 ) {
            s = (timeLong / 1000) + "秒前";
        } else if( timeLong<3600000 ) {
            timeLong = timeLong / 1000 / 60;
            s = timeLong + "分钟前";
        } else 	if( timeLong<86400000 ) {
            timeLong = timeLong / 60 / 60 / 1000;
            s = timeLong + "小时前";
        } else 	if( timeLong<86400000*7 ) {
            // Example: 200000000 ms is past one day but under seven, so 200000000 / 86400000 gives
            // 2 days.
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            s = timeLong + "天前";
        } else 	if( timeLong<86400000L*7*4 ) {
            timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
            s = timeLong + "周前";
        } else {
            // Gaps of four weeks or more show the start as an absolute date in the fixed GMT+08:00
            // zone, whatever the device zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            s = sdf.format(startDate);
        }
        return s;
    }

}
