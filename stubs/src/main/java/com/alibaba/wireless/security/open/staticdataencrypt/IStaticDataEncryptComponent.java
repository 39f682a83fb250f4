// Stand-in for the SecurityGuard SDK's static data encryption component (not served).
package com.alibaba.wireless.security.open.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    /**
     * @return the Base64 cipher text of data under the named key, or null on failure
     */
    String staticSafeEncrypt(String key, String data);
}
