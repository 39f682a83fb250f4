// Stand-in for the SecurityGuard SDK's device-token callback (not served).
package com.alibaba.wireless.security.open.umid;

public interface IUMIDInitListenerEx {
    void onUMIDInitFinishedEx(String token, int errorCode);
}
