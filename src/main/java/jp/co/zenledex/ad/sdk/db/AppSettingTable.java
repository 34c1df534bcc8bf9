/*
 * Static SQLite helpers for the AppSetting table, which stores app settings keyed by appCode: a
 * title, the API data version, pooled-data timing values, a banner cache expiry and many image
 * URLs. syncAppSetting reads the first stored row with getAppSetting. If there is none, it inserts
 * the new setting; otherwise it calls updateAppSetting only when the API data version string
 * differs. Readers map the 21 columns by position, so the CREATE TABLE order, the ContentValues
 * keys and the order of AppSetting constructor arguments must stay aligned when a column is added.
 */
package jp.co.zenledex.ad.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.util.Utilities;

/**
 * AppSetting Table
 *
 */
final class AppSettingTable {

    /** AppSetting テーブル名 */
    private static final String TABLE_NAME = "AppSetting";

    private static final String TAG = AppSettingTable.class.getSimpleName();

    private AppSettingTable() {
    }

    /**
     * AppSettingテーブル作成
     *
     * @param db DB
     */
    protected static void createTable(SQLiteDatabase db) {

        // アプリ設定テーブル
        db.execSQL("CREATE TABLE " + TABLE_NAME + "("
                + "appCode    TEXT PRIMARY KEY," + "userCode     TEXT,"
                + "appTitle       TEXT," + "apiDataVersion\tTEXT," +
                "pooledDataSendingDuration\tBIGINT," +
                "pooledDataExpiridationTime BIGINT," +
                "closeButtonOffUrl TEXT," +
                "closeButtonOnUrl TEXT," +
                "settingButtonOffUrl TEXT," +
                "settingButtonOnUrl TEXT," +
                "backButtonOffUrl TEXT," +
                "backButtonOnUrl TEXT," +
                "windowSettingButtonOffUrl TEXT," +
                "windowSettingButtonOnUrl TEXT," +
                "headerBackgroundImageUrl TEXT," + "bannerJsonCacheExpires BIGINT," +
                "newBadgeBackgroundRoundUrl TEXT," +
                "newBadgeBackgroundOvalUrl TEXT," +
                "newBadgeCharacterUrls TEXT," +
                "fullscreenButtonOffUrl TEXT," +
                "fullscreenButtonOnUrl TEXT" + ")");

        // The index refers to appSetting in lower case. SQLite table names are case-insensitive,
        // so the index is built on the AppSetting table.
        db.execSQL("CREATE INDEX " + "appSetting" + "_app_code_idx" + " ON "
                + "appSetting" + "(appCode)");
    }

