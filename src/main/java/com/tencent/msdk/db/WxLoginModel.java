/*
 * Persists WeChat login data in SQLite and turns it into a LoginRet. save writes every field plus
 * the current time. getLastWxLoginUserinfo reads back the row saved most recently.
 * convertToLoginRet builds the result with the WeChat platform and two tokens. Each call opens the
 * database through Helper on the application context.
 */
package com.tencent.msdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.sohotfix.HFTool;

/**
 * The WeChat login record, one row per account in the wx_login table of msdk.db. The newest saved
 * row is the current login.
 */
public class WxLoginModel {
    private static final String TABLE = "wx_login";
    /**
     * This is the query's column order, and getLastWxLoginUserinfo reads the cursor by these
     * positions, so the two must change together.
     */
    private static final String[] COLUMNS = {"open_id", "access_token", "access_token_expire", "refresh_token",
            "refresh_token_expire", "pf", "pf_key", "user_id"};

    /**
     * The fields start as "" and 0, so a model filled by hand converts without nulls.
     */
    public String open_id = "";
    public String access_token = "";
    public long access_token_expire;
    public String refresh_token = "";
    public long refresh_token_expire;
    public String pf = "";
    public String pf_key = "";
    public String user_id = "";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "msdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // open_id is the primary key, so each account keeps one row. saved_at is used only for
            // ordering and is not in COLUMNS.
            db.execSQL("CREATE TABLE " + TABLE + " (open_id TEXT PRIMARY KEY, access_token TEXT, "
                    + "access_token_expire INTEGER, refresh_token TEXT, refresh_token_expire INTEGER, pf TEXT, "
                    + "pf_key TEXT, user_id TEXT, saved_at INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static SQLiteDatabase db() {
        // A new helper is made on the application for each call; the first call creates msdk.db
        // and the table.
        return new Helper(HFTool.getApplication()).getWritableDatabase();
    }

    /** The current login, or null when none is stored. */
    public WxLoginModel getLastWxLoginUserinfo() {
        // Sorted by newest saved_at with a limit of 1; rows saved at 100 and 250 give the one
        // saved at 250.
        Cursor cursor = db().query(TABLE, COLUMNS, null, null, null, null, "saved_at DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            WxLoginModel model = new WxLoginModel();
            model.open_id = cursor.getString(0);
            model.access_token = cursor.getString(1);
            model.access_token_expire = cursor.getLong(2);
            model.refresh_token = cursor.getString(3);
            model.refresh_token_expire = cursor.getLong(4);
            model.pf = cursor.getString(5);
            model.pf_key = cursor.getString(6);
            model.user_id = cursor.getString(7);
            return model;
        } finally {
            cursor.close();
        }
    }

    public LoginRet convertToLoginRet() {
        LoginRet ret = new LoginRet();
        ret.platform = EPlatform.ePlatform_Weixin.val();
        ret.open_id = open_id;
        ret.pf = pf;
        ret.pf_key = pf_key;
        ret.user_id = user_id;
        // The access token goes in as type 3 and the refresh token as type 5, each with its own
        // expiry, access first.
        ret.token.add(new TokenRet(3, access_token, access_token_expire));
        ret.token.add(new TokenRet(5, refresh_token, refresh_token_expire));
        return ret;
    }

    /** Stores this login as the current one, replacing the account's earlier row. */
    public boolean save() {
        ContentValues values = new ContentValues();
        values.put("open_id", open_id);
        values.put("access_token", access_token);
        values.put("access_token_expire", access_token_expire);
        values.put("refresh_token", refresh_token);
        values.put("refresh_token_expire", refresh_token_expire);
        values.put("pf", pf);
        values.put("pf_key", pf_key);
        values.put("user_id", user_id);
        // The current time in milliseconds makes the latest save the row that
        // getLastWxLoginUserinfo returns.
        values.put("saved_at", System.currentTimeMillis());
        // CONFLICT_REPLACE replaces an existing row with the same open_id. insertWithOnConflict
        // returns -1 on error, which becomes false.
        return db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void deleteAll() {
        // Removes every account's row, after which getLastWxLoginUserinfo returns null.
        db().delete(TABLE, null, null);
    }
}
