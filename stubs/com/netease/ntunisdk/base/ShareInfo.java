/*
 * Stand-in for the NetEase unisdk's share description (what SdkMgr.ntShare shares).
 */
package com.netease.ntunisdk.base;

public class ShareInfo {

    private String title, desc, text, type, toUser, link, image, templateId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "{type=" + type + ", title=" + title + ", desc=" + desc + ", text=" + text + ", toUser=" + toUser
            + ", link=" + link + ", image=" + image + ", templateId=" + templateId + "}";
    }
}
