/*
 * Keeps one SQLite database of six tables behind per-table insert, update, delete and read
 * methods. Each method takes the shared static lock, checks its inputs, opens the database through
 * a SQLiteOpenHelper, passes the open handle to the matching table class's static method and then
 * closes the handle. Schema creation and upgrades go through the same two private helpers:
 * onCreate builds all six tables, and onUpgrade drops and rebuilds them, so stored rows do not
 * survive a version change. Most write methods catch and log exceptions and report failure as -1,
 * while read methods have no catch, so a table class's exception reaches the caller.
 */
package jp.co.zenledex.ad.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.BannerTracking;
import jp.co.zenledex.ad.sdk.objects.PlayerStatus;
import jp.co.zenledex.ad.sdk.objects.Score;
import jp.co.zenledex.ad.sdk.objects.adbanner.AdBannerData;
import jp.co.zenledex.ad.sdk.util.Utilities;

/**
 * Callers may build several instances, but they share mLockObj and context. Each constructor run
 * replaces context, so the most recent instance decides its value for all of them.
 */
public final class DatabaseHelper {

    /**
     * Tag passed to every Utilities log call, so all open/close traces from this class group under
     * one name.
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Static, so the synchronized blocks shut out one another across all instances, not just
     * within one. Every public method, resetDB included, runs its whole open-work-close sequence
     * inside this lock, and openRead/openWrite are only reached from inside it.
     */
    private static Object mLockObj = new Object();

    /**
     * Set from the constructor and tested by most methods before they open the database.
     * getAdStatus, getListAdStatus, getListAdStatusRewarded and resetDB skip that test, and
     * deleteAppSetting tests its own parameter of the same name instead.
     */
    private static Context context = null;
    /**
     * File name handed to SQLiteOpenHelper, which keeps the file under the app's own databases
     * directory.
     */
    private static final String DB_NAME = "event_sdk.db";
    /**
     * Raising this makes the helper call onUpgrade on the next open, which drops and recreates
     * every table. For example, a device holding version 10 that runs code set to 11 starts again
     * with empty tables. A lower value is not handled in this class, so the helper's default
     * downgrade behaviour applies.
     */
    private static final int DB_VERSION = 10;
    /**
     * One helper per instance, created in the constructor. It does not touch the file until
     * openRead or openWrite asks it for a handle.
     */
    private SQLiteOpenHelper sqlHelper = null;

    /**
     * コンストラクタ
     * @param appContext コンテキスト
     */
    public DatabaseHelper(final Context appContext) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an Activity. It overwrites whatever an earlier instance stored.
        DatabaseHelper.context = appContext.getApplicationContext();
        // Anonymous subclass so the schema callbacks can reach this instance's private
        // dropTables/createTables. The null factory means default cursors. onCreate and onUpgrade
        // run lazily on the first getReadableDatabase or getWritableDatabase call, not here.
        this.sqlHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

            @Override
            public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
                // Logs both versions so a wipe caused by an upgrade can be told apart from a first
                // install.
                Utilities.logi(TAG, "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);
                // Dropping first means createTables always starts from an empty schema, whatever
                // the old version's layout was. The helper runs this callback inside its own
                // transaction.
                dropTables(db);
                createTables(db);

            }

