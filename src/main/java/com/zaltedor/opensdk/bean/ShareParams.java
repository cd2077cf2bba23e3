package com.zaltedor.opensdk.bean;

/**
 * What the game shares: title, text and an image (a local file, or its bytes); the share type picks a
 * channel ("SHARE_FB", "TYPE_LINE"), null lets the user choose.
 */
public class ShareParams {
    private String title;
    private String content;
    private String imgLocalFullPath;
    private byte[] imageByte;
    private String shareType;

    public String getTitle() {
        return title;
    }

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

    public byte[] getImageByte() {
        return imageByte;
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
