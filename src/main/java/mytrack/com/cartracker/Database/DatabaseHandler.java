/*
 * Stores tracked points in a local SQLite table of latitude, longitude, speed and time, each with
 * an integer seen flag. InsertPoint adds rows with the flag at 0, AllPoints returns only rows
 * still at 0, and UpdatePoint sets a row's flag to 1 by id. A caller can therefore read the unseen
 * points, handle them, and then mark them. deletePoint and isExist address rows by the
 * autoincrement id, and lastPoint returns the row read last. The query and update methods each
 * open the database themselves and close it on their normal path, so no connection is held between
 * calls.
 */
package mytrack.com.cartracker.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this value runs onUpgrade, which drops the points table and every stored point.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "TrackdriverDb";
    private static final String TABLE_Point = "points";
    private static final String KEY_PId = "id";
    private static final String KEY_Plat = "lat";
    private static final String KEY_Plan = "lang";
    private static final String KEY_Pspeed = "speed";
    private static final String KEY_Ptime = "ptime";
    private static final String Key_IsSeen = "isseen";
    /**
     * The column order here fixes the cursor indexes 0 to 5 that AllPoints and lastPoint read.
     * lat, lang, speed and time are stored as text.
     */
    private static String CREATE_TABLE_Points = "CREATE TABLE " + TABLE_Point + " ("
            + KEY_PId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_Plat + " TEXT,"
            + KEY_Plan + " TEXT,"
            + KEY_Pspeed + " TEXT,"
            + KEY_Ptime + " TEXT,"
            + Key_IsSeen + " INTEGER"+ ")";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_Points);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards existing rows instead of migrating them, then recreates the empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Point);
        onCreate(db);
    }

    //Insert a new point, marked as not seen
    public long InsertPoint(PointObj pm) {
        // Returns the row id from SQLiteDatabase.insert, or -1 if the insert failed. The id of pm
        // is never put into the values, so SQLite assigns the autoincrement key.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues stateVal = new ContentValues();
        stateVal.put(KEY_Plat, pm.getLat());
        stateVal.put(KEY_Plan, pm.getLang());
        stateVal.put(KEY_Pspeed, pm.getSpeed());
        stateVal.put(KEY_Ptime, pm.getTime());
        stateVal.put(Key_IsSeen, 0);

        long a = db.insert(TABLE_Point, null, stateVal);
        db.close();
        return a;
    }

    public boolean isExist(String mid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a string parameter. Because id is the primary key, count can only be
        // 0 or 1.
        String sql = "select count(*) from  " + TABLE_Point + " where " + KEY_PId + " =?;";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, mid);
        long count = statement.simpleQueryForLong();
        db.close();
        if (count > 0)
            return true;
        else
            return false;
    }

    public void deletePoint(String mid) {
        String selectQuery = "DELETE FROM " + TABLE_Point + " WHERE " + KEY_PId + " = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(selectQuery, new Object[]{mid});
        db.close();
    }

    public void UpdatePoint(String mid) {
        // Sets the seen flag to 1 for the given id, which removes that row from what AllPoints
        // returns. An id with no row changes nothing.
        String selectQuery = "UPDATE " + TABLE_Point + " SET " + Key_IsSeen + " = '1' WHERE " + KEY_PId + " = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(selectQuery, new Object[]{mid});
        db.close();
    }

    public ArrayList<PointObj> AllPoints() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<PointObj> poiObjects = new ArrayList<>();
        // Only rows whose seen flag is still 0 are returned, so a table with none gives an empty
        // list.
        String selectAllQuery = "SELECT * FROM " + TABLE_Point+ " where "+Key_IsSeen+" ='0';";
        try {
            Cursor cursor = db.rawQuery(selectAllQuery, null);
            // moveToFirst is false on an empty result, so the do-while body never runs when there
            // are zero rows.
            if (cursor.moveToFirst()) {
                do {

                    // The indexes follow the column order of CREATE_TABLE_Points: id, lat, lang,
                    // speed, time, isseen.
                    poiObjects.add(new PointObj(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getInt(5)));
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        db.close();
        return poiObjects;
    }
    /**
     * Reads every row with no filter on the seen flag and no ORDER BY, then returns the one the
     * cursor yields last. It returns null when the table is empty or when an exception reaches the
     * outer catch.
     */
    public PointObj lastPoint() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ArrayList<PointObj> poiObjects = new ArrayList<>();
            String selectAllQuery = "SELECT * FROM " + TABLE_Point+ ";";
            try {
                Cursor cursor = db.rawQuery(selectAllQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        poiObjects.add(new PointObj(cursor.getInt(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                cursor.getString(4),
                                cursor.getInt(5)));
                    } while (cursor.moveToNext());

                }
                cursor.close();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            db.close();
            // With three rows, size is 3 and index 2 is returned; with no rows, null is returned.
            return poiObjects.size() > 0 ? poiObjects.get(poiObjects.size() - 1) : null;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
