/*
 * Holds one pop-up advertisement: an id, the page opened on click, a title and an image address,
 * exposed both as public fields and through plain getters and setters.
 */
package com.evvavio.center.sdk.bean;

/**
 * 弹窗广告Bean类
 */
public class AdPopBean {

    /**
     * Key the pop-up dialog passes to the ad database when it updates this ad's display count and
     * active status.
     */
    public String id;
    /**
     * Page loaded in the web view activity when the dialog's banner is tapped.
     */
    public String url;

    public String title;
    /**
     * The pop-up dialog loads this address into its large banner image, not into a small title
     * icon.
     */
    public String titleIcon;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AdPopBean{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", titleIcon='" + titleIcon + '\'' +
                '}';
    }
}
