// Stand-in for the SecurityGuard SDK's device-token component (not served).
package com.alibaba.wireless.security.open.umid;

public interface IUMIDComponent {
    void initUMID(int env, IUMIDInitListenerEx listener);
}
