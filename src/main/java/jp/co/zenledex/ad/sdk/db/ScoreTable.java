package jp.co.zenledex.ad.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.objects.Score;
import jp.co.zenledex.ad.sdk.util.Utilities;

final class ScoreTable {

    private static final String TAG = ScoreTable.class.getSimpleName();
    private static final String TABLE_NAME = "Score";

    private ScoreTable() {
    }

    protected static void createTable(final SQLiteDatabase db) {
        // The reader relies on this column order: id 0, userCode 1, rankingId 2, score 3, time 4.
        String createEntriesTable = "CREATE TABLE Score("
                + "id\tINTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userCode    TEXT ,"
                + "rankingId\tINTEGER,"
                + "score\tTEXT,"
                + "time\tBIGINT" + ")";
        db.execSQL(createEntriesTable);
        String createIndex = "CREATE INDEX score_id_idx ON score(id)";
        db.execSQL(createIndex);

    }

    protected static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Score");
    }

    protected static long insert(final SQLiteDatabase db, final Score score) {
        Utilities.logd(TAG, "Insert score into DB : ( " + score.toString() + " )");
        ContentValues values = new ContentValues();
        //userCode
        values.put("userCode", score.getUserCode());
        //rankingId
        values.put("rankingId", Long.valueOf(score.getRankingId()));
        //score
        values.put("score", score.getScore());
        //time
        values.put("time", score.getTime());
        // Returns the new row id, or -1 on error. No id is supplied, so every call adds a row.
        return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    /**
     * Cap nhap gia score
     */
    protected static int updateScore(final SQLiteDatabase db, final Score score) {
        Utilities.logd(TAG, "updateScore() : ( " + score.toString() + " )");
        ContentValues values = new ContentValues();
        //userCode
        values.put("userCode", score.getUserCode());
        //rankingId
        values.put("rankingId", Long.valueOf(score.getRankingId()));
        //score
        values.put("score", score.getScore());
        //time
        values.put("time", score.getTime());
        // Every column except id is rewritten, on the row whose id equals getIndex. Returns the
        // number of rows changed, which is 0 if that id is absent.
        return db.update(TABLE_NAME, values, "id = ? ", new String[]{String.valueOf(score.getIndex())});

    }

    /**
     * delete score theo userCode
     */
    protected static int deleteScore(final SQLiteDatabase db, final String userCode) {
        Utilities.logd(TAG, "deleteScore() : userCode = " + userCode);
        return db.delete(TABLE_NAME, "userCode = ?", new String[]{userCode});
    }

    /**
     * delete score theo userCode and index
     */
    protected static int deleteScore(final SQLiteDatabase db, final Score score) {
        Utilities.logd(TAG, "deleteScore() : ( " + score.toString() + " )");
        // Deletes only when both the user code and the id match the stored row.
        return db.delete(TABLE_NAME, "userCode = ? and id = ?",
                new String[]{score.getUserCode(), String.valueOf(score.getIndex())});
    }

    protected static int deleteScoreOlderThanTime(final SQLiteDatabase db, final long time) {
        Utilities.logd(TAG, "deleteScoreOlderThanTime(): time: " + time);
        // This table's age column is time rather than timeStamp. Rows with a time strictly below
        // the argument are deleted, compared as numbers.
        return db.delete(TABLE_NAME, "time < ?", new String[]{String.valueOf(time)});
    }


    /**
     * lay ra tat ca score theo userCode
     */
    protected static List<Score> getScore(final SQLiteDatabase db, final String userCode) {
        Utilities.logd(TAG, "getScore(): userCode = " + userCode);
        List<Score> ret = new ArrayList<Score>();
        Cursor cur = db.query(TABLE_NAME, null, "userCode = ?", new String[]{userCode}, null,
                null, null);

        Score score = null;
        try {
            if (null != cur)
                if (cur.moveToFirst()) {
                    do {
                        // The constructor arguments are userCode from column 1, id from 0,
                        // rankingId from 2, score text from 3 and time from 4.
                        score = new Score(cur.getString(1)
                                , cur.getInt(0)
                                , cur.getLong(2)
                                , cur.getString(3)
                                , cur.getLong(4));
                        ret.add(score);
                    } while (cur.moveToNext());
                }
        } catch (Exception e) {
            // An error ends the read, and the scores gathered so far are returned.
            Utilities.logd(TAG, e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return ret;
    }
}
