/*
 * Holds one image pair as two URL strings, an on image and an off image; Banner creates these in
 * addImageBanner, passing on first and off second.
 */
package jp.co.zenledex.ad.sdk.objects.adbanner;

public final class BannerImage {

    private String onImageUrl;

    private String offImageUrl;

    public BannerImage(final String onImageUrl, final String offImageUrl) {
        this.onImageUrl = onImageUrl;
        this.offImageUrl = offImageUrl;
    }

    public String getOnImageUrl() {
        return onImageUrl;
    }

    public void setOnImageUrl(final String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    public String getOffImageUrl() {
        return offImageUrl;
    }

    public void setOffImageUrl(final String offImageUrl) {
        this.offImageUrl = offImageUrl;
    }
}
