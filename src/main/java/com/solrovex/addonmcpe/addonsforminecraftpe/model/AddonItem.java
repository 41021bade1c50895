/*
 * Holds one addon post as plain fields, all of them strings except an int index that starts at 0,
 * with a getter and setter for each. Counts such as downloads and likes are kept as strings, and
 * TopNewsAdapter passes them unchanged as intent extras. description has a getter but no setter in
 * this class.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.model;

public class AddonItem {
    private String id;
    private String title;
    /**
     * Kept as text, not a number, and shown or passed on as received.
     */
    private String downloadNum;
    private String likeNum;
    private String author;
    private String downloadBehavior;
    private String resource;
    private String content;
    private String thumbLink;
    private String mcVersion;
    private String description;
    /**
     * Starts at 0 until setIndex is called.
     */
    private int index = 0;

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDownloadBehavior() {
        return downloadBehavior;
    }

    public void setDownloadBehavior(String downloadBehavior) {
        this.downloadBehavior = downloadBehavior;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    /**
     * The parameter name mc_version differs from the field, but it sets mcVersion.
     */
    public void setMcVersion(String mc_version) {
        this.mcVersion = mc_version;
    }
}
