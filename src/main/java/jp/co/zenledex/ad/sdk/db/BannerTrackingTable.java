package jp.co.zenledex.ad.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.objects.BannerTracking;
import jp.co.zenledex.ad.sdk.util.Utilities;

final class BannerTrackingTable {

    private static final String TAG = BannerTrackingTable.class.getSimpleName();
    private static final String TABLE_NAME = "BannerTracking";

    private BannerTrackingTable() {
    }

    protected static void createTable(SQLiteDatabase db) {

        // The reader relies on this column order: id 0, userCode 1, typeTracking 2, posisionId 3,
        // timeStamp 4.
        String createEntriesTable = "CREATE TABLE BannerTracking(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userCode    TEXT ," +
                "typeTracking     TEXT," +
                "posisionId       INTEGER," +
                "timeStamp\tBIGINT" + ")";
        db.execSQL(createEntriesTable);
        String createIndex = "CREATE INDEX bannerTracking_id_idx ON bannerTracking(id)";
        db.execSQL(createIndex);

    }

    protected static void dropTable(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS BannerTracking");
    }

    protected static void insert(final SQLiteDatabase db, final BannerTracking bannerTracking) {

        Utilities.logd(TAG, "Insert BannerTracking into DB : ( " + bannerTracking.toString() + " )");
        ContentValues values = new ContentValues();
        //userCode
        values.put("userCode", bannerTracking.getUserCode());
        //typeTracking
        values.put("typeTracking", bannerTracking.getTypeTracking());
        //posisionId
        values.put("posisionId", bannerTracking.getPosisionId());
        //timeStamp
        values.put("timeStamp", bannerTracking.getTimeStamp());
        // No id is put, so SQLite assigns a new one each time and the replace conflict rule does
        // not come into play; every call adds a row.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    /**
     * Cap nhap gia tri cho banner
     */
    protected static int updateBannerTracking(final SQLiteDatabase db, final BannerTracking bannerTracking) {
        Utilities.logd(TAG, "updateBannerTracking() : (" + bannerTracking.toString() + ")");
        ContentValues values = new ContentValues();
        //typeTracking
        values.put("typeTracking", bannerTracking.getTypeTracking());
        //posisionId
        values.put("posisionId", bannerTracking.getPosisionId());
        //timeStamp
        values.put("timeStamp", bannerTracking.getTimeStamp());

        // The row is found by the object's index used as its id, and userCode is left unchanged.
        // Returns the number of rows updated, which is 0 when no row has that id.
        return db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(bannerTracking.getIndex())});
    }

    /**
     * delete banner tracking theo userCode
     */
    protected static int deleteBannerTracking(final SQLiteDatabase db, final String userCode) {
        Utilities.logd(TAG, "deleteBannerTracking() : userCode = " + userCode);
        return db.delete(TABLE_NAME, "userCode = ?", new String[]{userCode});
    }

    /**
     * delete banner tracking theo userCode and index
     */
    protected static int deleteBannerTracking(final SQLiteDatabase db, final BannerTracking bannerTracking) {
        Utilities.logd(TAG, "deleteBannerTracking(): (" + bannerTracking.toString() + ")");
        // Both the user code and the id must match, so an object whose user code differs from the
        // stored row deletes nothing.
        return db.delete(TABLE_NAME, "userCode = ? and id = ?",
                new String[]{bannerTracking.getUserCode(), String.valueOf(bannerTracking.getIndex())});
    }

    protected static int deleteBannerTrackingOlderThanTime(final SQLiteDatabase db, final long time) {
        Utilities.logd(TAG, "deleteBannerTrackingOlderThanTime(): time: " + time);
        // timeStamp has integer affinity, so the bound text is compared as a number. With time
        // 1000, a row stamped 999 is removed and a row stamped 1000 is kept.
        return db.delete(TABLE_NAME, "timeStamp < ?", new String[]{String.valueOf(time)});
    }


    /**
     * lay ra tat ca banner tracking theo userCode
     */
    protected static List<BannerTracking> getBannerTracking(final SQLiteDatabase db, final String userCode) {

        Utilities.logd(TAG, "getBannerTracking() : userCode = " + userCode);
        List<BannerTracking> ret = new ArrayList<BannerTracking>();
        Cursor cur = db.query(TABLE_NAME, null, "userCode = ?", new String[]{userCode}, null,
                null, null);

        BannerTracking bannerTracking = null;
        try {
            if (null != cur)
                if (cur.moveToFirst()) {
                    do {
                        // The constructor arguments follow column order: id, userCode,
                        // typeTracking, posisionId, timeStamp.
                        bannerTracking = new BannerTracking(cur.getInt(0)
                                , cur.getString(1)
                                , cur.getString(2)
                                , cur.getInt(3)
                                , cur.getLong(4));
                        ret.add(bannerTracking);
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
