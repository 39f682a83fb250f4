/*
 * Client contract driven by NetRequest.send: set url, method, optional tag and body, then call
 * execute.
 */
package com.uc.base.net.core;

public interface HttpClient2
{
    void setTag(String tag);
    void setUrl(String mUrl);
    void addHeader(String headerStr);
    void setRequestHeader(String headers);
    void setContentType(String type);
    void setMethod(String methodName);
    void writeBody(byte[] body);
    void execute();
    void disconnect();
    void connect();
}
