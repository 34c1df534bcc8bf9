package jp.co.zenledex.ad.sdk.objects;

/**
 * One notification from the server. The window type stays the server's string ("popup",
 * "fullscreen"); a null url means the notice opens the CM of its adv code.
 * Written from its callers (net/json/JSONConvertor, widget/AdViewNotifications); the maker's class
 * is missing from the tree.
 */
public final class Notice {
    private String windowType;
    /**
     * width and height stay 0 until set.
     */
    private int width;
    private int height;
    private String advCode;
    private String url;

    public String getWindowType() {
        return windowType;
    }
    /**
     * A plain string, not an enum, so compare it with equals against "popup" or "fullscreen".
     */
    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public String getAdvCode() {
        return advCode;
    }
    public void setAdvCode(String advCode) {
        this.advCode = advCode;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
