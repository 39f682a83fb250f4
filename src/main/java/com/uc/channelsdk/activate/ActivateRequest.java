/*
 * Builds the body for one activation-type call to the channel server, whose endpoint is picked by
 * requestType, and handles its reply. getRequestBody reports a start event, stamps startTime and
 * serialises the configured services, device, package and SDK info, the fingerPrint captured in
 * onBeforeRequest and the factory-supplied record. parseResponse turns the reply into a
 * JsonModels.ActiveResponse or null. deliverResult maps it into an ActivateResponse for
 * resultListener and may hand its deep link to lifecycleListener. It may also pass a server
 * session token back to the owning ActivateRequestFactory, and it reports timing and result
 * statistics.
 */
package com.uc.channelsdk.activate;

import android.content.Context;
import android.net.Uri;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.core.StatsParams;
import com.uc.channelsdk.back.view.ChannelBackHandler;
import com.uc.channelsdk.data.ActivateResponse;
import com.uc.channelsdk.data.Bridge;
import com.uc.channelsdk.data.ServiceInfo;
import com.uc.channelsdk.data.ServiceItem;
import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.data.UCLinkParser;
import com.uc.channelsdk.base.request.JsonModels;
import com.uc.channelsdk.base.request.LocalInfoManager;
import com.uc.channelsdk.base.request.ServerRequest;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.UrlUtils;
import com.uc.channelsdk.base.util.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 渠道上报请求
 */
public final class ActivateRequest extends ServerRequest {

    /**
     * Chooses the endpoint in getBaseUrl (0, 1 or 2) and is copied into the result and the
     * statistics; the constructor always replaces the -1 default.
     */
    public int requestType = -1;
    public Bridge.ResultCallback resultListener;
    public ChannelBackHandler lifecycleListener;
    /**
     * When true, deliverResult never hands the response deep link to lifecycleListener; the flag
     * is still reported as uk_ivk.
     */
    public final boolean silent;
    /**
     * Client-side token that ActivateRequestFactory sets to utdid plus the current milliseconds.
     * It only feeds the statistics parameters and is separate from the token the server returns.
     */
    public String sessionToken;
    /**
     * When set, the request body gets multiSegment and deliverResult casts this to
     * ActivateRequestFactory, so another Callback2 implementation here would fail that cast.
     */
    public Callback2 requestFactory;
    /**
     * Stamped in getRequestBody; deliverResult subtracts it to get ac_tm_dur.
     */
    public long startTime;
    public JsonModels.FingerPrint fingerPrint;
    /**
     * getRequestBody writes a timestamp into this object, so it must be non-null before the body
     * is built; buildRequest assigns it.
     */
    public JsonModels.ExtraRecord record;
    public LocalInfoManager requestParams = new LocalInfoManager();

    public ActivateRequest(Context context, int requestType, boolean silent) {
        super(context);
        maxRetries = 2;
        this.requestType = requestType;
        this.silent = silent;
    }

    @Override
    public final Object parseResponse(final String raw) {
        JsonModels.ActiveResponse response = null;
        // A parse failure is logged and yields null, which deliverResult treats as having no
        // result.
        try {
            response = JsonUtils.fromJson(raw, JsonModels.ActiveResponse.class);
        } catch (Exception e) {
            Logger.logException("ChannelSDK", "parse activate response error ", e);
        }
        return response;
    }

