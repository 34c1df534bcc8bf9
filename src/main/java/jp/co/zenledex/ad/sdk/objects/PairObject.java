package jp.co.zenledex.ad.sdk.objects;

/**
 * An id and its content, e.g. a new-badge character ("0".."9", "N") and its image URL (null when
 * the setting lacks it).
 * Written from its callers (objects/AppSetting, widget/AdBanner); the maker's class is missing
 * from the tree.
 */
public final class PairObject {
    private String id;
    private String content;

    public PairObject(String id, String content) {
        this.id = id;
        this.content = content;
    }

    /**
     * Leaves content null, as for a badge the setting lacks.
     */
    public PairObject(String id) {
        this(id, null);
    }

    public String getContent() {
        return content;
    }
}
