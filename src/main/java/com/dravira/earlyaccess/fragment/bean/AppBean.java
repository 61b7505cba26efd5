/*
 * Models one app or game record as the JSON response describes it. Each annotated field is bound
 * by Gson to the key in its SerializedName annotation. Card placement fields are inherited from
 * BaseResBean, which also makes the class Java-serializable. Data comes in through the parser or
 * the setters and goes out through getters that return fields as stored, except getOfficialSettled
 * and isOutsideBetaTask, which derive a boolean. Nested objects and lists such as tags, videos,
 * notice, betaInfo, orderInfo and chatGroups are held by reference, so a caller that changes a
 * returned list changes this bean. Keys missing from the JSON leave the defaults: 0, 0.0, false or
 * null.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.module.videobox.VideoBean;

import java.util.List;

/**
 * The app information
 *
 */
public class AppBean extends BaseResBean {

    /**
     * Fixed so that AppBean objects written with Java serialization can be read back after
     * compatible edits to the class; changing the number makes old serialized data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 224191087227926920L;
    // The app ID
    @SerializedName("id")
    private long id;
    // The app name
    @SerializedName("name")
    private String name;
    // The category ID
    @SerializedName("categoryId")
    private int categoryId;
    // The category name
    @SerializedName("categoryName")
    private String categoryName;
    // The package name
    @SerializedName("packageName")
    private String packageName;
    // The version name
    @SerializedName("versionName")
    private String versionName;
    // The version code
    @SerializedName("versionCode")
    private int versionCode;
    // The version ID
    @SerializedName("versionId")
    private int versionId;
    // The language
    @SerializedName("language")
    private String language;
    // The size
    @SerializedName("size")
    private long size;
    // The download URL
    @SerializedName("downloadUrl")
    private String downloadUrl;
    // The update time
    @SerializedName("updateTime")
    private long updateTime;
    // The app desc
    @SerializedName("appDesc")
    private String appDesc;
    // The version desc
    @SerializedName("verDesc")
    private String verDesc;
    // The screenshot
    @SerializedName("screenshotsUrl")
    private String screenshotsUrl;
    // The download number
    @SerializedName("downloads")
    private int downloads;
    // The seller
    @SerializedName("seller")
    private String seller;
    // The verify state
    @SerializedName("verify")
    private int verify;
    // The APP signature
    @SerializedName("signature")
    private String signature;
    // Checking status
    @SerializedName("isCheck")
    private int isCheck;
    // The resource type
    @SerializedName("resourceType")
    private int resourceType;
    // The icon URL
    @SerializedName("iconUrl")
    private String iconUrl;
    // The APP MD5
    @SerializedName("md5")
    private String md5;
    // The editor recommend
    @SerializedName("editorRecommend")
    private String editorRecommend;
    // The App type
    @SerializedName("appType")
    private int appType;
    // The WAP URL
    @SerializedName("wapUrl")
    private String wapUrl;
    // The minimum Android system platform version that APPs run on
    @SerializedName("minSdkVersion")
    private String minSdkVersion;
    // The pb type
    @SerializedName("pbType")
    private int pbType;
    // The screen shot fix
    @SerializedName("screenshotsFix")
    private String screenshotsFix;
    // The score to this APP.
    @SerializedName("score")
    private double score;
    // The comment count
    @SerializedName("commentCount")
    private int commentCount;
    // The version download number
    @SerializedName("vDownloads")
    private int vDownloads;
    /**
     * An int while size is a long, so the JSON value must fit in 32 bits or parsing fails.
     */
    @SerializedName("totalSize")
    private int totalSize;
    // The resource extension info.
    @SerializedName("extInfo")
    private ExtInfoBean extInfo;
    // The corner mark
    @SerializedName("cornerMark")
    private int cornerMark;
    // Install status
    @SerializedName("installed")
    private boolean installed;
    // The subCategory
    @SerializedName("subCategories")
    private List<SubCategory> subCategories;
    // The game's tags, may be null
    @SerializedName("tags")
    private List<AppTag> tags;
    // The developer
    @SerializedName("developer")
    private String developer;
    // The Developer recommendation
    @SerializedName("developerRecommend")
    private String developerRecommend;
    // 1 means officially settled, anything else means not
    @SerializedName("officialSettled")
    private int officialSettled;
    // The notice
    @SerializedName("notice")
    private Notice notice;
    // Beta information
    @SerializedName("betaInfo")
    private BetaInfo betaInfo;
    // The game status
    @SerializedName("gameStatus")
    private int gameStatus;

