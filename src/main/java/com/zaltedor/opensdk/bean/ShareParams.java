package com.zaltedor.opensdk.bean;

/**
 * What the game shares: title, text and a local image file. The image bytes and the share type are read but never
 * set, so the user picks the channel.
 */
public class ShareParams {
    private String title;
    private String content;
    private String imgLocalFullPath;
    private byte[] imageByte;
    private String shareType;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgLocalFullPath() {
        return imgLocalFullPath;
    }

    public void setImgLocalFullPath(String imgLocalFullPath) {
        this.imgLocalFullPath = imgLocalFullPath;
    }

    /**
     * There is no setter, so this returns null and readers must handle null; the same holds for
     * getShareType.
     */
    public byte[] getImageByte() {
        return imageByte;
    }

    public String getShareType() {
        return shareType;
    }
}
