/*
 * Holds a user's account and profile fields. Gender is kept as a string and mapped through
 * Gender.forValue, so an unknown value reads as no gender. isProfileComplete counts a profile as
 * complete only when nickname, birthday, area and signature are non-empty and the gender is known.
 * Avatar and age are not part of that check.
 */
package com.dravira.earlyaccess.module.user;

import android.text.TextUtils;

import com.dravira.earlyaccess.module.user.account.Gender;

public class UserInfo2 {
    public String serviceTicket;
    public String userToken;
    public String avatarUrl;
    public String nickname;
    public String email;
    public String mobile;
    public String area;

    public String certifiedTitle;

    public String certifiedIcon;


    public String gender;
    public int age;
    public String birthday;
    public String signature;
    /**
     * Returns "" when Gender.forValue finds no match for the stored string, including a null
     * gender if forValue returns null for it.
     */
    public String getGenderText() {
        Gender gender1 = Gender.forValue(gender);
        if (gender1 == null) {
            return "";
        } else {
            return gender1.getGenderString();
        }
    }

    public long uid;
    public long lastLoginTime;

    public String getNickname() {
        return nickname;
    }

    /**
     * What a password reset names the account by (sent as "username"): the account's uid.
     */
    public String getFingerPrint() {
        return String.valueOf(uid);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so either value makes the profile
     * incomplete.
     */
    public boolean isProfileComplete() {
        return !TextUtils.isEmpty(nickname)
                && !TextUtils.isEmpty(birthday)
                && !TextUtils.isEmpty(area)
                && !TextUtils.isEmpty(signature)
                && Gender.forValue(gender) != null;
    }

    @Override
    public String toString() {
        // Lists ticket, avatar, profile fields, uid, login time and certification fields;
        // userToken, email, mobile and age are not included.
        return " serviceTicket:" + serviceTicket
                + " avatarUrl:" + avatarUrl
                + " nickname:" + nickname
                + "gender" + gender
                + "area" + area
                + "birthday" + birthday
                + "signature" + signature
                + "uid" + uid
                + " lastLoginTime:" + lastLoginTime
                + " certifiedTitle:" + certifiedTitle
                + " certifiedIcon:" + certifiedIcon;
    }
}
