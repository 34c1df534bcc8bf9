package jp.co.zenledex.ad.sdk.objects;

/**
 * State of one ad conversion (one row of the adStatus table, keyed by adv code).
 * Written from its callers; the maker's class is missing from the tree.
 */
public final class AdStatus {

    /**
     * tracking -> generated -> rewarded. The names are stored in the DB and sent as the JSON
     * status, so toString() must stay the name.
     */
    public enum StatusType {
        /**
         * Renaming a constant breaks rows already stored, and matching, under the old name.
         */
        tracking,
        generated,
        rewarded
    }

    // user code
    private String userCode;
    // ad code
    private String advCode;
    // a StatusType name
    private String status;
    // timestamp
    private long timeStamp;

    public AdStatus(String userCode, String advCode, String status, long timeStamp) {
        this.userCode = userCode;
        this.advCode = advCode;
        this.status = status;
        this.timeStamp = timeStamp;
    }

    public String getUserCode() {
        return userCode;
    }
    public String getAdvCode() {
        return advCode;
    }
    public String getStatus() {
        return status;
    }
    /**
     * status is a plain String. Pass a StatusType name so it matches what is stored and sent.
     */
    public void setStatus(String status) {
        this.status = status;
    }
    public long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("userCode : ").append(userCode).append(", advCode : ").append(advCode);
        builder.append(", status : ").append(status).append(", timeStamp : ").append(timeStamp);
        // For logs only. This is not the form that is stored or sent.
        return builder.toString();
    }
}