    // The videos
    @SerializedName("videos")
    private List<VideoBean> videos;

    /**
     * Exposed by getOrderInfo and setOrderInfo but left out of toString.
     */
    @SerializedName("orderInfo")
    private OrderInfo orderInfo;

    /**
     * Has a getter but no setter, so nothing in this class's API fills it apart from
     * deserialization.
     */
    @SerializedName("chatGroups")
    private List<ChatGroup> chatGroups;

    /**
     * The only field here without a SerializedName, so its JSON key follows the parser's field
     * naming policy; setImgUrlList also sets it, and toString leaves it out.
     */
    private List<String> imgUrlList;

    // Constructor
    public AppBean() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * An int here, while GameDownloadBean stores versionCode as a long and SelfUpdateBean as a
     * String.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public int getVersionId() {
        return versionId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the long size as stored; getTotalSize returns the separate int totalSize field, and
     * neither is derived from the other.
     */
    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns the raw long; this class does not fix its unit.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public String getScreenshotsUrl() {
        return screenshotsUrl;
    }

    public int getDownloads() {
        return downloads;
    }

    public String getSeller() {
        return seller;
    }

    public int getVerify() {
        return verify;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returned as the raw string; nothing here normalises its case or checks its length.
     */
    public String getMd5() {
        return md5;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public int getAppType() {
        return appType;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    /**
     * Returned as a String, not an int, so comparing it with Build.VERSION.SDK_INT needs parsing
     * first.
     */
    public String getMinSdkVersion() {
        return minSdkVersion;
    }

    public int getPbType() {
        return pbType;
    }

    public String getScreenshotsFix() {
        return screenshotsFix;
    }

    /**
     * Returns 0.0 when the JSON had no score, which callers cannot tell apart from a real zero
     * score.
     */
    public double getScore() {
        return score;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Reads vDownloads, a separate int from the one returned by getDownloads; nothing here relates
     * the two.
     */
    public int getVDownloads() {
        return vDownloads;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public ExtInfoBean getExtInfo() {
        return extInfo;
    }

    public int getCornerMark() {
        return cornerMark;
    }

    /**
     * Reflects whatever the JSON or setInstalled last stored; nothing here checks the device, and
     * a missing key gives false.
     */
    public boolean isInstalled() {
        return installed;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    /**
     * Returns the stored list itself, not a copy, so check it before iterating and copy it before
     * changing it.
     */
    public List<AppTag> getTags() {
        return tags;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDeveloperRecommend() {
        return developerRecommend;
    }

    /**
     * True only when the raw value is exactly 1; for example 0, 2 or a missing key (which leaves
     * 0) all give false. No setter writes this field.
     */
    public boolean getOfficialSettled() {
        return officialSettled == 1;
    }

    /**
     * Returns null when the JSON had no notice object; Notice itself only has getters.
     */
    public Notice getNotice() {
        return notice;
    }

    public BetaInfo getBetaInfo() {
        return betaInfo;
    }

    /**
     * True when betaInfo exists and its joinAction is set; the null check on betaInfo runs first,
     * so a bean without beta data returns false instead of throwing.
     */
    public boolean isOutsideBetaTask() {
        return betaInfo != null && betaInfo.joinAction != null;
    }

    /**
     * Returns the raw int status; nothing here maps it to named states.
     */
    public int getGameStatus() {
        return gameStatus;
    }

    /**
     * Returns the stored reference like the other list getters; there is no setter, so outside
     * deserialization nothing in this class sets it.
     */
    public List<VideoBean> getVideos() {
        return videos;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * Null unless the JSON had a matching key or setImgUrlList was called.
     */
    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public List<ChatGroup> getChatGroups() {
      return chatGroups;
    }

    /**
     * The setters below store their argument as given with no validation, so null strings and
     * lists, negative numbers and any codes are all accepted.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }

    public void setScreenshotsUrl(String screenshotsUrl) {
        this.screenshotsUrl = screenshotsUrl;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public void setMinSdkVersion(String minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public void setPbType(int pbType) {
        this.pbType = pbType;
    }

    public void setScreenshotsFix(String screenshotsFix) {
        this.screenshotsFix = screenshotsFix;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setVDownloads(int vDownloads) {
        this.vDownloads = vDownloads;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setExtInfo(ExtInfoBean extInfo) {
        this.extInfo = extInfo;
    }

    public void setCornerMark(int cornerMark) {
        this.cornerMark = cornerMark;
    }

    /**
     * Overwrites the parsed install flag; isInstalled returns whichever value was written last.
     */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Keeps the caller's list instance, so later changes to that list show through
     * getSubCategories.
     */
    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    public void setTags(List<AppTag> tags) {
        this.tags = tags;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDeveloperRecommend(String developerRecommend) {
        this.developerRecommend = developerRecommend;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Replacing betaInfo also changes what isOutsideBetaTask returns, since that method reads it
     * on each call.
     */
    public void setBetaInfo(BetaInfo betaInfo) {
        this.betaInfo = betaInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    @Override
    public String toString() {
        // Joins fields as name=value pairs, with strings in single quotes, null fields as null and
        // nested objects through their own toString; the inherited BaseResBean fields, betaInfo,
        // orderInfo and imgUrlList are not included.
        return "AppBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", versionId=" + versionId +
                ", language='" + language + '\'' +
                ", size=" + size +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", updateTime=" + updateTime +
                ", appDesc='" + appDesc + '\'' +
                ", verDesc='" + verDesc + '\'' +
                ", screenshotsUrl='" + screenshotsUrl + '\'' +
                ", downloads=" + downloads +
                ", seller='" + seller + '\'' +
                ", verify=" + verify +
                ", signature='" + signature + '\'' +
                ", isCheck=" + isCheck +
                ", resourceType=" + resourceType +
                ", iconUrl='" + iconUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", editorRecommend='" + editorRecommend + '\'' +
                ", appType=" + appType +
                ", wapUrl='" + wapUrl + '\'' +
                ", minSdkVersion='" + minSdkVersion + '\'' +
                ", pbType=" + pbType +
                ", screenshotsFix='" + screenshotsFix + '\'' +
                ", score=" + score +
                ", commentCount=" + commentCount +
                ", vDownloads=" + vDownloads +
                ", totalSize=" + totalSize +
                ", extInfo=" + extInfo +
                ", cornerMark=" + cornerMark +
                ", installed=" + installed +
                ", subCategories=" + subCategories +
                ", tags=" + tags +
                ", developer='" + developer + '\'' +
                ", developerRecommend='" + developerRecommend + '\'' +
                ", officialSettled=" + officialSettled +
                ", gameStatus=" + gameStatus +
                ", videos=" + videos +
                ", notice=" + notice +
                ", chatGroups=" + chatGroups +
                '}';
    }

    /**
     * One tag of an app, parsed from the objects in the tags array; tagId is 0 and title null when
     * their keys are missing.
     */
    public static class AppTag {

        @SerializedName("tagId")
        private int tagId;
        @SerializedName("title")
        private String title;

        public int getTagId() {
            return tagId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * These setters let code build a tag without JSON; they store values unchecked.
         */
        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A notice attached to an app, with text and a link; it has no setters, so its values come
     * only from deserialization.
     */
    public static class Notice {
        @SerializedName("text")
        private String text;

        /**
         * Null when the notice object has no jumpLink key; getJumpLink returns it as is.
         */
        @SerializedName("jumpLink")
        private JumpLink jumpLink;

        public JumpLink getJumpLink() {
            return jumpLink;
        }

        public String getText() {
            return text;
        }
    }
}
