/*
 * Copies the logged-in user's profile into a serializable bean when it is constructed. Every
 * profile field except uid is read from the single user info object returned by the controller
 * singleton. uid comes from a separate static call. Later profile changes are not reflected in an
 * instance that already exists.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;

public class AjsUserInfoBean extends AjsDefaultBean {

    /**
     * 服务票据
     */
    @SerializedName("serviceTicket")
    public String serviceTicket;

    /**
     * 用户头像
     */
    @SerializedName("avatarUrl")
    public String avatarUrl;

    /**
     * 头像状态
     */
    @SerializedName("avatarState")
    public String avatarState;

    /**
     * 用户昵称
     */
    @SerializedName("nickname")
    public String nickname;

    /**
     * 性别
     */
    @SerializedName("gender")
    public String gender;

    /**
     * 生日
     */
    @SerializedName("birthday")
    public String birthday;

    /**
     * 地区
     */
    @SerializedName("area")
    public String area;

    /**
     * 签名
     */
    @SerializedName("signature")
    public String signature;

    /**
     * 上次登录时间
     */
    @SerializedName("lastLoginTime")
    public long lastLoginTime;

    /**
     * 用户id
     */
    @SerializedName("uid")
    public String uid;

    /**
     * 个人信息初始化
     */
    public AjsUserInfoBean() {
        // The result is dereferenced without a null check, so a user info object must exist before
        // this bean is built.
        UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();

        serviceTicket = userInfo.serviceTicket;

        avatarUrl = userInfo.avatarUrl;

        avatarState = userInfo.email;

        nickname = userInfo.nickname;

        gender = userInfo.gender;

        birthday = userInfo.birthday;

        area = userInfo.area;

        signature = userInfo.signature;

        lastLoginTime = userInfo.lastLoginTime;

        // uid is taken as a string from the controller rather than from the profile object read
        // above.
        uid = UserInfoController.getUidString();
    }
}
