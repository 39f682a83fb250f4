package com.uc.base.net.unet;

import androidx.annotation.NonNull;

/**
 * HTTP URL string.
 */
public final class HttpUrl {
    public String mUrl;

    private HttpUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Parse url string.
     */
    @NonNull
    public static HttpUrl parse(String url) {
        return new UrlBuilder().setUrl(url).build();
    }

    private boolean isHttpUrl() {
        // The length guard keeps substring(0, 7) from throwing on strings shorter than the prefix.
        return (this.mUrl != null) && (this.mUrl.length() > 6)
                && this.mUrl.substring(0, 7).equalsIgnoreCase("http://");
    }

    private boolean isFtpUrl() {
        return (this.mUrl != null) && (this.mUrl.length() > 5)
                && this.mUrl.substring(0, 6).equalsIgnoreCase("ftp://");
    }

    private boolean isHttpsUrl() {
        return (this.mUrl != null) && (this.mUrl.length() > 7)
                && this.mUrl.substring(0, 8).equalsIgnoreCase("https://");
    }

    /**
     * Check if the url string is valid.
     */
    public final boolean isValid() {
        if ((this.mUrl == null) || (this.mUrl.length() == 0)) {
            return false;
        }
        return this.isHttpUrl() || this.isHttpsUrl() || this.isFtpUrl();
    }

    /**
     * Return the real url string.
     */
    @NonNull
    @Override
    public final String toString() {
        return this.mUrl;
    }

    /**
     * Builder to create a HttpUrl object.
     */
    public final static class UrlBuilder {
        private String url = "";

        @NonNull
        public final UrlBuilder setUrl(String urlString) {
            if (urlString == null) {
                urlString = "";
            }
            if (!urlString.regionMatches(true, 0, "http", 0, 4)
                    && !urlString.regionMatches(true, 0, "ftp://", 0, 6)) {
                urlString = "http://" + urlString;
            }
            this.url = urlString;
            return this;
        }

        @NonNull
        public final HttpUrl build() {
            return new HttpUrl(this.url);
        }
    }
}
