// Stand-in for the UniSDK base library's share content.
package com.netease.ntunisdk.base;

public class ShareInfo {
    private String platform, title, text, link, image;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** Local path of the image file. */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
