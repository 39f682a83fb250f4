/*
 * Describes why a request failed: a type plus, for HTTP errors, the status code and message.
 */
package com.uc.base.net.core;

public final class ErrorResponse
{
    public enum ErrorType
    {
        UNKOWN_ERROR, //未知错误
        HTTP_ERROR, //http错误，包括服务器和协议
        EMPTY_ERROR, //返回数据为空
        PARSE_ERROR, //解析错误
        PROCESS_ERROR, //业务逻辑转换错误
        CANCEL, //取消请求
        DECODE_ERROR //解码失败
    }
    public ErrorType errorType = ErrorType.UNKOWN_ERROR;
    public int statusCode;
    public String errorMsg;
    public ErrorResponse(ErrorType type)
    {
        errorType = type;
    }
    /**
     * Only HTTP_ERROR includes the code and message, e.g. HTTP_ERROR:500:Server Error; every other
     * type prints just its name.
     */
    public final String describe()
    {
        if (errorType == ErrorType.HTTP_ERROR)
        {
            return errorType + ":" + statusCode + ":" + errorMsg;
        }
        else
        {
            return errorType.toString();
        }
    }
}
