/*
 * Holds a user's account profile as mapped from JSON by Gson through the SerializedName keys,
 * where the JSON key sometimes differs from the field name (nickname to nick, mobile to telephone,
 * thirdPartyList to socials). Callers read and write it through plain getters and setters, while
 * several fields are public and have no accessors. It is Serializable so it can be passed or
 * stored whole, and isBind derives a bound-phone flag from the telephone field.
 */
package com.dravira.earlyaccess.module.user.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class AccountBean implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 7411336705877575069L;
    @SerializedName("uid")
    private Long uid;
    @SerializedName("nickname")
    private String nick;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("hdAvatar")
    private String hdAvatar;
    @SerializedName("mobile")
    private String telephone;
    /**
     * Starts as an empty set, so a freshly built bean has no null here, but setSocials stores
     * whatever reference it is given, including null.
     */
    @SerializedName("thirdPartyList")
    private Set<String> socials = new HashSet<>();
    @SerializedName("gender")
    private String gender;
    @SerializedName("region")
    private String region;

    @SerializedName("signature")
    public String signature;

    @SerializedName("certifiedIcon")
    public String certifiedIcon;
    @SerializedName("certifiedTitle")
    public String certifiedTitle;

    @SerializedName("gameTime")
    private String gameTime;

    /**
     * Primitive, so it reads 0 when the JSON lacks the key, unlike the boxed uid, which stays
     * null.
     */
    @SerializedName("gameCount")
    private int gameCount;

    @SerializedName("birthday")
    public String birthday;

    /**
     * The three state fields are public and have no getters or setters, so callers read them
     * directly.
     */
    @SerializedName("nicknameState")
    public String nicknameState;
    @SerializedName("avatarState")
    public String avatarState;
    @SerializedName("signatureState")
    public String signatureState;


    public AccountBean() {

    }

    public String getAvatar() {
        return avatar;
    }

    public String getCertifiedIcon() {
        return certifiedIcon;
    }

    public String getCertifiedTitle() {
        return certifiedTitle;
    }

    public int getGameCount() {
        return gameCount;
    }

    public String getGameTime() {
        return gameTime;
    }

    public String getGender() {
        return gender;
    }

    public String getHdAvatar() {
        return hdAvatar;
    }

    public String getNick() {
        return nick;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller alter this bean.
     */
    public Set<String> getSocials() {
        return socials;
    }

    public String getTelephone() {
        return telephone;
    }

    public Long getUid() {
        return uid;
    }

    /**
     * A bean counts as bound when telephone is neither null nor empty. For example, telephone ""
     * gives false and any non-empty string gives true, with no check of its format.
     */
    public boolean isBind() {
        return !TextUtils.isEmpty(telephone);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCertifiedIcon(String certifiedIcon) {
        this.certifiedIcon = certifiedIcon;
    }

    public void setCertifiedTitle(String certifiedTitle) {
        this.certifiedTitle = certifiedTitle;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHdAvatar(String hdAvatar) {
        this.hdAvatar = hdAvatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSocials(Set<String> socials) {
        this.socials = socials;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Lists most fields but leaves out gameTime, gameCount and the three state fields, so the text
     * is not a complete dump of the bean.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccountBean [uid=");
        builder.append(uid);
        builder.append(", nick=");
        builder.append(nick);
        builder.append(", avatar=");
        builder.append(avatar);
        builder.append(", hdAvatar=");
        builder.append(hdAvatar);
        builder.append(", telephone=");
        builder.append(telephone);
        builder.append(", socials=");
        builder.append(socials);
        builder.append(", gender=");
        builder.append(gender);
        builder.append(", region=");
        builder.append(region);
        builder.append(", birthday=");
        builder.append(birthday);
        builder.append(", signature=");
        builder.append(signature);
        builder.append(", certifiedTitle=");
        builder.append(certifiedTitle);
        builder.append(", certifiedIcon=");
        builder.append(certifiedIcon);
        builder.append("]");
        return builder.toString();
    }
}