            @Override
            public void onCreate(final SQLiteDatabase db) {
                // Runs only when the database file does not exist yet, so the file is created once
                // with all six tables at DB_VERSION.
                createTables(db);
            }
        };
    }

    /**
     * 全DBテーブル削除メソッド<BR>
     * 当メソッドは、onUpgradeメソッド、resetDBメソッド実行時に呼び出されます
     * @param db DBオブジェクト
     */
    private void dropTables(final SQLiteDatabase db) {
        // Calls each table class in turn. If one throws, the tables after it in this list are not
        // dropped, and the exception leaves this method.
        Utilities.logi(TAG, "dropTables");
        // The same six classes, in the same order, as in createTables. A new table has to be added
        // to both lists, or upgrades and resets would leave it out of step.
        AdStatusTable.dropTable(db);
        AppSettingTable.dropTable(db);
        BannerTrackingTable.dropTable(db);
        PlayerStatusTable.dropTable(db);
        ScoreTable.dropTable(db);
        BannerInfoTable.dropTable(db);
    }

    /**
     * 全DBテーブル作成メソッド<BR>
     * 当メソッドは、onUpgradeメソッド、onCreateメソッド、resetDBメソッド実行時に呼び出されます
     * @param db DBオブジェクト
     */
    private void createTables(final SQLiteDatabase db) {
        // Used by onCreate, onUpgrade and resetDB. Inside the helper callbacks a failure here
        // rolls back with the helper's transaction; from resetDB it does not.
        Utilities.logi(TAG, "createTables");
        AdStatusTable.createTable(db);
        AppSettingTable.createTable(db);
        BannerTrackingTable.createTable(db);
        PlayerStatusTable.createTable(db);
        ScoreTable.createTable(db);
        BannerInfoTable.createTable(db);
    }

    /**
     * Wipes every table by the same drop-then-create path as onUpgrade, but with a handle opened
     * by this class rather than inside a helper callback. It has no context check and no catch, so
     * a table class's exception goes straight to the caller.
     */
    public void resetDB() {
        synchronized (DatabaseHelper.mLockObj) {
            final SQLiteDatabase sLocalDB = this.openWrite();
            if (sLocalDB != null) {
                this.dropTables(sLocalDB);
                this.createTables(sLocalDB);
                sLocalDB.close();
            }
        }
    }

    /**
     * May first run onCreate or onUpgrade if the file is new or older than DB_VERSION. Each read
     * method closes the returned handle, so the next call gets a freshly opened one.
     */
    private SQLiteDatabase openRead() {
        return this.sqlHelper.getReadableDatabase();
    }

    /**
     * Same lazy schema handling as openRead. Every write method closes the handle in a finally
     * block, so no handle stays open between calls.
     */
    private SQLiteDatabase openWrite() {
        return this.sqlHelper.getWritableDatabase();
    }

    /**
     * 広告インストール状態インサートメソッド<BR>
     * @param adStatus
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public long insertAdStatus(final AdStatus adStatus) {
        // The whole check-open-insert-close sequence holds the lock, so a concurrent reset or
        // delete cannot close the database mid-insert.
        synchronized (DatabaseHelper.mLockObj) {
            // Stays -1 if adStatus or context is null, if the open yields null, or if the insert
            // throws. The catch only logs, so the caller sees -1 and nothing more.
            long ret = -1;
            if (null == context || null == adStatus) {
                return ret;
            }

            Utilities.logd(TAG, "Open insertAdstatus()");
            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    // Returns whatever AdStatusTable.insert reports. The method comment treats any
                    // value of 0 or more as success.
                    ret = AdStatusTable.insert(sLocalDB, adStatus);
                } catch (final Exception ex) {
                    Utilities.logd(TAG, ex.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close InsertAdstatus()");
                    // Runs whether the insert returned or threw, so the handle is closed on both
                    // paths before the lock is released.
                    sLocalDB.close();
                }
            }
            return ret;
        }
    }

    /**
     * 広告インストール状態アップデートメソッド<BR>
     * @param adStatus
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int updateAdStatus(final AdStatus adStatus) {
        // Same sequence as insertAdStatus. The int result comes from
        // AdStatusTable.updateAdvStatus, and -1 covers null input, a null handle and a caught
        // exception.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == adStatus) {
                return ret;
            }

            Utilities.logd(TAG, "Open updateAdStatus()");
            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = AdStatusTable.updateAdvStatus(sLocalDB, adStatus);
                } catch (final Exception ex) {
                    Utilities.logd(TAG, ex.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close updateAdStatus()");
                    sLocalDB.close();
                }
            }
            return ret;
        }
    }

    /**
     * 広告インストール状態削除メソッド<BR>
     * @param adStatus
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteAdStatus(final AdStatus adStatus) {
        // The row to remove is chosen inside AdStatusTable.deleteAdvStatus from the given object.
        // This method only guards null input and turns any exception into a -1 return.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == adStatus) {
                return ret;
            }

            Utilities.logd(TAG, "Open deleteAdStatus()");
            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = AdStatusTable.deleteAdvStatus(sLocalDB, adStatus);
                } catch (final Exception ex) {
                    Utilities.logd(TAG, ex.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteAdStatus()");
                    sLocalDB.close();
                }
            }
            return ret;
        }
    }

    /**
     * 指定時間以前の広告インストール状態削除メソッド<BR>
     * @param time 削除時間
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteAdstatusOlderThanTime(final long time) {
        // The primitive time cannot be null, so only context is checked. Zero or negative values
        // are passed to AdStatusTable unchanged, and the cutoff comparison happens there.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }

            Utilities.logd(TAG, "Open deleteAdstatusOlderThanTime()");
            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = AdStatusTable.deleteAdvStatusOlderThanTime(sLocalDB, time);
                } catch (final Exception ex) {
                    Utilities.logd(TAG, ex.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteAdstatusOlderThanTime()");
                    sLocalDB.close();
                }
            }
            return ret;
        }
    }

    /**
     * 広告インストール状態取得メソッド<BR>
     * @param userCode condition
     * @param advCode condition
     * @return 広告インストール状態
     */
    public AdStatus getAdStatus(final String userCode, final String advCode) {
        // Only userCode is checked. context is not tested, and advCode, even when null, goes
        // straight to AdStatusTable.getAdStatus. A null return can mean a null userCode, a null
        // handle, or whatever the table class returns for no match.
        synchronized (DatabaseHelper.mLockObj) {
            AdStatus ret = null;
            if (null == userCode) {
                return ret;
            }
            Utilities.logd(TAG, "Open getAdStatus()");
            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                // No try block here: an exception from the table class leaves this method before
                // close() and is not logged by this class.
                ret = AdStatusTable.getAdStatus(sLocalDB, userCode, advCode);
                sLocalDB.close();
                Utilities.logd(TAG, "Close getAdStatus()");
            }

            return ret;
        }
    }

    /**
     * 広告インストール状態リスト取得メソッド<BR>
     * @param userCode ユーザコード
     * @return 広告インストール状態リスト<BR>
     *         null：取得失敗
     */
    public List<AdStatus> getListAdStatus(final String userCode) {
        // A null return covers both a null userCode and a null handle. Whether an empty list or
        // null comes back for a user with no rows is up to AdStatusTable.getListAdStatus.
        synchronized (DatabaseHelper.mLockObj) {
            List<AdStatus> ret = null;
            if (null == userCode) {
                return ret;
            }
            Utilities.logd(TAG, "Open getListAdStatus()");
            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                ret = AdStatusTable.getListAdStatus(sLocalDB, userCode);
                sLocalDB.close();
                Utilities.logd(TAG, "Close getListAdStatus()");
            }

            return ret;
        }
    }

    /**
     * 広告リワード済みリスト取得メソッド<BR>
     * @param userCode ユーザコード
     * @return 広告リワード済みリスト<BR>
     *         null：取得失敗
     */
    public List<AdStatus> getListAdStatusRewarded(final String userCode) {
        // Same shape as getListAdStatus. Choosing only rewarded rows happens inside
        // AdStatusTable.getListAdStatusRewarded.
        synchronized (DatabaseHelper.mLockObj) {
            List<AdStatus> ret = null;
            if (null == userCode) {
                return ret;
            }
            Utilities.logd(TAG, "Open getListAdStatusRewarded()");
            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                ret = AdStatusTable.getListAdStatusRewarded(sLocalDB, userCode);
                sLocalDB.close();
                Utilities.logd(TAG, "Close getListAdStatusRewarded()");
            }

            return ret;
        }
    }

    /**
     * アプリ設定情報インサートメソッド<BR>
     * @param appSetting アプリ設定情報
     */
    public void insertAppSetting(final AppSetting appSetting) {
        // Void, so null input, a null handle or a caught exception all end silently. The only
        // trace is the debug log of the exception message.
        synchronized (DatabaseHelper.mLockObj) {
            if (null == context || null == appSetting) {
                return;
            }
            Utilities.logd(TAG, "Open insertAppSetting()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    AppSettingTable.insert(sLocalDB, appSetting);
                } catch (final Exception ex) {
                    Utilities.logd(TAG, ex.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close insertAppSetting()");
                    sLocalDB.close();
                }
            }
        }
    }

    /**
     * アプリ設定情報取得メソッド<BR>
     * @return アプリ設定情報
     */
    public AppSetting getAppSetting() {
        // The table call takes only the handle, with no key, so whichever row
        // AppSettingTable.getAppSetting picks is the one setting returned.
        synchronized (DatabaseHelper.mLockObj) {
            AppSetting appSetting = null;

            if (null == context) {
                return appSetting;
            }
            Utilities.logd(TAG, "Open getAppSetting()");

            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                appSetting = AppSettingTable.getAppSetting(sLocalDB);
                sLocalDB.close();
                Utilities.logd(TAG, "Close getAppSetting()");
            }
            return appSetting;
        }
    }

    /**
     * Unlike insertAppSetting and updateAppSetting, nothing is caught here, so an exception from
     * AppSettingTable.syncAppSetting reaches the caller and close() is skipped. How old and new
     * settings are merged is decided in that table class.
     */
    public void syncAppSetting(final AppSetting newAppSetting) {
        synchronized (DatabaseHelper.mLockObj) {
            if (null == context || null == newAppSetting) {
                return;
            }
            Utilities.logd(TAG, "Open syncAppSetting()");
            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                AppSettingTable.syncAppSetting(sLocalDB, newAppSetting);
                sLocalDB.close();
                Utilities.logd(TAG, "Close syncAppSetting()");
            }
        }
    }

    /**
     * アプリ設定情報アップデートメソッド<BR>
     * @param appSetting アプリ設定情報
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int updateAppSetting(final AppSetting appSetting) {
        // -1 means null input, a null handle or a caught exception. Otherwise the table class's
        // own count is returned unchanged.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == appSetting) {
                return ret;
            }
            Utilities.logd(TAG, "Open updateAppSetting()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = AppSettingTable.updateAppSetting(sLocalDB, appSetting);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close updateAppSetting()");
                    sLocalDB.close();
                }
            }
            return ret;
        }
    }

    /**
     * アプリ設定情報削除メソッド<BR>
     * @param context コンテキスト
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteAppSetting(final Context context) {
        // The parameter hides the static context field, so the null check tests the argument. The
        // argument is not used otherwise, and AppSettingTable.deleteAppSetting receives only the
        // handle.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteAppSetting()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = AppSettingTable.deleteAppSetting(sLocalDB);
                } catch (final Exception e) {
                    // Logs at info level, unlike the debug-level logging of caught exceptions in
                    // the other methods.
                    Utilities.logi(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteAppSetting()");
                    sLocalDB.close();
                }
            }
            return ret;
        }
    }

    /**
     * バナー情報インサートメソッド<BR>
     * @param jListBanner 配置あたりのバナー情報(Json String)
     * @param userCode ユーザコード
     */
    public void insertBannerInfo(final String jListBanner, final String userCode) {
        // The JSON string is stored as given, without parsing here. Only jListBanner is
        // null-checked; userCode, even when null, is forwarded to BannerInfoTable.insert.
        synchronized (DatabaseHelper.mLockObj) {
            if (null == context || null == jListBanner) {
                return;
            }
            Utilities.logd(TAG, "Open insertBannerInfo()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    BannerInfoTable.insert(sLocalDB, jListBanner, userCode);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close insertBannerInfo()");
                    sLocalDB.close();
                }
            }
        }
    }

    /**
     * バナー情報のアップデートメソッド
     * @param jListBanner 配置あたりのバナー情報(Json String)
     * @param positionId 配置ID
     */
    public void updateBannerInfo(final String jListBanner, final int positionId) {
        // The row is chosen by positionId, which is an int and so never null. Any value, including
        // 0 or negative, is forwarded unchanged.
        synchronized (DatabaseHelper.mLockObj) {
            if (null == context || null == jListBanner) {
                return;
            }
            Utilities.logd(TAG, "Open updateBannerInfo()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    BannerInfoTable.updateBannerInfo(sLocalDB, jListBanner, positionId);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close updateBannerInfo()");
                    sLocalDB.close();
                }
            }
        }
    }

    /**
     * Returns -1 only when context is null, the handle is null or the delete throws. Otherwise the
     * table class's result for positionId is returned.
     */
    public int deleteBannerInfo(final int positionId) {
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteBannerInfo()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = BannerInfoTable.deleteBannerInfo(sLocalDB, positionId);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteBannerInfo()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * バナー情報全て取得
     * @param userCode ユーザコード
     * @return バナー情報
     */
    public List<AdBannerData> getListBannerInfo(final String userCode) {
        // Reads every banner entry for userCode. Converting stored JSON into AdBannerData objects
        // happens inside BannerInfoTable. No catch, so exceptions reach the caller.
        synchronized (DatabaseHelper.mLockObj) {
            List<AdBannerData> ret = null;
            if (null == context || null == userCode) {
                return ret;
            }
            Utilities.logd(TAG, "Open getListBannerInfo()");

            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                ret = BannerInfoTable.getListBannerInfo(sLocalDB, userCode);
                Utilities.logd(TAG, "Close getListBannerInfo()");
                sLocalDB.close();
            }

            return ret;
        }
    }

    /**
     * 配置ID指定してバナー情報を取得
     * @param positionId 配置ID
     * @return バナー情報
     */
    public AdBannerData getBannerInfoByPosId(final int positionId) {
        // Single lookup by position. A null result can mean a null context, a null handle or no
        // match, depending on BannerInfoTable.getBannerInfoByPosId.
        synchronized (DatabaseHelper.mLockObj) {
            AdBannerData ret = null;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open getBannerInfoByPosId()");

            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                ret = BannerInfoTable.getBannerInfoByPosId(sLocalDB, positionId);
                Utilities.logd(TAG, "Close getBannerInfoByPosId()");
                sLocalDB.close();
            }

            return ret;
        }
    }

    /**
     * バナートラッキング情報インサートメソッド<BR>
     * @param bannerTracking バナートラッキング情報
     */
    public void insertBannerTracking(final BannerTracking bannerTracking) {
        // Void insert, like insertBannerInfo: any failure is only logged, so callers needing
        // confirmation should read the rows back with getBannerTracking.
        synchronized (DatabaseHelper.mLockObj) {
            if (null == context || null == bannerTracking) {
                return;
            }
            Utilities.logd(TAG, "Open insertBannerTracking()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    BannerTrackingTable.insert(sLocalDB, bannerTracking);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close insertBannerTracking()");
                    sLocalDB.close();
                }
            }
        }
    }

    /**
     * バナートラッキング情報アップデートメソッド<BR>
     * @param event
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int updateBannerTracking(final BannerTracking event) {
        // -1 comes from null input, a null handle or a caught exception. Otherwise the result of
        // BannerTrackingTable.updateBannerTracking is passed through.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open updateBannerTracking()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = BannerTrackingTable.updateBannerTracking(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close updateBannerTracking()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * 指定時間以前のバナートラッキング情報削除メソッド<BR>
     * @param time 削除時間
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteBannerTrackingOlderThanTime(final long time) {
        // Same rule as the other older-than-time deletes: only context is checked, and the cutoff
        // is compared inside BannerTrackingTable.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteBannerTrackingOlderThanTime()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = BannerTrackingTable.deleteBannerTrackingOlderThanTime(sLocalDB, time);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteBannerTrackingOlderThanTime()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * バナートラッキング情報削除メソッド<BR>
     * @param event イベント
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteBannerTracking(final BannerTracking event) {
        // Overload taking a tracking object. Because the String overload also exists, a call
        // written as deleteBannerTracking(null) does not compile as ambiguous until the null is
        // cast to one type.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteBannerTracking()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = BannerTrackingTable.deleteBannerTracking(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteBannerTracking()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * バナートラッキング情報削除メソッド<BR>
     * @param userCode ユーザコード
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteBannerTracking(final String userCode) {
        // Unlike the object overload, the argument is not null-checked, so a null userCode reaches
        // BannerTrackingTable.deleteBannerTracking as is.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteBannerTracking()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = BannerTrackingTable.deleteBannerTracking(sLocalDB, userCode);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteBannerTracking()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * バナートラッキング情報全て取得メソッド<BR>
     * @param userCode ユーザコード
     * @return バナートラッキング情報
     */
    public List<BannerTracking> getBannerTracking(final String userCode) {
        // Requires both context and userCode. The list comes straight from BannerTrackingTable,
        // with no try block around the call.
        synchronized (DatabaseHelper.mLockObj) {
            List<BannerTracking> ret = null;
            if (null == context || null == userCode) {
                return ret;
            }
            Utilities.logd(TAG, "Open getBannerTracking()");

            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                ret = BannerTrackingTable.getBannerTracking(sLocalDB, userCode);
                Utilities.logd(TAG, "Close getBannerTracking()");
                sLocalDB.close();
            }

            return ret;
        }
    }


    /**
     * プレイヤーステータスインサートメソッド<BR>
     * @param event プレイヤーステータス
     * @return 0以上：成功
     *         0未満：失敗
     */
    public long insertPlayerStatus(final PlayerStatus event) {
        // Returns a long, like the other inserts. -1 covers null input, a null handle and a caught
        // exception; any other value is the table class's result.
        synchronized (DatabaseHelper.mLockObj) {
            long ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open insertPlayerStatus()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = PlayerStatusTable.insert(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close insertPlayerStatus()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * プレイヤーステータスアップデートメソッド<BR>
     * @param event プレイヤーステータス
     * @return 0以上：成功
     *         0未満：失敗
     */
    public int updatePlayerStatus(final PlayerStatus event) {
        // Follows the same lock, open, try, finally-close sequence as updateScore and
        // updateBannerTracking.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open updatePlayerStatus()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = PlayerStatusTable.updatePlayerStatus(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close updatePlayerStatus()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * プレイヤーステータス削除メソッド（プレイヤーステータス指定）<BR>
     * @param event プレイヤーステータス
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deletePlayerStatus(final PlayerStatus event) {
        // Overload keyed by a PlayerStatus object. With the String overload alongside it, a bare
        // null argument needs a cast to pick one.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open deletePlayerStatus()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = PlayerStatusTable.deletePlayerStatus(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deletePlayerStatus()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * プレイヤーステータス削除メソッド（ユーザコード指定）<BR>
     * @param userCode ユーザコード
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deletePlayerStatus(final String userCode) {
        // userCode is not null-checked here. Which rows match a null or empty userCode is decided
        // by PlayerStatusTable.deletePlayerStatus.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deletePlayerStatus()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = PlayerStatusTable.deletePlayerStatus(sLocalDB, userCode);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deletePlayerStatus()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * プレイヤーステータス削除メソッド（指定時間以前）<BR>
     * @param time 指定時間
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deletePlayerStatusOlderThanTime(final long time) {
        // Same cutoff handling as deleteScoreOlderThanTime: only context is checked, and any long,
        // including 0, is forwarded unchanged.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deletePlayerStatusOlderThanTime()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = PlayerStatusTable.deletePlayerStatusOlderThanTime(sLocalDB, time);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deletePlayerStatusOlderThanTime()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * プレイヤーステータス全て取得メソッド<BR>
     * @param userCode ユーザコード
     * @return プレイヤーステータスリスト
     */
    public List<PlayerStatus> getPlayerStatus(final String userCode) {
        // Requires context and userCode. No catch, so an exception from
        // PlayerStatusTable.getPlayerStatus reaches the caller.
        synchronized (DatabaseHelper.mLockObj) {
            List<PlayerStatus> ret = null;
            if (null == context || null == userCode) {
                return ret;
            }
            Utilities.logd(TAG, "Open getPlayerStatus()");

            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                ret = PlayerStatusTable.getPlayerStatus(sLocalDB, userCode);
                Utilities.logd(TAG, "Close getPlayerStatus()");
                sLocalDB.close();
            }

            return ret;
        }
    }

    /**
     * スコア情報インサートメソッド<BR>
     * @param event スコア情報
     * @return 0以上：成功
     *         0未満：失敗
     */
    public long insertScore(final Score event) {
        // -1 from null input, a null handle or a caught exception. Otherwise ScoreTable.insert's
        // result is returned.
        synchronized (DatabaseHelper.mLockObj) {
            long ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open insertScore()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = ScoreTable.insert(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close insertScore()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * スコア情報アップデートメソッド<BR>
     * @param event スコアイベント
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int updateScore(final Score event) {
        // The matching row is found inside ScoreTable.updateScore from the given object. This
        // method adds only the null guard, the lock and the close.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open updateScore()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = ScoreTable.updateScore(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close updateScore()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * スコア情報削除メソッド（ユーザコード指定）<BR>
     * @param userCode ユーザコード
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteScore(final String userCode) {
        // userCode is not null-checked, unlike the Score overload's argument. A bare
        // deleteScore(null) call does not compile as ambiguous without a cast.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteScore()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = ScoreTable.deleteScore(sLocalDB, userCode);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteScore()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * スコア情報削除メソッド（スコアイベント指定）<BR>
     * @param event スコアイベント
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteScore(final Score event) {
        // Null event or context gives -1 before the database is opened, so no handle is created
        // for a call that cannot run.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context || null == event) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteScore()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = ScoreTable.deleteScore(sLocalDB, event);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteScore()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * 指定時間以前のスコア情報削除メソッド<BR>
     * @param time 指定した時間
     * @return 0以上：成功<BR>
     *         0未満：失敗
     */
    public int deleteScoreOlderThanTime(final long time) {
        // Trims old score rows. Only context is checked, and the comparison with time is done
        // inside ScoreTable.deleteScoreOlderThanTime.
        synchronized (DatabaseHelper.mLockObj) {
            int ret = -1;
            if (null == context) {
                return ret;
            }
            Utilities.logd(TAG, "Open deleteScoreOlderThanTime()");

            final SQLiteDatabase sLocalDB = this.openWrite();
            if (null != sLocalDB) {
                try {
                    ret = ScoreTable.deleteScoreOlderThanTime(sLocalDB, time);
                } catch (final Exception e) {
                    Utilities.logd(TAG, e.getMessage());
                } finally {
                    Utilities.logd(TAG, "Close deleteScoreOlderThanTime()");
                    sLocalDB.close();
                }
            }

            return ret;
        }
    }

    /**
     * スコア情報全て取得メソッド<BR>
     * @param userCode ユーザコード
     * @return スコアイベントリスト<BR>
     *         null：取得失敗
     */
    public List<Score> getScore(final String userCode) {
        // A null return covers a null context, a null userCode, a null handle or a null from
        // ScoreTable.getScore. Exceptions are not caught here.
        synchronized (DatabaseHelper.mLockObj) {
            List<Score> ret = null;
            if (null == context || null == userCode) {
                return ret;
            }
            Utilities.logd(TAG, "Open getScore()");

            final SQLiteDatabase sLocalDB = this.openRead();
            if (null != sLocalDB) {
                ret = ScoreTable.getScore(sLocalDB, userCode);
                Utilities.logd(TAG, "Close getScore()");
                sLocalDB.close();
            }

            return ret;
        }
    }
}