    /**
     * AppSettingテーブル削除
     *
     * @param db DB
     */
    protected static void dropTable(SQLiteDatabase db) {
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * AppSetting登録
     *
     * @param db         DB
     * @param appSetting アプリ設定
     */
    protected static void insert(SQLiteDatabase db, AppSetting appSetting) {
        ContentValues values = new ContentValues();
        Utilities.logd(TAG, "Insert AppSetting to DB : ( "
                + appSetting.toString() + " )");

        // Every key must match a column created in createTable. An unknown key makes the insert
        // fail and insertWithOnConflict return -1.
        values.put("appCode", appSetting.getAppCode());
        values.put("userCode", appSetting.getUserCode());
        values.put("appTitle", appSetting.getAppTitle());
        values.put("apiDataVersion", appSetting.getApiDataVersion());
        values.put("pooledDataSendingDuration", appSetting.getPooledDataSendingDuration());
        values.put("pooledDataExpiridationTime", appSetting.getPooledDataExpiridationTime());
        values.put("closeButtonOffUrl", appSetting.getCloseButtonOffUrl());
        values.put("closeButtonOnUrl", appSetting.getCloseButtonOnUrl());
        values.put("settingButtonOffUrl", appSetting.getSettingButtonOffUrl());
        values.put("settingButtonOnUrl", appSetting.getSettingButtonOnUrl());
        values.put("backButtonOffUrl", appSetting.getBackButtonOffUrl());
        values.put("backButtonOnUrl", appSetting.getBackButtonOnUrl());
        values.put("windowSettingButtonOffUrl", appSetting.getWindowSettingButtonOffUrl());
        values.put("windowSettingButtonOnUrl", appSetting.getWindowSettingButtonOnUrl());
        values.put("headerBackgroundImageUrl", appSetting.getHeaderBackgroundImageUrl());
        values.put("bannerJsonCacheExpires", appSetting.getBannerJsonCacheExpires());
        values.put("newBadgeBackgroundRoundUrl", appSetting.getNewBadgeBackgroundRoundUrl());
        values.put("newBadgeBackgroundOvalUrl", appSetting.getNewBadgeBackgroundOvalUrl());
        values.put("newBadgeCharacterUrls", appSetting.getNewBadgeCharacterUrls());
        values.put("fullscreenButtonOffUrl", appSetting.getFullscreenButtonOffUrl());
        values.put("fullscreenButtonOnUrl", appSetting.getFullscreenButtonOnUrl());

        // CONFLICT_REPLACE removes any row with the same appCode and then inserts this one. The
        // returned row id is not used, and the log line after it is written in every case.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Utilities.logd(TAG, "Insert AppSetting into DB Success");

    }

    /**
     * DBから AppSetting オブジェクトを取得する。
     *
     * @param db DB
     * @return アプリ設定
     */
    protected static AppSetting getAppSetting(SQLiteDatabase db) {
        Utilities.logd(TAG, "Get AppSetting from DB ");

        AppSetting ret = null;
        // With no selection and a limit of "1", the first row the query yields is returned
        // whatever its appCode or userCode.
        Cursor c = db.query(TABLE_NAME, null, null,
                null, null, null, null, "1");
        try {
            if (c != null && c.moveToFirst()) {
                // Indexes follow CREATE TABLE order. getLong at 4, 5 and 15 reads the three BIGINT
                // columns, and every other index is a TEXT column read with getString.
                ret = new AppSetting(c.getString(0), c.getString(1),
                        c.getString(2), c.getString(3), c.getLong(4),
                        c.getLong(5), c.getString(6), c.getString(7),
                        c.getString(8), c.getString(9), c.getString(10), c.getString(11),
                        c.getString(12), c.getString(13), c.getString(14), c.getLong(15),
                        c.getString(16), c.getString(17), c.getString(18), c.getString(19),
                        c.getString(20)
                );
            }
        } catch (Exception e) {
            // Any exception during mapping is logged and null is returned. syncAppSetting then
            // treats that as no stored setting and inserts.
            Utilities.logd(TAG, e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * アプリ設定同期（未登録なら登録、APIデータバージョンが異なれば更新）
     *
     * @param db            DB
     * @param newAppSetting アプリ設定
     */
    protected static void syncAppSetting(SQLiteDatabase db, AppSetting newAppSetting) {
        // Example: a stored version "3" and a new version "3" leave the row untouched even if URLs
        // differ, while a new version "4" triggers an update. A stored row whose apiDataVersion is
        // null makes equals throw NullPointerException.
        AppSetting localAppSetting = getAppSetting(db);
        if (localAppSetting == null) {
            insert(db, newAppSetting);
        } else if (!localAppSetting.getApiDataVersion().equals(newAppSetting.getApiDataVersion())) {
            // The update matches the new setting's appCode and userCode. If the stored row has
            // different codes, it changes 0 rows and the old row remains.
            updateAppSetting(db, newAppSetting);
        }
    }

    /**
     * アプリ設定更新
     *
     * @param db         DB
     * @param appSetting アプリ設定
     * @return 更新件数
     */
    protected static int updateAppSetting(SQLiteDatabase db, AppSetting appSetting) {
        ContentValues values = new ContentValues();
        Utilities.logd(TAG, "Update AppSetting into DB : ( "
                + appSetting.toString() + " )");

        // appCode and userCode are not written; they only select the row in the where clause
        // below.
        values.put("appTitle", appSetting.getAppTitle());
        values.put("apiDataVersion", appSetting.getApiDataVersion());
        values.put("pooledDataSendingDuration", appSetting.getPooledDataSendingDuration());
        values.put("pooledDataExpiridationTime", appSetting.getPooledDataExpiridationTime());
        values.put("closeButtonOffUrl", appSetting.getCloseButtonOffUrl());
        values.put("closeButtonOnUrl", appSetting.getCloseButtonOnUrl());
        values.put("settingButtonOffUrl", appSetting.getSettingButtonOffUrl());
        values.put("settingButtonOnUrl", appSetting.getSettingButtonOnUrl());
        values.put("backButtonOffUrl", appSetting.getBackButtonOffUrl());
        values.put("backButtonOnUrl", appSetting.getBackButtonOnUrl());
        values.put("windowSettingButtonOffUrl", appSetting.getWindowSettingButtonOffUrl());
        values.put("windowSettingButtonOnUrl", appSetting.getWindowSettingButtonOnUrl());
        values.put("headerBackgroundImageUrl", appSetting.getHeaderBackgroundImageUrl());
        values.put("bannerJsonCacheExpires", appSetting.getBannerJsonCacheExpires());
        values.put("newBadgeBackgroundRoundUrl", appSetting.getNewBadgeBackgroundRoundUrl());
        values.put("newBadgeBackgroundOvalUrl", appSetting.getNewBadgeBackgroundOvalUrl());
        values.put("newBadgeCharacterUrls", appSetting.getNewBadgeCharacterUrls());
        values.put("fullscreenButtonOffUrl", appSetting.getFullscreenButtonOffUrl());
        values.put("fullscreenButtonOnUrl", appSetting.getFullscreenButtonOnUrl());
        // Returns the number of rows changed, which is 0 when no row has both codes.
        return db.update(TABLE_NAME, values,
                "appCode = ? AND userCode = ?", new String[]{
                        appSetting.getAppCode(),
                        appSetting.getUserCode()});
    }

    /**
     * アプリ設定削除
     *
     * @param db DB
     * @return 削除件数
     */
    protected static int deleteAppSetting(SQLiteDatabase db) {
        Utilities.logd(TAG, "Delete AppSetting from DB ");
        // A null where clause removes every row, and the return value is the number deleted.
        return db.delete(TABLE_NAME, null, null);
    }

}
