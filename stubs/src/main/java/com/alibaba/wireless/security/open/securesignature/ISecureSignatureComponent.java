// Stand-in for the SecurityGuard SDK's request signature component (not served).
package com.alibaba.wireless.security.open.securesignature;

public interface ISecureSignatureComponent {
    /**
     * @return the hex signature of input under the app key, or null on failure
     */
    String signRequest(String appKey, String input);
}
