/*
 * Activation result handed to Bridge.ResultCallback; its fields keep their defaults when the reply
 * lacks the matching section.
 */
package com.uc.channelsdk.data;

import java.util.List;

public final class ActivateResponse {

    public int result;
    public String bid;
    public String channel;
    public String bizType;

    public String inactiveDays;
    public String cid;
    public UCLink uclink;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
    public List<ServiceInfo> services;

    public int requestType = 0;
}
