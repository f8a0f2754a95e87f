/*
 * Records login and logout events as rows of the SQLite table ta_event, each with an
 * auto-incremented id, a time and a type code taken from the constants below.
 */
package com.dalmerel.www.measureassistant;

import android.database.sqlite.SQLiteDatabase;

public class MaStatistic {
    public static int MA_EVENT_UNKNOWN = 0;
    public static int MA_EVENT_LOGIN   = 1;
    public static int MA_EVENT_LOGOUT  = 2;

    private static String getCreateTableSQLString() {
        return "CREATE TABLE ta_event(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "event_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                "event_type INTEGER NOT NULL DEFAULT 0)";
    }

    private static void insertNewEvent(SQLiteDatabase db, int e) {
        long t = System.currentTimeMillis();
        // The explicit millisecond time overrides the column's CURRENT_TIMESTAMP default.
        db.execSQL("insert into ta_event(event_time,event_type) values (" + t + "," + e +");");
    }

    private static void login(SQLiteDatabase db) {
        insertNewEvent(db, MA_EVENT_LOGIN);
    }

    private static void logout(SQLiteDatabase db) {
        insertNewEvent(db, MA_EVENT_LOGOUT);
    }
}
