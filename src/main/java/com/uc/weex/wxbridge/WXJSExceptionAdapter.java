/*
 * Forwards each JavaScript exception report to a statistics listener: the one on the instance the
 * exception names if that instance and its listener exist, otherwise the SDK-wide listener.
 */
package com.uc.weex.wxbridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

/**
 * Description： 异常适配 <br>
 */
public class WXJSExceptionAdapter implements IWXJSExceptionAdapter {

    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        if(exception == null) {
            return;
        }
        WXSDKInstance wxsdkInstance = WXSDKManager.getInstance().getSDKInstance(exception.getInstanceId());
        if(wxsdkInstance != null && wxsdkInstance.getWXStatisticsListener() != null){
            // A missing error code is reported as an empty string, with the exception's extended
            // text as the detail.
            wxsdkInstance.getWXStatisticsListener().onException(exception.getInstanceId(),exception.getErrCode() != null ? exception.getErrCode().getErrorCode() : "",exception.toExtString());
        }else{
            WXSDKManager.getInstance().getWXStatisticsListener().onException(exception.getInstanceId(),exception.getErrCode() != null ? exception.getErrCode().getErrorCode() : "",exception.toExtString());
        }
    }
}
