/*
 * Stores and reads per-position link banner settings in the BannerInfo SQLite table, with one row
 * per positionId. insert and updateBannerInfo take a server JSON reply and act only when its
 * status is "OK". For each "linkbanner" entry they copy the type, the interval, the raw
 * link_banner_set JSON and the current time into rows. getListBannerInfo and getBannerInfoByPosId
 * read rows back by column position and turn the stored link_banner_set text into Banner objects
 * through toListBanner. Every method uses an open SQLiteDatabase passed in by the caller, and JSON
 * or cursor errors are logged rather than thrown.
 */
package jp.co.zenledex.ad.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.objects.adbanner.AdBannerData;
import jp.co.zenledex.ad.sdk.objects.adbanner.Banner;
import jp.co.zenledex.ad.sdk.objects.adbanner.BannerLinkInfo;
import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerInfoTable {

    private static final String TAG = BannerInfoTable.class.getSimpleName();
    private static final String TABLE_NAME = "BannerInfo";

    private BannerInfoTable() {
    }

    protected static void createTable(SQLiteDatabase db) {
        // Column order matters because the readers below fetch values by index: positionId is 0,
        // linkBannerSet is 4 and time is 5. Reordering or adding columns here shifts those reads.
        String createBannerInfoTable = "CREATE TABLE BannerInfo("
                + "positionId     INTEGER PRIMARY KEY,"
                + "userCode    TEXT,"
                + "linkBannerType       TEXT,"
                + "linkBannerInterval\tINTEGER,"
                + "linkBannerSet\tTEXT,"
                + "time\tBIGINT" + ")";
        db.execSQL(createBannerInfoTable);
        // SQLite table names are case-insensitive, so bannerInfo names the same table created
        // above.
        String createIndex = "CREATE INDEX bannerInfo_position_id_idx ON bannerInfo(positionId)";
        db.execSQL(createIndex);
    }

    protected static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS BannerInfo");
    }

    protected static void insert(final SQLiteDatabase db, final String jLisBanner, final String userCode) {
        Utilities.logd(TAG, "Insert Banner into DB : ( " + jLisBanner + " )");
        try {

            // Nothing is written unless the reply's status is exactly "OK". A missing status or
            // malformed JSON throws a JSONException, which is only logged.
            if (new JSONObject(jLisBanner).getString("status").equals("OK")) {
                JSONArray listBanner = new JSONObject(jLisBanner).getJSONArray("linkbanner");
                // One ContentValues is reused for every entry, and every key is put again on each
                // pass, so no value carries over from one entry to the next.
                ContentValues values = new ContentValues();
                for (int i = 0; i < listBanner.length(); i++) {
                    JSONObject jsonOnePosition = listBanner.getJSONObject(i);
                    //positionId
                    values.put("positionId", jsonOnePosition.getInt("position_id"));
                    //userCode
                    values.put("userCode", userCode);
                    //linkBannerType
                    values.put("linkBannerType", jsonOnePosition.getString("link_banner_type"));
                    //linkBannerInterval
                    values.put("linkBannerInterval", jsonOnePosition.getInt("link_banner_interval"));
                    //linkBannerSet
                    values.put("linkBannerSet", jsonOnePosition.getString("link_banner_set"));
                    //time
                    values.put("time", System.currentTimeMillis());
                    // positionId is the primary key, so CONFLICT_REPLACE makes this an upsert:
                    // inserting position_id 3 twice leaves one row holding the second entry's
                    // values and time. There is no transaction here, so if a later entry throws,
                    // the rows written for earlier entries stay.
                    db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                }
            }
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

    }


    /**
     * Cap nhap gia tri cho banner
     */
    protected static void updateBannerInfo(final SQLiteDatabase db, final String jLisBanner, final int positionId) {
        Utilities.logd(TAG, "updateBannerInfo() : ( " + jLisBanner + " )");
        try {
            // get returns an Object, so the check passes only when status is the string "OK";
            // otherwise the table is left unchanged.
            if (new JSONObject(jLisBanner).get("status").equals("OK")) {
                JSONArray listBanner = new JSONObject(jLisBanner).getJSONArray("linkbanner");
                ContentValues values = new ContentValues();
                for (int i = 0; i < listBanner.length(); i++) {

                    JSONObject jsonOnePosition = listBanner.getJSONObject(i);
                    //linkBannerType
                    values.put("linkBannerType", jsonOnePosition.getString("link_banner_type"));
                    //linkBannerInterval
                    values.put("linkBannerInterval", jsonOnePosition.getInt("link_banner_interval"));
                    //linkBannerSet
                    values.put("linkBannerSet", jsonOnePosition.getString("link_banner_set"));
                    //time
                    values.put("time", System.currentTimeMillis());
                    // Every pass updates the one row matching the positionId argument, not the
                    // entry's own position_id. With two entries, the row ends up with the second
                    // entry's values. If no row has that positionId, nothing is written.
                    db.update(TABLE_NAME, values, "positionId = ? ", new String[]{String.valueOf(positionId)});

                }
            }
        } catch (JSONException e) {
           Utilities.printStackTrace(TAG, e);
        }
    }

    /**
     * delete 1 banner info by position id
     */
    protected static int deleteBannerInfo(final SQLiteDatabase db, final int positionId) {
        Utilities.logd(TAG, "deleteBannerInfo() : positionId = " + positionId);
        // Returns the number of rows deleted. Because positionId is the primary key, that is 1
        // when the position existed and 0 otherwise.
        return db
                .delete(TABLE_NAME, "positionId = ?", new String[]{String.valueOf(positionId)});
    }

    /**
     * lay List Banner theo userCode
     */
    protected static List<AdBannerData> getListBannerInfo(final SQLiteDatabase db, final String userCode) {
        Utilities.logd(TAG, "getListBannerInfo() : userCode = " + userCode);
        AdBannerData adBannerData;
        List<AdBannerData> ret = new ArrayList<AdBannerData>();
        // A null column list selects all columns in table order, which the index-based reads below
        // rely on.
        Cursor cur = db.query(TABLE_NAME, null, "userCode = ?", new String[]{userCode}, null,
                null, null);

        try {
            if (null != cur)
                if (cur.moveToFirst()) {
                    do {
                        // Column 4, the stored linkBannerSet JSON, is expanded into Banner
                        // objects; columns 1, 2, 3 and 5 are passed as read, by position.
                        adBannerData = new AdBannerData(toListBanner(cur.getString(4))
                                , cur.getInt(1)
                                , cur.getString(2)
                                , cur.getInt(3)
                                , cur.getLong(5));

                        ret.add(adBannerData);
                    } while (cur.moveToNext());
                }
        } catch (Exception e) {
            // Any error while reading ends the loop, and the rows gathered so far are still
            // returned. An empty list therefore means either no row matched or reading failed on
            // the first row.
            Utilities.logd(TAG, e.getMessage());
        } finally {
            if (cur != null) {
                // Closing in finally releases the cursor on both the normal and the error path.
                cur.close();
            }
        }
        return ret;
    }


    /**
     * lay 1 Banner theo position Id
     */
    protected static AdBannerData getBannerInfoByPosId(final SQLiteDatabase db, final int positionId) {
        Utilities.logd(TAG, "getBannerInfoByPosId() : positionId = " + positionId);
        AdBannerData adBannerData = null;
        // At most one row can match because positionId is the primary key. The method returns null
        // when no row matches or when reading fails.
        Cursor cur = db.query(TABLE_NAME, null, "positionId = ?", new String[]{String.valueOf(positionId)}, null,
                null, null);

        try {
            if (null != cur)
                if (cur.moveToFirst()) {

                    adBannerData = new AdBannerData(toListBanner(cur.getString(4))
                            , cur.getInt(1)
                            , cur.getString(2)
                            , cur.getInt(3)
                            , cur.getLong(5));

                }
        } catch (Exception e) {
            Utilities.logd(TAG, e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return adBannerData;
    }


    /**
     * convert json string to List<Banner>
     */
    protected static List<Banner> toListBanner(final String stringObject) {

        List<Banner> listBanner = new ArrayList<Banner>();
        try {

            // stringObject must be a JSON array of banner objects, each holding a display_info
            // object and a link_info object.
            JSONArray arrLinkBannerSet = new JSONArray(stringObject);
            for (int j = 0; j < arrLinkBannerSet.length(); j++) {
                JSONObject jsonBanner = arrLinkBannerSet.getJSONObject(j);
                Banner banner = new Banner();
                JSONObject displayInfo = jsonBanner.getJSONObject("display_info");
                banner.setWidth(displayInfo.getInt("width"));
                banner.setHeight(displayInfo.getInt("height"));
                banner.setNewFlag(displayInfo.getBoolean("new_flag"));
                banner.setCountNum(displayInfo.getString("count_num"));
                banner.setInterval(displayInfo.getInt("interval"));

                JSONArray listImageBanners = displayInfo.getJSONArray("image_urls");
                // Each image_urls element adds one on/off image URL pair to the banner, in array
                // order.
                for (int k = 0; k < listImageBanners.length(); k++) {
                    JSONObject jsonImage = listImageBanners.getJSONObject(k);
                    String onImage = jsonImage.getString("image_url_on");
                    String offImage = jsonImage.getString("image_url_off");
                    banner.addImageBanner(onImage, offImage);
                }
                JSONObject jsonLinkInfo = jsonBanner.getJSONObject("link_info");
                BannerLinkInfo linkInfo = new BannerLinkInfo();
                linkInfo.setAdvCode(jsonLinkInfo.getString("adv_code"));
                linkInfo.setNextPageType(jsonLinkInfo.getString("next_page_type"));
                //if window_type == fullscreen : khong set width, height
                if (!jsonLinkInfo.get("window_type").equals("fullscreen")) {
                    linkInfo.setWidth(jsonLinkInfo.getInt("width"));
                    linkInfo.setHeight(jsonLinkInfo.getInt("height"));
                }
                linkInfo.setWindowType(jsonLinkInfo.getString("window_type"));
                linkInfo.setUrl(jsonLinkInfo.getString("url"));
                banner.setLinkInfo(linkInfo);

                listBanner.add(banner);
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at the failing element, and the banners already built
            // are still returned. For example, if the third element lacks display_info, the list
            // holds only the first two banners.
            Utilities.printStackTrace(TAG, e);

        }
        return listBanner;
    }
}
