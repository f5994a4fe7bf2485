package com.meltera.cademoapplication.utils;

/**
 * Texts shown by PrivicyActivity for the privacy terms and the user agreement.
 */
public class Constants {

    public static final String user_privacy_policy =
            "本应用仅为下载和使用数字证书而收集您输入的账户、密码和证书PIN码。\n"
            + "账户和证书序列号保存在本机，仅用于证书登录；密码和PIN码不在本机保存。\n"
            + "未经您的同意，我们不会向第三方提供您的个人信息。";

    public static final String user_agreement =
            "您在使用本应用前，应阅读并同意本协议。\n"
            + "您应妥善保管账户、密码和证书PIN码，因保管不善造成的损失由您自行承担。\n"
            + "证书仅限本人在本机使用，不得转借他人。";
}
