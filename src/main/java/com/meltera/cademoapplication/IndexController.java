package com.meltera.cademoapplication;

import android.net.Uri;
import android.text.TextUtils;

import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

/**
 * The local server's pages; IndexControllerAdapter routes GET "/" and GET "/serialNumber" here.
 */
public class IndexController {

    /**
     * Says that the service runs, with the stored account and certificate serial.
     */
    public String index() {
        String userId = SPUtil.getSharedStringData(MyApplication.context, SPUtil.USERID_JZYT_IDP4_SERVER);
        String serial = SPUtil.getSharedStringData(MyApplication.context, SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER);
        if (TextUtils.isEmpty(serial)) {
            return "服务已开启,尚未下载证书";
        }
        return "服务已开启,userID:" + userId + ",certNo:" + serial;
    }

    /**
     * Sends the page back to url with the stored certificate serial as certNo and the token passed
     * on.
     */
    public String serialNumber(HttpRequest request, HttpResponse response, String accessToken, String url) {
        String serial = SPUtil.getSharedStringData(MyApplication.context, SPUtil.CERT_SERIAL_JZYT_IDP4_SERVER);
        return "redirect:" + Uri.parse(url).buildUpon()
                .appendQueryParameter("certNo", serial)
                .appendQueryParameter("access_token", accessToken)
                .build();
    }
}
