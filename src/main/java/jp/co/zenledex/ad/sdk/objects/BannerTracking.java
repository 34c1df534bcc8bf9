/*
 * Records one banner tracking event: a user code, a tracking type, a position id, a timestamp and
 * an optional list index. getObjectSend turns only the position id and a formatted timestamp into
 * the JSON object sent to the server. The user code and type stay on the object, and the two type
 * strings "impressions" and "taps" are offered through static getters.
 */
package jp.co.zenledex.ad.sdk.objects;

import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner Tracking Model for Queue
 * 
 */
public final class BannerTracking {

    private static final String TYPE_IMPRESSION = "impressions";
    private static final String TYPE_TAP = "taps";
    private static final String TAG = BannerTracking.class.getSimpleName();
    private int index;
    // user code
    private String userCode;
    // type tracking
    private String typeTracking;
    // position id
    private int posisionId;
    // timestamp
    private long timeStamp;

    /**
     * timeStamp is a boxed Long unboxed into the long field, so passing null throws
     * NullPointerException. With this constructor, index stays 0.
     */
    public BannerTracking(String userCode, String typeTracking, int posisionId, Long timeStamp) {
        this.userCode = userCode;
        this.typeTracking = typeTracking;
        this.posisionId = posisionId;
        this.timeStamp = timeStamp;
    }

    /**
     * init banner tracking
     * @param index : index of List
     * @param userCode : user code
     * @param typeTracking : type of banner tracking
     * @param posisionId : position id
     * @param timeStamp : banner tracking timestamp
     */
    public BannerTracking(int index, String userCode, String typeTracking, int posisionId,
            Long timeStamp) {
        this.index = index;
        this.userCode = userCode;
        this.typeTracking = typeTracking;
        this.posisionId = posisionId;
        this.timeStamp = timeStamp;
    }

    /**
     * get Object Send to server
     * 
     * @return tracking object 
     */
    public JSONObject getObjectSend() {
        // Only position_id and timestamp are written, and the timestamp text comes from
        // Utilities.getTimeFormat. If a put fails, the catch logs it and the object is returned
        // with whatever was already added.
        JSONObject bannerTrackingObj = new JSONObject();
        try {
            bannerTrackingObj.put("position_id", this.posisionId);
            bannerTrackingObj.put("timestamp", Utilities.getTimeFormat(Long.valueOf(this.timeStamp)));
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        return bannerTrackingObj;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String user_code) {
        this.userCode = user_code;
    }

    public String getTypeTracking() {
        return typeTracking;
    }

    public void setTypeTracking(String type_tracking) {
        this.typeTracking = type_tracking;
    }

    public int getPosisionId() {
        return posisionId;
    }

    public void setPosisionId(int posision_id) {
        this.posisionId = posision_id;
    }
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timestamp) {
        this.timeStamp = timestamp;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int id) {
        this.index = id;
    }

    /**
     * These two getters expose the type values "impressions" and "taps" without making the
     * constants public.
     */
    public static String getTypeImpression() {
        return TYPE_IMPRESSION;
    }

    public static String getTypeTap() {
        return TYPE_TAP;
    }

    @Override
    public String toString() {
        // Omits index, so two events that differ only by index print identically.
        StringBuilder builder = new StringBuilder();
        builder.append("userCode : ").append(userCode).append(", typeTracking : ")
                .append(typeTracking);
        builder.append(", posisionId : ").append(posisionId).append(", timeStamp : ")
                .append(timeStamp);
        return builder.toString();
    }
}
