/*
 * Describes one banner: its size, interval, new flag, count string, link info and button text,
 * plus an ordered list of BannerImage pairs. Images are appended with addImageBanner.
 * getNextImageBanner advances a shared cursor and returns the image it lands on, wrapping to the
 * start, while getImageBanner reads by index without touching the cursor.
 */
package jp.co.zenledex.ad.sdk.objects.adbanner;

import java.util.ArrayList;

public final class Banner {

    /**
     * Index of the image last returned by getNextImageBanner; starts at 0 and is reset to 0
     * whenever an increment reaches the list size.
     */
    private int imageOrderCurrent;

    private ArrayList<BannerImage> listImage;

    private int width;

    private int height;

    private int interval;

    private boolean newFlag;

    private String countNum;

    private BannerLinkInfo linkInfo;

    private String buttonText;

    public Banner() {
        imageOrderCurrent = 0;
        listImage = new ArrayList<BannerImage>();
    }

    public Banner(final String buttonText, final int width, final int height,
            final int interval) {
        imageOrderCurrent = 0;
        listImage = new ArrayList<BannerImage>();
        this.buttonText = buttonText;
        this.width = width;
        this.height = height;
        this.interval = interval;
    }

    public int getImageOrderCurrent() {
        return imageOrderCurrent;
    }

    public void incrementImageOrder() {
        // With three images, 0 becomes 1, 1 becomes 2, and 2 becomes 3, which is not below size 3,
        // so it wraps to 0. If the list has shrunk below the cursor, the next increment also
        // resets it to 0. On an empty list the cursor stays 0.
        imageOrderCurrent++;
        if (imageOrderCurrent >= listImage.size()) {
            imageOrderCurrent = 0;
        }
    }

    public BannerImage getNextImageBanner() {
        // The cursor moves before the read, so the first call after construction returns index 1
        // when there are two or more images, and index 0 comes last in the first cycle. With no
        // images, get(0) throws IndexOutOfBoundsException.
        incrementImageOrder();
        return listImage.get(imageOrderCurrent);
    }

    public BannerImage getImageBanner(final int index) {
        // Returns null for an out-of-range index rather than throwing, and leaves the cursor
        // unchanged.
        return (index >= 0 && index < listImage.size()) ? listImage.get(index) : null;
    }

    public void addImageBanner(final String onImageUrl, final String offImageUrl) {
        listImage.add(new BannerImage(onImageUrl, offImageUrl));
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

    public int getInterval() {
        return interval;
    }

    public void setInterval(final int interval) {
        this.interval = interval;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setNewFlag(final boolean newFlag) {
        this.newFlag = newFlag;
    }

    public String getCountNum() {
        return countNum;
    }

    public void setCountNum(final String countNum) {
        this.countNum = countNum;
    }

    public ArrayList<BannerImage> getListImage() {
        // Returns the live list, so images added or removed through it are seen by the cursor
        // methods.
        return listImage;
    }

    public BannerLinkInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(final BannerLinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(final String buttonText) {
        this.buttonText = buttonText;
    }
}
