/*
 * Supplies the replacement URL that NetworkInterceptor writes into outgoing requests.
 */
package com.uc.nezha.module.network;

public interface UrlProvider {
    String getUrl();
}
