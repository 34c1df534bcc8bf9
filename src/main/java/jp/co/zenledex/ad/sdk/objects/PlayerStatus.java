package jp.co.zenledex.ad.sdk.objects;

/**
 * Player Media Status Model for Queue
 * 
 */
public final class PlayerStatus {
    /**
     * Play Action
     * "start" : to start a media
     * "suspend" : to pause a player
     * "resume" : to restart a player
     * "finish" : to finish a player
     */
    public static final String START = "start";
    /**
     * Any other string can still be stored through the constructors or setPlayAction, since
     * nothing checks it against these four values.
     */
    public static final String SUSPEND = "suspend";
    public static final String RESUME = "resume";
    public static final String FINISH = "finish";

    // user code
    private String userCode;
    // index
    private int index;
    // play action : start, suspend, resume or finish
    private String playAction;
    // timestamp of action
    private long time;

    /**
     * init player status with index
     * @param userCode : user code
     * @param index : index
     * @param playAction : player action
     * @param time : timestamp of action time
     */
    public PlayerStatus(String userCode, int index, String playAction, long time) {
        this.userCode = userCode;
        this.index = index;
        this.playAction = playAction;
        this.time = time;
    }

    /**
     * init player status
     * @param userCode user code
     * @param playAction player action
     * @param time time
     */
    public PlayerStatus(String userCode, String playAction, long time) {
        this.userCode = userCode;
        this.playAction = playAction;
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
    public String getPlayAction() {
        return playAction;
    }
    public void setPlayAction(String prayAction) {
        this.playAction = prayAction;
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
        builder.append("userCode : ").append(userCode).append(", playAction : ").append(playAction);
        builder.append(", time : ").append(time);
        return builder.toString();
    }

}
