package com.taobao.agoo;

/**
 * Stand-in for the Agoo push SDK's generic result callback.
 */
public abstract class ICallback {

    public abstract void onSuccess();

    public abstract void onFailure(String errCode, String errMsg);
}
