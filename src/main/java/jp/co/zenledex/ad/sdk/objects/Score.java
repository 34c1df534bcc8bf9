package jp.co.zenledex.ad.sdk.objects;

/**
 * Score Information
 * 
 */
public final class Score {

    private int index;
    // user code
    private String userCode;
    // rank id
    private long rankingId;
    // score
    private String score;
    // timestamp
    private long time;

    /**
     * init score model
     * @param userCode : user code
     * @param rankID : rankingId
     * @param score : score 
     * @param time : timestamp
     */
    public Score(String userCode, long rankID, String score, long time) {
        this.userCode = userCode;
        this.rankingId = rankID;
        this.score = score;
        this.time = time;
    }

    /**
     * init score model with index
     * @param userCode : user code
     * @param index : score id
     * @param rankID : rank id
     * @param score : score
     * @param time : timestamp
     */
    public Score(String userCode, int index, long rankID, String score, long time) {
        this.userCode = userCode;
        this.index = index;
        this.rankingId = rankID;
        this.score = score;
        this.time = time;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public long getRankingId() {
        return rankingId;
    }
    public void setRankingId(long rankingId) {
        this.rankingId = rankingId;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The index is left out of this output.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("userCode : ").append(userCode).append(", rankingId : ").append(rankingId);
        builder.append(", score : ").append(score).append(", time : ").append(time);
        return builder.toString();
    }
    
}
