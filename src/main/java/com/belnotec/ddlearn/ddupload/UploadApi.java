package com.belnotec.ddlearn.ddupload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.oss.adapter.network.HttpHeaders;
import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.base.util.EncryptHelper;

/**
 * 上传服务端接口的公共部分：请求地址（展开 uc_param_str）与返回内容的解密。
 */
public final class UploadApi {

    /**
     * The app server's address (scheme://host[:port]) that the upload calls go to; null keeps the
     * host each call names.
     */
    public static volatile String serverUrl;

    private UploadApi() {
    }

    public static String buildUrl(String url) {
        String server = serverUrl;
        if (!TextUtils.isEmpty(server)) {
            Uri uri = Uri.parse(url);
            url = server + uri.getEncodedPath() + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "");
        }
        return UCParamExpander.expandUCParamFromUrl(url);
    }

    /**
     * The response text; a body sent with X-U-Content-Encoding: wg is Base64 of the encrypted text.
     * "" for no response or a body that does not decrypt.
     */
    public static String decryptResponse(HttpResponse2 response) {
        if (response == null) {
            return "";
        }
        String body = response.getBody().value();
        for (HttpHeaders.HttpHeader header : response.getHeaders().entries()) {
            if ("X-U-Content-Encoding".equalsIgnoreCase(header.name()) && "wg".equals(header.value())) {
                try {
                    byte[] plain = EncryptHelper.decrypt(Base64.decode(body, Base64.NO_WRAP));
                    return plain != null ? new String(plain) : "";
                } catch (IllegalArgumentException e) {
                    return "";
                }
            }
        }
        return body;
    }
}
