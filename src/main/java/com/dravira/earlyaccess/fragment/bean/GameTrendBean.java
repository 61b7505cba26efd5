/*
 * Represents one post-like item parsed by Gson, with a title, URL, content, cover image and a
 * nested AuthorInfo for its writer. PostInfo reuses that nested type for its own author. Most
 * fields are private with getters and setters, but createTime and updateTime are public longs
 * without accessors. Timestamps arrive twice, as the strings gmtCreate and gmtModified and as the
 * numbers createTime and updateTime, and nothing here keeps the two pairs in step.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class GameTrendBean {

    /**
     * JSON "id" is read into an int here while gameId is a long; Gson rejects a value outside int
     * range rather than truncating it.
     */
    @SerializedName("id")
    private int trendId;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("content")
    private String content;
    @SerializedName("gameId")
    private long gameId;
    @SerializedName("gmtCreate")
    private String gmtCreate;
    @SerializedName("gmtModified")
    private String gmtModified;
    @SerializedName("author")
    private AuthorInfo author;
    @SerializedName("coverImage")
    private String coverImage;

    /**
     * Numeric counterpart of gmtCreate, which Gson sets independently of it.
     */
    @SerializedName("createTime")
    public long createTime;

    @SerializedName("updateTime")
    public long updateTime;

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public long getGameId() {
        return gameId;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public int getTrendId() {
        return trendId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints trendId under the key name id and appends the author object. AuthorInfo does not
        // override toString, so the author appears in Object's default class-and-hash form.
        // createTime, updateTime and url are not printed.
        return "GameTrendBean{" +
                "author=" + author +
                ", content='" + content + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", gameId=" + gameId +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                ", id=" + trendId +
                ", title='" + title + '\'' +
                '}';
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setTrendId(int trendId) {
        this.trendId = trendId;
    }

    /**
     * Static nested so Gson can build it without an enclosing GameTrendBean instance; PostInfo
     * also uses it for its author field.
     */
    public static class AuthorInfo {
        @SerializedName("uid")
        private int uid;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
