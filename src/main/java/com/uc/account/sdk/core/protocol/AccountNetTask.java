/*
 * Runs one signed request to the account server and routes the outcome to the subclass. runTask
 * builds the common fields, lets putParams add the task's own, and posts them form-encoded to
 * accessUrl + path(). It records requestId before calling onSuccess or onFailure, and transport
 * errors also end in onFailure.
 */
package com.uc.account.sdk.core.protocol;

import com.alibaba.fastjson.JSONObject;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.AccountSDKConfig;
import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.base.net.JsonRequestBuilder;
import com.uc.account.sdk.device.AccountDeviceInfo;
import com.uc.base.net.core.ErrorResponse;
import com.uc.base.net.core.ResponseListener;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call to the account server: a form POST to accessUrl + path() carrying client_id, timestamp,
 * sign (MD5 of client_id + timestamp + salt), the device fields and the task's own params. The
 * reply ends in onSuccess (status 0) or onFailure, on a background thread.
 */
public abstract class AccountNetTask implements AccountSDKTask {
    /**
     * Reply statuses the subclasses branch on; only 0 is success.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_VERIFY_FAILED = 40001;
    public static final int STATUS_PERMIT_REQUIRED = 40002;
    public static final int STATUS_BIND_REQUIRED = 40003;
    public static final int STATUS_TICKET_INVALID = 40004;
    /**
     * Status given to onFailure when no reply was parsed (network, HTTP or parse error).
     */
    public static final int STATUS_NET_ERROR = -1;

    /**
     * Shared by all subclasses, so each task gets its own number: the third task created could be
     * named LogoutTask_3.
     */
    private static final AtomicInteger sSeq = new AtomicInteger();
    private final String name = getClass().getSimpleName() + "_" + sSeq.incrementAndGet();
    /**
     * The server's id of the last reply, null before one arrives.
     */
    protected String requestId;

    @Override
    public String taskName() {
        return name;
    }

    protected abstract String path();

    protected abstract void putParams(Map<String, String> params);

    /**
     * @param data never null
     */
    protected abstract void onSuccess(JSONObject data);

    /**
     * @param data never null
     */
    protected abstract void onFailure(int status, String message, String tip, JSONObject data);

    @Override
    public void runTask() {
        AccountSDKConfig config = AccountSDK.getConfig();
        AccountDeviceInfo device = AccountSDK.getHostConfig();
        // The same string is both sent and signed, so both come from this single read.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // LinkedHashMap keeps insertion order: the common fields come first, then the task's own.
        // A task that puts an existing key replaces its value in place.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client_id", config.getClientId());
        params.put("timestamp", timestamp);
        // Lowercase hex MD5 of client id, timestamp and salt joined with no separator; the salt
        // itself is not sent.
        params.put("sign", md5(config.getClientId() + timestamp + config.getSalt()));
        params.put("utdid", device.getUtdid());
        params.put("app_ver", device.getAppVersion());
        params.put("channel", device.getChannel());
        params.put("brand", device.getBrand());
        params.put("model", device.getModel());
        params.put("os_ver", device.getOsVersion());
        params.put("net_type", device.getNetType());
        putParams(params);

        JsonRequestBuilder<AccountResponse> builder = new JsonRequestBuilder<>(AccountResponse.class);
        // Plain concatenation, so each path() starts with a slash.
        builder.url = config.getAccessUrl() + path();
        builder.mMethod = "POST";
        builder.body = formEncode(params);
        builder.build().addListener(new ResponseListener<AccountResponse>() {
            @Override
            public void onSuccess(AccountResponse response, List<Object> extras) {
                // Set before dispatch so subclasses can read it; the error path leaves it as it
                // was.
                requestId = response.requestId;
                // Keeps the never-null promise when a reply carries no data.
                JSONObject data = response.data != null ? response.data : new JSONObject();
                AccountLog.info("AccountNetTask", String.format("%s status:%d", name, response.status));
                if (response.status == STATUS_OK) {
                    // Qualified because a bare onSuccess here would resolve to the listener's own
                    // method.
                    AccountNetTask.this.onSuccess(data);
                } else {
                    onFailure(response.status, response.message, response.tip, data);
                }
            }

            @Override
            public void onError(ErrorResponse error, List<Object> extras) {
                AccountLog.error("AccountNetTask", String.format("%s error:%s", name, error.describe()));
                // No reply was read, so status is -1, the tip is empty and data is a new empty
                // object.
                onFailure(STATUS_NET_ERROR, error.describe(), "", new JSONObject());
            }
        });
    }

    private static byte[] formEncode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped, so an unset field is absent from the body rather than
                // sent empty.
                if (entry.getValue() == null) {
                    continue;
                }
                // Separators go only between pairs: {a="x y", b=null, c="1"} encodes to a=x+y&c=1.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each digest byte becomes two hex digits, with negative bytes wrapping to 80–ff, so the
     * result is 32 characters; checked exceptions are rethrown unchecked.
     */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
