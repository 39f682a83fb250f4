/*
 * One service's name and result message from the activation reply.
 */
package com.uc.channelsdk.data;

public final class ServiceInfo {
    public String mServiceName;
    public String resultMessage;
}
