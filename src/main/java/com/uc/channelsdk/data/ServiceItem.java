/*
 * A configured service that requests send as name, value and required flag.
 */
package com.uc.channelsdk.data;

public final class ServiceItem {
    public String serviceName;
    public boolean required;
    public String value;
}
