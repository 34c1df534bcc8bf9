/*
 * Static SQLite helpers for the adStatus table, which keeps one row per advCode along with its
 * userCode, status string and timestamp. createTable and dropTable manage the schema, and insert
 * writes or replaces a row. The update, delete and query methods select rows by userCode together
 * with advCode, by userCode alone, by userCode with a rewarded status, or by timestamp. Every
 * reader maps columns by position in CREATE TABLE order and closes its cursor in finally.
 */
package jp.co.zenledex.ad.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.util.Utilities;

/**
 * AdStatusテーブル関連
 *
 */
final class AdStatusTable {

	/** 広告状態テーブル名 */
	private static final String TABLE_NAME = "adStatus";

	private static final String TAG = AdStatusTable.class.getSimpleName();

	private AdStatusTable() {
	}

	/**
	 * 広告状態テーブル作成
	 * 
	 * @param db
	 *            DB
	 */
	protected static void createTable(SQLiteDatabase db) {

		// 広告状態テーブル
		db.execSQL("CREATE TABLE " + TABLE_NAME + "("
				+ "advCode    TEXT PRIMARY KEY," + "userCode     TEXT,"
				+ "status       TEXT," + "timeStamp\tBIGINT" + ")");

		db.execSQL("CREATE INDEX " + TABLE_NAME + "_adv_code_idx" + " ON "
				+ TABLE_NAME + "(advCode)");
	}

	/**
	 * 広告状態テーブル削除
	 * 
	 * @param db
	 *            DB
	 */
	protected static void dropTable(SQLiteDatabase db) {
		// IF EXISTS lets this run even when the table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * 広告状態登録
	 * 
	 * @param db
	 *            DB
	 * @param adStatus
	 *            広告状態
	 * @return 登録データのID
	 */
	protected static long insert(SQLiteDatabase db, AdStatus adStatus) {
		Utilities.logd(TAG, "insert() : ( " + adStatus.toString() + ")");

		// advCode is the primary key, so CONFLICT_REPLACE removes any row with the same advCode,
		// even one stored under another userCode, and inserts this one. The result is the new row
		// id, or -1 on error.
		ContentValues values = new ContentValues();
		values.put("advCode", adStatus.getAdvCode());
		values.put("userCode", adStatus.getUserCode());
		values.put("status", adStatus.getStatus());
		values.put("timeStamp", adStatus.getTimeStamp());
		return db.insertWithOnConflict(TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 広告状態更新
	 * 
	 * @param db: DB
	 * @param adStatus: 広告状態
	 * @return 更新件数
	 */
	protected static int updateAdvStatus(SQLiteDatabase db, AdStatus adStatus) {
		Utilities.logd(TAG, "updateAdvStatus() : ( " + adStatus.toString() + ")");

		ContentValues values = new ContentValues();
		values.put("status", adStatus.getStatus());
		values.put("timeStamp", adStatus.getTimeStamp());
		// Changes only status and timeStamp. If no row matches both codes, it returns 0 and
		// inserts nothing, so new statuses must go through insert.
		return db.update(TABLE_NAME, values, "userCode = ? AND advCode = ?",
				new String[] { adStatus.getUserCode(), adStatus.getAdvCode() });
	}

	/**
	 * 広告状態削除
	 *
	 * @param db	DB
	 * @param adStatus	広告状態
	 * @return	削除件数
	 */
	protected static int deleteAdvStatus(SQLiteDatabase db, AdStatus adStatus) {
		Utilities.logd(TAG, "deleteAdvStatus() : ( " + adStatus.toString() + ")");

		return db.delete(TABLE_NAME, "userCode = ? AND advCode = ?",
				new String[] { adStatus.getUserCode(), adStatus.getAdvCode() });
	}

	/**
	 * 時間より古い広告状態削除
	 * 
	 * @param db
	 *            DB
	 * @param time: 時間
	 * @return 削除件数
	 */
	protected static int deleteAdvStatusOlderThanTime(SQLiteDatabase db, long time) {
		Utilities.logd(TAG, "deleteAdvStatusOlderThanTime(): time: " + time);
		// The comparison is strict: with time 1000, a row stamped 999 is removed and one stamped
		// 1000 is kept. The bound text argument is compared numerically because the BIGINT column
		// has integer affinity.
		return db.delete(TABLE_NAME, "timeStamp < ?",
				new String[] { String.valueOf(time) });
	}

	/**
	 * 指定された広告状態取得
	 * 
	 * @param db
	 *            DB
	 * @param userCode
	 *            ユーザーコード
	 * @param advCode
	 *            広告コード
	 * @return AdStatus 広告状態
	 */
	protected static AdStatus getAdStatus(SQLiteDatabase db,
			String userCode, String advCode) {
		Utilities.logd(TAG, "getAdStatus() : userCode = " + userCode
				+ ", advCode = " + advCode);
		AdStatus result = null;
		// A null projection returns columns in CREATE TABLE order (0 advCode, 1 userCode, 2
		// status, 3 timeStamp), and the limit "1" keeps at most one row.
		Cursor c = db.query(TABLE_NAME, null,
				"userCode = ? AND advCode = ?", new String[] { userCode,
						advCode }, null, null, null, "1");
		try {
			if (c != null && c.moveToFirst()) {
				// Passes index 1 (userCode) first and index 0 (advCode) second; both list readers
				// below use the same order.
				result = new AdStatus(c.getString(1), c.getString(0), c.getString(2),
						c.getLong(3));
			}
		} catch (Exception e) {
			// An exception is logged and the method returns null, just as it does when no row
			// matches.
			Utilities.logd(TAG, e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * ユーザーコードより広告状態リスト取得
	 * 
	 * @param db
	 *            DB
	 * @param userCode
	 *            ユーザーコード
	 * @return 広告状態リスト
	 */
	protected static List<AdStatus> getListAdStatus(
			SQLiteDatabase db, String userCode) {
		Utilities.logd(TAG, "getListAdStatus : userCode = " + userCode);
		// Returns an empty list when nothing matches. If reading fails partway, the rows read so
		// far are returned.
		List<AdStatus> result = new ArrayList<AdStatus>();
		Cursor c = db.query(TABLE_NAME, null, "userCode = ?",
				new String[] { userCode }, null, null, null);
		try {
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						result.add(new AdStatus(c.getString(1), c.getString(0), c
								.getString(2), c.getLong(3)));
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Utilities.logd(TAG, e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;

	}

	/**
	 * 広告状態が報酬付与広告状態リスト取得
	 * 
	 * @param db
	 *            DB
	 * @param userCode
	 *            ユーザーコード
	 * @return 広告状態リスト
	 */
	protected static List<AdStatus> getListAdStatusRewarded(
			SQLiteDatabase db, String userCode) {
		Utilities.logd(TAG, "getListAdStatusRewarded() : userCode = "
				+ userCode);
		List<AdStatus> result = new ArrayList<AdStatus>();
		// Matches status against the string form of AdStatus.StatusType.rewarded, so the stored
		// status must be written in that same form to be found.
		Cursor c = db.query(TABLE_NAME, null,
				"userCode = ? AND status = ? ", new String[] { userCode,
						AdStatus.StatusType.rewarded.toString() }, null, null,
				null);
		try {
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						result.add(new AdStatus(c.getString(1), c.getString(0), c
								.getString(2), c.getLong(3)));
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Utilities.logd(TAG, e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}
}
