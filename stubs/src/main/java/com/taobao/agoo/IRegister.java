package com.taobao.agoo;

/**
 * Stand-in for the Agoo push SDK's registration callback.
 */
public abstract class IRegister {

    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errCode, String errMsg);
}
