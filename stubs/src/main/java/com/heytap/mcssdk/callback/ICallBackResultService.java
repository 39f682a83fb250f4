package com.heytap.mcssdk.callback;

/**
 * Stand-in for the Oppo (heytap) push SDK's result callback; only the registration result is used.
 */
public interface ICallBackResultService {
    /** responseCode 0 is success; registerID is then the device's push id. */
    void onRegister(int responseCode, String registerID);
}