    @Override
    public final void deliverResult(final Object object, final int statusCode) {
        final JsonModels.ActiveResponse response = (JsonModels.ActiveResponse) object;

        final HashMap<String, String> params = StatsParams.buildAcParams(sessionToken);
        // Example: a startTime of 1000 and a delivery at 1350 ms give an ac_tm_dur of "350".
        params.put("ac_tm_dur", String.valueOf(System.currentTimeMillis() - startTime));
        ChannelConfig.Holder.instance.statsReporter.report("a_req_rt", params);

        ActivateResponse result;
        // A null response still reaches resultListener, with a null ActivateResponse and the
        // status code.
        if (response == null) {
            result = null;
        } else {
            result = new ActivateResponse();
            JsonModels.MatchResult matchResult = response.matchResult;
            if (matchResult != null) {
                result.result = matchResult.result;
                result.bid = matchResult.bid;
                result.channel = matchResult.channel;
                result.bizType = matchResult.buildType;
            }
            JsonModels.ExtraInfo extraInfo = response.extraInfo;
            if (extraInfo != null) {
                result.inactiveDays = extraInfo.inActiveDays;
                result.cid = extraInfo.cid;
                String deeplink = extraInfo.deeplink;
                UCLink link;
                // An empty deeplink gives no link. UCLinkParser.parse can also return null for an
                // unaccepted scheme, so type is only set on a real link.
                if (StringUtils.isEmpty(deeplink)) {
                    link = null;
                } else {
                    link = UCLinkParser.parse(Uri.parse(deeplink));
                }
                if (link != null) {
                    link.type = 1;
                }
                result.uclink = link;
                result.extra1 = response.extraInfo.oneid;
                result.extra2 = response.extraInfo.xss_user_level;
                result.extra3 = response.extraInfo.xss_user_degree;
                result.extra4 = response.extraInfo.activeTimestamp;
            }
            List<JsonModels.ServiceResult> serviceResults = response.serviceResult;
            // services stays null when the reply has no list; otherwise each entry becomes one
            // ServiceInfo, in the same order.
            if (serviceResults != null) {
                List<ServiceInfo> services = new ArrayList<>();
                for (JsonModels.ServiceResult serviceResult : serviceResults) {
                    ServiceInfo info = new ServiceInfo();
                    info.mServiceName = serviceResult.serviceName;
                    info.resultMessage = serviceResult.resultMessage;
                    services.add(info);
                }
                result.services = services;
            }
            result.requestType = this.requestType;
        }

        if (this.resultListener != null) {
            this.resultListener.onResult(statusCode, result);
        }

        // Dispatch needs a listener, a non-silent request and a parsed link; the third argument is
        // true for any type other than 0.
        if (this.lifecycleListener != null && !silent && result != null) {
            UCLink uri = result.uclink;
            if (uri != null) {
                this.lifecycleListener.dispatch(uri, true, this.requestType != 0);
            }
        }

        // A non-empty server token is handed to the owning factory. If the factory already has a
        // session, the token is posted at once through a PostInfoRequest on the factory's queue
        // and then cleared; otherwise it only stays stored on the factory.
        if (response != null && requestFactory != null) {
            String token = response.sessionToken;
            ActivateRequestFactory factory = (ActivateRequestFactory) this.requestFactory;
            if (!StringUtils.isEmpty(token)) {
                "receive session token ".concat(String.valueOf(token));
                factory.sessionToken = token;
                // 已有会话时立即补发信息上报
                if (!StringUtils.isEmpty(factory.sessionToken) && factory.hasSession) {
                    PostInfoRequest job = new PostInfoRequest(factory.context, factory.sessionToken);
                    factory.requestQueue.execute(job);
                    factory.sessionToken = null;
                }
            }
        }

        // Status code, silent flag and type are always reported; match and extra fields are added
        // only when those sections are present.
        HashMap<String, String> map = new HashMap<>();
        map.put("err_cd", String.valueOf(statusCode));
        map.put("uk_ivk", String.valueOf(silent));
        map.put("rt_tp", String.valueOf(requestType));
        if (response != null) {
            JsonModels.MatchResult matchResult = response.matchResult;
            if (matchResult != null) {
                map.put("mh_rt", String.valueOf(matchResult.result));
                map.put("mh_ch", response.matchResult.channel);
                map.put("mh_bid", response.matchResult.bid);
                map.put("mh_bt", response.matchResult.buildType);
            }
            JsonModels.ExtraInfo extraInfo = response.extraInfo;
            if (extraInfo != null) {
                map.put("dp_lk", extraInfo.deeplink);
                map.put("cid", response.extraInfo.cid);
                map.put("inActiveDays", response.extraInfo.inActiveDays);
            }
        }
        ChannelConfig.Holder.instance.statsReporter.report("a_re_re", map);
    }

    @Override
    public final void onBeforeRequest() {
        // getRequestBody sends whatever this stores as localInfo.
        fingerPrint = LocalInfoManager.retrieveInfo();
    }

    @Override
    public final String getRequestBody() {
        // The start event is reported and startTime is set each time the body is built, so the
        // measured duration runs from the latest build.
        ChannelConfig.Holder.instance.statsReporter.report("a_st_req", StatsParams.buildAcParams(sessionToken));

        startTime = System.currentTimeMillis();

        HashMap<String, String> params = ChannelConfig.Holder.instance.getAll();
        String json = "";
        try {
            JsonModels.ExtendedRequest request = new JsonModels.ExtendedRequest();
            List<ServiceItem> items = ChannelConfig.Holder.instance.serviceItems;
            List<JsonModels.ServiceParam> serviceParams = null;
            // With no configured items serviceInfo is null; null items are skipped, so a list of
            // only null items gives an empty list.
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
            request.deviceInfo = buildDeviceInfo(params);
            request.packageInfo = buildPackageInfo(params);
            request.sdkInfo = ServerRequest.buildSdkInfo();
            request.activeTime = String.valueOf(System.currentTimeMillis());
            if (this.requestFactory != null) {
                // multiSegment is filled, from the debuggable flag, only when a factory owns this
                // request.
                request.multiSegment = ChannelConfig.Holder.instance.value.debuggable;
            }
            request.localInfo = fingerPrint;
            record.timestamp = String.valueOf(System.currentTimeMillis());
            request.extraInfo = record;
            json = JsonUtils.toString(request);
        } catch (Exception e) {
            Logger.logException("ChannelSDK", "build activate request json string error", e);
            json = "";
        }
        return json;
    }

    @Override
    public final String getBaseUrl() {
        String address = UrlUtils.resolveUrl(ChannelConfig.Holder.instance.value);
        // Example: with base B, type 0 gives B/v3/sdkActive, 1 gives B/v2/sdkCover, 2 gives
        // B/v2/sdkPullActive, and any other type gives an empty address.
        switch (this.requestType) {
            case 0:
                address = String.format("%s/v3/sdkActive", address);
                break;
            case 1:
                address = String.format("%s/v2/sdkCover", address);
                break;
            case 2:
                address = String.format("%s/v2/sdkPullActive", address);
                break;
            default:
                address = "";
        }
        return address;
    }

    public interface Callback2 {
    }
}
