/*
 * Holds one user's profile as parsed from server JSON, with public fields named after the JSON
 * keys, plus a factory for the stored signed-in user.
 */
package com.bralefen.sdk.hjdata.bean;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.utils.UserUtils;

/**
 * A user of the SDK (anchor, viewer, sender of a gift) as the server describes it.
 */
public class AuthorBean {
    public String uid;
    public String nickname;
    public String avatar;
    /** large avatar */
    public String avatar_l;
    public String verified_name;
    /** rich-user medal level, 0 for none */
    public int tuhao_medal;
    public boolean official;
    /** wallet balance */
    public long balance;
    /** a visitor without an account */
    public boolean isYouke;

    /**
     * The signed-in SDK user.
     */
    public static AuthorBean createFromUser() {
        // Only uid, nickname, avatar and verified name come from storage; medal, official, balance
        // and isYouke keep their defaults of 0 and false.
        AuthorBean bean = new AuthorBean();
        bean.uid = UserUtils.getUserId();
        bean.nickname = UserUtils.getNickname();
        bean.avatar = UserUtils.getAvatar();
        bean.verified_name = UserUtils.getVerifiedName();
        return bean;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The verified name when the user has one, otherwise the nickname.
     */
    public String getVerifiedName() {
        // TextUtils.isEmpty treats null and "" alike, so a verified name of "" falls back to the
        // nickname, which may itself be null.
        return !TextUtils.isEmpty(verified_name) ? verified_name : nickname;
    }

    public int getTuHaoMedal() {
        return tuhao_medal;
    }

    public boolean isOfficial() {
        return official;
    }
}
