/*
 * Implements the notification store on top of DBOpenHelper. Each method opens the database, runs
 * one statement and closes it before returning normally. The db field is overwritten on every call
 * and holds no state between calls. The count, delete and clear methods bind their argument
 * through String.valueOf, which turns a null argument into the text "null". That text then matches
 * only rows that store it.
 */
package com.app.jingyingba.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.jingyingba.entity.Notifi;

import java.util.ArrayList;
import java.util.List;

public class SQLOperateImpl implements SQLOperate {
    private DBOpenHelper dbOpenHelper;
    private SQLiteDatabase db;



    public SQLOperateImpl(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }


    @Override
    public int numNoti(String m_type) {
        int catCount = 0;
        db = dbOpenHelper.getWritableDatabase();
        // Counts only rows whose type is the literal message. Rows with another type are never
        // counted, even when their m_type matches.
        Cursor cur = db.rawQuery("SELECT COUNT(*) FROM " + DBOpenHelper.TABLE_NOTI + " where type='message' and m_type=?",
                new String[]{String.valueOf(m_type)});

        if (cur.moveToFirst()) {
            catCount = cur.getInt(0);
        }
        cur.close();
        db.close();
        return catCount;
    }

    @Override
    public void addNoti(

            String title, String type, String content, String data, String m_type, String m_id) {
        db = dbOpenHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(DBOpenHelper.Title, title);
        cv.put(DBOpenHelper.Content, content);
        cv.put(DBOpenHelper.Data, data);
        cv.put(DBOpenHelper.Type, type);
        cv.put(DBOpenHelper.M_Type, m_type);
        cv.put(DBOpenHelper.M_Id, m_id);
        db.insert(DBOpenHelper.TABLE_NOTI, null, cv);
        db.close();

    }

    @Override
    public void deleteNoti(String m_Id) {
        db = dbOpenHelper.getWritableDatabase();
        String sql = "DELETE from " + DBOpenHelper.TABLE_NOTI + " where m_id=?";
        // Removes every row with that m_id, not just one, because the column has no uniqueness
        // rule.
        db.execSQL(sql, new Object[]{String.valueOf(m_Id)});
        db.close();

    }

    @Override
    public List<Notifi> queryNoti() {
        List<Notifi> list = new ArrayList<Notifi>();
        Notifi noti;
        db = dbOpenHelper.getWritableDatabase();
        // Newest rows come first, since _id autoincrements on insert.
        Cursor c = db.rawQuery("select * from " + DBOpenHelper.TABLE_NOTI
                + " order by _id desc", null);
        if (c != null) {
            while (c.moveToNext()) {
                noti = new Notifi();
                // Only title, content, data and type are copied, with the data column passed to
                // setDate. m_type and m_id stay unset on the returned objects.
                noti.setTitle(c.getString(c.getColumnIndex(DBOpenHelper.Title)));
                noti.setContent(c.getString(c
                        .getColumnIndex(DBOpenHelper.Content)));
                noti.setDate(c.getString(c.getColumnIndex(DBOpenHelper.Data)));
                noti.setType(c.getString(c.getColumnIndex(DBOpenHelper.Type)));
                list.add(noti);
            }
            c.close();
        }
        db.close();
        return list;
    }

    @Override
    public void clearNoti(String m_type) {
        db = dbOpenHelper.getWritableDatabase();
        String sql = "DELETE FROM " + DBOpenHelper.TABLE_NOTI + " where m_type=?";
        System.out.println("清除的sql语句：" + sql);
        db.execSQL(sql, new Object[]{String.valueOf(m_type)});
        db.close();
    }


}
