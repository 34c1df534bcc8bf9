/*
 * Carries a banner's link target: a url, an advCode string, a window type with width and height,
 * and a next page type. All are plain fields with getters and setters, and Banner holds one
 * instance through setLinkInfo.
 */
package jp.co.zenledex.ad.sdk.objects.adbanner;

public final class BannerLinkInfo {

    private String url;

    private String advCode;

    private String windowType;

    private int width;

    private int height;

    private String nextPageType;

    public BannerLinkInfo(final String windowType, final int width,
            final int height, final String advCode, final String url, final String nextPageType) {
        // The parameter order differs from the field order: callers pass windowType, width,
        // height, advCode, url, nextPageType. Because advCode and url are both strings, swapping
        // them still compiles without error.
        this.url = url;
        this.windowType = windowType;
        this.width = width;
        this.height = height;
        this.advCode = advCode;
        this.nextPageType = nextPageType;
    }

    /**
     * Leaves every string null and both sizes 0 until the setters are called.
     */
    public BannerLinkInfo() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(final String windowType) {
        this.windowType = windowType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public String getAdvCode() {
        return advCode;
    }

    public void setAdvCode(final String advCode) {
        this.advCode = advCode;
    }

    public String getNextPageType() {
        return nextPageType;
    }

    public void setNextPageType(final String nextPageType) {
        this.nextPageType = nextPageType;
    }
}
