/*
 * Sends a follow-up info report that carries a server session token to the sdkPostInfo endpoint of
 * the configured base address. The body repeats device, package and SDK info, the active time, the
 * token, requestType and the configured service parameters, but has no local fingerprint or extra
 * record. The reply is parsed into JsonModels.EmptyBody and deliverResult ignores it.
 */
package com.uc.channelsdk.activate;

import android.content.Context;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.data.ServiceItem;
import com.uc.channelsdk.base.request.JsonModels;
import com.uc.channelsdk.base.request.ServerRequest;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.UrlUtils;
import com.uc.channelsdk.base.util.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PostInfoRequest extends ServerRequest {
    /**
     * Token received in the activation reply; ActivateRequestFactory clears its own copy once this
     * request is queued.
     */
    public final String sessionToken;
    /**
     * Serialised as it is; it stays null unless a caller assigns it.
     */
    public String requestType;

    public PostInfoRequest(Context context, String sessionToken) {
        super(context);
        // Sets the inherited retry limit to 2, as ActivateRequest does.
        maxRetries = 2;
        this.sessionToken = sessionToken;
    }

    @Override
    public final Object parseResponse(final String raw) {
        JsonModels.EmptyBody response = null;
        // Returns null when the reply cannot be parsed; the value goes nowhere, since
        // deliverResult does nothing.
        try {
            response = JsonUtils.fromJson(raw, JsonModels.EmptyBody.class);
        } catch (Exception e) {
            Logger.logException("ChannelSDK", "parse activate response error ", e);
        }
        return response;
    }

    @Override
    public final void deliverResult(final Object object, final int statusCode) {

    }

    @Override
    public final String getRequestBody() {

        HashMap<String, String> params = ChannelConfig.Holder.instance.getAll();
        String json = "";
        try {
            JsonModels.ActiveRequest request = new JsonModels.ActiveRequest();
            request.deviceInfo = buildDeviceInfo(params);
            request.packageInfo = buildPackageInfo(params);
            request.sdkInfo = buildSdkInfo();
            request.activeTime = String.valueOf(System.currentTimeMillis());
            request.sessionToken = this.sessionToken;
            request.requestType = this.requestType;
            List<ServiceItem> items = ChannelConfig.Holder.instance.serviceItems;
            List<JsonModels.ServiceParam> serviceParams = null;
            // Null items are skipped; with no configured items serviceInfo is null.
            if (items != null) {
                serviceParams = new ArrayList<>();
                for (ServiceItem item : items) {
                    JsonModels.ServiceParam serviceParam;
                    if (item == null) {
                        serviceParam = null;
                    } else {
                        serviceParam = new JsonModels.ServiceParam();
                        serviceParam.serviceName = item.serviceName;
                        serviceParam.value = item.value;
                        serviceParam.required = item.required;
                    }
                    if (serviceParam != null) {
                        serviceParams.add(serviceParam);
                    }
                }
            }
            request.serviceInfo = serviceParams;
            json = JsonUtils.toString(request);
        } catch (Exception e) {
            Logger.logException("ChannelSDK", "build activate request json string error", e);
            // A failure gives an empty body rather than an exception.
            json = "";
        }
        return json;
    }

    @Override
    public final String getBaseUrl() {
        // Example: base B gives B/v2/sdkPostInfo.
        return String.format("%s/v2/sdkPostInfo", UrlUtils.resolveUrl(ChannelConfig.Holder.instance.value));
    }
}
