package jp.co.zenledex.ad.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.objects.PlayerStatus;
import jp.co.zenledex.ad.sdk.util.Utilities;

final class PlayerStatusTable {

    private static final String TAG = PlayerStatusTable.class.getSimpleName();
    private static final String TABLE_NAME = "PlayerStatus";

    private PlayerStatusTable() {
    }

    protected static void createTable(SQLiteDatabase db) {

        // The reader relies on this column order: id 0, userCode 1, playAction 2, timeStamp 3.
        String createEntriesTable = "CREATE TABLE PlayerStatus("
                + "id\tINTEGER  PRIMARY KEY AUTOINCREMENT,"
                + "userCode    TEXT,"
                + "playAction\tTEXT,"
                + "timeStamp BIGINT" + ")";
        db.execSQL(createEntriesTable);
        String createIndex = "CREATE INDEX playerStatus_id_idx ON playerStatus(id)";
        db.execSQL(createIndex);

    }

    protected static void dropTable(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS PlayerStatus");
    }

    protected static long insert(final SQLiteDatabase db, final PlayerStatus playerStatus) {
        Utilities.logd(TAG, "Insert PlayerStats into DB : ( " + playerStatus.toString() + " )");
        ContentValues values = new ContentValues();
        //userCode
        values.put("userCode", playerStatus.getUserCode());
        //playAction
        values.put("playAction", playerStatus.getPlayAction());
        //timeStamp
        values.put("timeStamp", playerStatus.getTime());
        // Returns the new row id, or -1 on error. No id is supplied, so each call adds a new row
        // rather than replacing one.
        return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    /**
     * Cap nhap gia tri cho playerstatus
     */
    protected static int updatePlayerStatus(final SQLiteDatabase db, final PlayerStatus playerStatus) {

        Utilities.logd(TAG, "updatePlayerStatus() : ( " + playerStatus.toString() + " )");
        ContentValues values = new ContentValues();
        //userCode
        values.put("userCode", playerStatus.getUserCode());
        //playAction
        values.put("playAction", playerStatus.getPlayAction());
        //timeStamp
        values.put("timeStamp", playerStatus.getTime());

        // userCode is rewritten too, so an update can move the row to another user. The row is
        // matched by getIndex used as the id, and the method returns the count of rows changed.
        return db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(playerStatus.getIndex())});

    }

    /**
     * delete player status theo userCode
     */
    protected static int deletePlayerStatus(final SQLiteDatabase db, final String userCode) {
        Utilities.logd(TAG, "deletePlayerStatus() : userCode = " + userCode);
        return db.delete(TABLE_NAME, "userCode = ?", new String[]{userCode});
    }

    /**
     * delete player status theo userCode and index
     */
    protected static int deletePlayerStatus(final SQLiteDatabase db, final PlayerStatus playerStatus) {
        Utilities.logd(TAG, "deletePlayerStatus() : ( " + playerStatus.toString() + " )");
        // Deletes only when both the user code and the id match the stored row.
        return db.delete(TABLE_NAME, "userCode = ? and id = ?",
                new String[]{playerStatus.getUserCode(), String.valueOf(playerStatus.getIndex())});
    }

    protected static int deletePlayerStatusOlderThanTime(final SQLiteDatabase db, final long time) {
        Utilities.logd(TAG, "deletePlayerStatusOlderThanTime(): time: " + time);
        // The bound text is compared numerically against the integer timeStamp column, so only
        // rows strictly older than time are removed.
        return db.delete(TABLE_NAME, "timeStamp < ?", new String[]{String.valueOf(time)});
    }


    /**
     * lay ra tat ca player status theo userCode
     */
    protected static List<PlayerStatus> getPlayerStatus(final SQLiteDatabase db, final String userCode) {
        Utilities.logd(TAG, "getPlayerStatus() : userCode = " + userCode);
        List<PlayerStatus> ret = new ArrayList<PlayerStatus>();
        Cursor cur = db.query(TABLE_NAME, null, "userCode = ?", new String[]{userCode}, null,
                null, null);

        PlayerStatus playerStatus = null;
        try {
            if (null != cur)
                if (cur.moveToFirst()) {
                    do {
                        // The constructor takes userCode before the id, so the columns are read in
                        // the order 1, 0, 2, 3.
                        playerStatus = new PlayerStatus(cur.getString(1)
                                , cur.getInt(0)
                                , cur.getString(2)
                                , cur.getLong(3));
                        ret.add(playerStatus);
                    } while (cur.moveToNext());
                }
        } catch (Exception e) {
            // An error ends the read, and the rows collected so far are returned.
            Utilities.logd(TAG, e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return ret;
    }

}
