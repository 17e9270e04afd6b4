/*
 * Describes an available app version: a version string, content text, a download url and two int
 * flags, updateType and isShowAd.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String version;
    private String content;
    private String downUrl;
    private int updateType;
    /**
     * isShowAd is an int, not a boolean, so callers compare it to a number; its getter is named
     * getIsShowAd.
     */
    private int isShowAd;
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDownUrl() { return downUrl; }
    public void setDownUrl(String downUrl) { this.downUrl = downUrl; }
    public int getUpdateType() { return updateType; }
    public void setUpdateType(int updateType) { this.updateType = updateType; }
    public int getIsShowAd() { return isShowAd; }
    public void setIsShowAd(int isShowAd) { this.isShowAd = isShowAd; }
}
