/*
 * Describes one news entry. It holds numeric ids, a title and intro text, a long creation value,
 * type and style codes, a video URL, author details, a thematic id and type, a tag list and two
 * photo lists. NewsPhotoInfo pairs a photo id with a description and serves both photoList and
 * contentPhotoList. Nothing here computes or checks values; each getter returns exactly what its
 * setter stored.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class NewsInfoVo implements Serializable {
    /**
     * Ids here are longs, so an absent value reads back as 0 rather than null, and 0 cannot be
     * told apart from a real id of 0.
     */
    private long newInId;
    private String newInTitle;
    private String newInIntrod;
    private long newInCreatetime;
    /**
     * newInFiPsId and authorAvaterId hold numeric ids only; this class does not resolve them to
     * anything.
     */
    private long newInFiPsId;
    private int newInTypeId;
    private String newInVideoUrl;
    /**
     * Field prefixes differ (newIn, newsIn, author, signAuthor, thematic). JavaBeans property
     * names come from the getters as spelled, so getNewsInDetailTypeId gives "newsInDetailTypeId",
     * and renaming a getter changes its property name.
     */
    private int newsInDetailTypeId;
    private int newsInStyleId;
    private long authorAvaterId;
    private String authorNikeName;
    private String inUserInName;
    private int signAuthorShowType;
    private long thematicId;
    private int thematicType;
    private List<String> tagList;
    /**
     * photoList and contentPhotoList share the NewsPhotoInfo type but are kept apart; nothing
     * merges them or removes duplicates between them.
     */
    private List<NewsPhotoInfo> photoList;
    private List<NewsPhotoInfo> contentPhotoList;
    public long getNewInId() { return newInId; }
    public void setNewInId(long newInId) { this.newInId = newInId; }
    public String getNewInTitle() { return newInTitle; }
    public void setNewInTitle(String newInTitle) { this.newInTitle = newInTitle; }
    public String getNewInIntrod() { return newInIntrod; }
    public void setNewInIntrod(String newInIntrod) { this.newInIntrod = newInIntrod; }
    public long getNewInCreatetime() { return newInCreatetime; }
    public void setNewInCreatetime(long newInCreatetime) { this.newInCreatetime = newInCreatetime; }
    public long getNewInFiPsId() { return newInFiPsId; }
    public void setNewInFiPsId(long newInFiPsId) { this.newInFiPsId = newInFiPsId; }
    public int getNewInTypeId() { return newInTypeId; }
    public void setNewInTypeId(int newInTypeId) { this.newInTypeId = newInTypeId; }
    public String getNewInVideoUrl() { return newInVideoUrl; }
    public void setNewInVideoUrl(String newInVideoUrl) { this.newInVideoUrl = newInVideoUrl; }
    public int getNewsInDetailTypeId() { return newsInDetailTypeId; }
    public void setNewsInDetailTypeId(int newsInDetailTypeId) { this.newsInDetailTypeId = newsInDetailTypeId; }
    public int getNewsInStyleId() { return newsInStyleId; }
    public void setNewsInStyleId(int newsInStyleId) { this.newsInStyleId = newsInStyleId; }
    public long getAuthorAvaterId() { return authorAvaterId; }
    public void setAuthorAvaterId(long authorAvaterId) { this.authorAvaterId = authorAvaterId; }
    public String getAuthorNikeName() { return authorNikeName; }
    public void setAuthorNikeName(String authorNikeName) { this.authorNikeName = authorNikeName; }
    public String getInUserInName() { return inUserInName; }
    public void setInUserInName(String inUserInName) { this.inUserInName = inUserInName; }
    public int getSignAuthorShowType() { return signAuthorShowType; }
    public void setSignAuthorShowType(int signAuthorShowType) { this.signAuthorShowType = signAuthorShowType; }
    public long getThematicId() { return thematicId; }
    public void setThematicId(long thematicId) { this.thematicId = thematicId; }
    public int getThematicType() { return thematicType; }
    public void setThematicType(int thematicType) { this.thematicType = thematicType; }
    public List<String> getTagList() { return tagList; }
    public void setTagList(List<String> tagList) { this.tagList = tagList; }
    public List<NewsPhotoInfo> getPhotoList() { return photoList; }
    public void setPhotoList(List<NewsPhotoInfo> photoList) { this.photoList = photoList; }
    public List<NewsPhotoInfo> getContentPhotoList() { return contentPhotoList; }
    public void setContentPhotoList(List<NewsPhotoInfo> contentPhotoList) { this.contentPhotoList = contentPhotoList; }
    /**
     * Static nested, so photo entries exist without a NewsInfoVo. newsPsId is a long that defaults
     * to 0, and newsDesc stays null until set.
     */
    public static class NewsPhotoInfo implements Serializable {
        private long newsPsId;
        private String newsDesc;
        public long getNewsPsId() { return newsPsId; }
        public void setNewsPsId(long newsPsId) { this.newsPsId = newsPsId; }
        public String getNewsDesc() { return newsDesc; }
        public void setNewsDesc(String newsDesc) { this.newsDesc = newsDesc; }
    }
}
