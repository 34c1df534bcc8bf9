/*
 * Holds the display data for one movie entry: status, banner URL, title, two text lines, three
 * action-button image URLs, button text, action URL, a watched flag, an action adv code and cmSrc.
 * The full constructor sets every field. The four-argument constructor sets only cmSrc and the
 * three button image URLs, leaving the rest null. Everything else is plain getters and setters
 * with no checks.
 */
package jp.co.zenledex.ad.sdk.objects;

/**
 * Movie Information
 * 
 */
public final class Movie {
    // status
    private String status; 
    // top banner url
    private String bannerUrl; 
    // movie title
    private String title; 
    // upper text
    private String upperText; 
    // lower text
    private String lowerText; 
    // action button image url on
    private String actionButtonImageUrlOn;
    // action button image url off
    private String actionButtonImageUrlOff;
    // action button image url disabled
    private String actionButtonImageUrlDisabled;
    // action button text 
    private String actionButtonText;
    // action url
    private String actionUrl;
    // watched flag
    private Boolean watchedFlag;
    // action adv code
    private String actionAdvCode;
    /**
     * Set from the srcImageUrl argument in the four-argument constructor, or from the last
     * argument of the full one.
     */
    private String cmSrc;

    /**
     * init movie params
     * @param status
     * @param bannerUrl
     * @param title
     * @param upperText
     * @param lowerText
     * @param onUrl
     * @param offUrl
     * @param disableUrl
     * @param actionButtonText
     * @param actionUrl
     * @param watchedFlag
     * @param actionAdvCode
     * @param cmSrc
     */
    public Movie(String status, String bannerUrl, String title, String upperText, String lowerText,
            String onUrl, String offUrl, String disableUrl, String actionButtonText, 
            String actionUrl, Boolean watchedFlag, String actionAdvCode, String cmSrc) {
        // Arguments map positionally to fields. onUrl, offUrl and disableUrl land in
        // actionButtonImageUrlOn, Off and Disabled, so swapping their order at a call site
        // silently swaps the button images.
        this.status = status;
        this.bannerUrl = bannerUrl;
        this.title = title;
        this.upperText = upperText;
        this.lowerText = lowerText;
        this.actionButtonImageUrlOn = onUrl;
        this.actionButtonImageUrlOff = offUrl;
        this.actionButtonImageUrlDisabled = disableUrl;
        this.actionButtonText = actionButtonText;
        this.actionUrl = actionUrl;
        // watchedFlag is a boxed Boolean stored as given, so it may be null.
        this.watchedFlag = watchedFlag;
        this.actionAdvCode = actionAdvCode;
        this.cmSrc = cmSrc;
    }

    public Movie(String srcImageUrl, String onButtonUrl, String offButtonUrl, 
            String disableButtonUrl) {
        // Only these four fields are set. status, bannerUrl, title, both texts, actionButtonText,
        // actionUrl, actionAdvCode and watchedFlag stay null, so readers of those getters must
        // handle null.
        this.cmSrc = srcImageUrl;
        this.actionButtonImageUrlDisabled = disableButtonUrl;
        this.actionButtonImageUrlOff = offButtonUrl;
        this.actionButtonImageUrlOn = onButtonUrl;
    }

    /**
     * status is a free-form string; this class does not check it against any set of values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpperText() {
        return upperText;
    }

    public void setUpperText(String upperText) {
        this.upperText = upperText;
    }

    public String getLowerText() {
        return lowerText;
    }

    public void setLowerText(String lowerText) {
        this.lowerText = lowerText;
    }

    public String getActionButtonImageUrlOn() {
        return actionButtonImageUrlOn;
    }

    public void setActionButtonImageUrlOn(String actionButtonImageUrlOn) {
        this.actionButtonImageUrlOn = actionButtonImageUrlOn;
    }

    public String getActionButtonImageUrlOff() {
        return actionButtonImageUrlOff;
    }

    public void setActionButtonImageUrlOff(String actionButtonImageUrlOff) {
        this.actionButtonImageUrlOff = actionButtonImageUrlOff;
    }

    public String getActionButtonImageUrlDisabled() {
        return actionButtonImageUrlDisabled;
    }

    public void setActionButtonImageUrlDisabled(String actionButtonImageUrlDisabled) {
        this.actionButtonImageUrlDisabled = actionButtonImageUrlDisabled;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public void setActionButtonText(String actionButtonText) {
        this.actionButtonText = actionButtonText;
    }

    /**
     * Returns the boxed value. Unboxing it directly throws NullPointerException when the object
     * came from the four-argument constructor or when null was stored.
     */
    public Boolean getWatchedFlag() {
        return watchedFlag;
    }

    public void setWatchedFlag(Boolean watchedFlag) {
        this.watchedFlag = watchedFlag;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionAdvCode() {
        return actionAdvCode;
    }

    public void setActionAdvCode(String actionAdvCode) {
        this.actionAdvCode = actionAdvCode;
    }

    /**
     * Returns the value given in either constructor or by setCmSrc, unchanged.
     */
    public String getCmSrc() {
        return cmSrc;
    }

    public void setCmSrc(String cmSrc) {
        this.cmSrc = cmSrc;
    }
    
}
