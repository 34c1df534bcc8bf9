/*
 * Holds the banner list for one placement, together with a position id, a type string, a link
 * banner interval and a long time value. It can be built filled in one call or empty, and banners
 * are then appended one at a time with addBanner.
 */
package jp.co.zenledex.ad.sdk.objects.adbanner;

import java.util.ArrayList;
import java.util.List;

public final class AdBannerData {

    private List<Banner> listBanner;

    private int postionId;

    private String type;

    private int linkBannerInterval;

    private long time;

    public AdBannerData(final List<Banner> listBanner,
            final int postionId, final String type, final int linkBannerInterval,
            final long time) {
        // The given list is stored by reference and not copied, so later changes made by the
        // caller show through here; a null list makes addBanner throw NullPointerException.
        this.listBanner = listBanner;
        this.postionId = postionId;
        this.type = type;
        this.linkBannerInterval = linkBannerInterval;
        this.time = time;
    }

    public AdBannerData() {
        // Other fields keep their Java defaults: postionId and linkBannerInterval 0, time 0 and
        // type null.
        listBanner = new ArrayList<Banner>();
    }

    public void addBanner(final Banner banner) {
        // Null banners are dropped silently, so this method never adds a null entry to the list.
        if (banner != null) {
            listBanner.add(banner);
        }
    }

    public List<Banner> getListBanner() {
        // Returns the live list, so changes made through it alter this object.
        return listBanner;
    }

    public void setListBanner(final List<Banner> listBanner) {
        this.listBanner = listBanner;
    }

    public int getPostionId() {
        return postionId;
    }

    public void setPostionId(final int postionId) {
        this.postionId = postionId;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public int getLinkBannerInterval() {
        return linkBannerInterval;
    }

    public void setLinkBannerInterval(final int linkBannerInterval) {
        this.linkBannerInterval = linkBannerInterval;
    }

    public long getTime() {
        return time;
    }

    public void setTime(final long time) {
        this.time = time;
    }
}
