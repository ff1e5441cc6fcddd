/*
 * Holds a user's profile and account values: identity and contact fields, registration times,
 * balances, amounts, experience and team figures, an invite code and a member level. realName,
 * password, idCard, idCardImgs, birthday, email, inviteUserId, signature and payPassword are typed
 * Object, so callers must check their runtime type before use. All other fields are Strings.
 */
package com.obronex.ysproject.entity;

public class UserInfoBean {

    public String sex;
    public String poString;
    public String bits;
    public String userId;
    public String userName;
    public Object realName;
    public Object password;
    public Object idCard;
    public Object idCardImgs;
    public Object birthday;
    public Object email;
    public String mobile;
    public String state;
    public String experience;
    public String registerTime;
    public String balance;
    public String amount;
    public String inviteCode;
    public Object inviteUserId;
    public String avatar;
    public String teamExperience;
    public String teamNum;
    public String teamUsableExperience;
    public String createTime;
    public String updateTime;
    public String usableAmount;
    public String usablePoString;
    public String usableBalance;
    public String usableExperience;
    public Object signature;
    public Object payPassword;

    public String memberLevel;
}
