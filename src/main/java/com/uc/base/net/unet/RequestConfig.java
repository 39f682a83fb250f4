package com.uc.base.net.unet;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Per-request settings, filled field by field from RequestConfigBuilder.build().
 */
public final class RequestConfig {
    /**
     * if strictUrlCheck enabled, it will throw a RuntimeException when set an invalid url string.
     */
    public static boolean strictUrlCheck = false;
    /**
     * callback Handler
     */
    Handler mCallbackHandler;
    /**
     * whether to call back when the request is canceled.
     */
    public boolean mCallbackWhenCancel;

    /**
     * If mFollowRedirect set as true, the request will follow 30x redirects.
     * If mFollowRedirect set as false, the request will not follow 30x redirects.
     */
    public boolean mFollowRedirect;

    public boolean mDisableContentMismatchCheck;

    public boolean mDisableHttp2;

    public boolean mIgnoreSSLError;

    /**
     * the http read timeout time.
     */
    public int mReadTimeout;

    /**
     * the http connection connect timeout time.
     */
    public int mConnectTimeout;

    /**
     * the http request url
     */
    private HttpUrl url;
    /**
     * the http request method
     */
    public String mMethod;
    /**
     * the http upload data stream
     */
    public InputStream mUploadStream;
    /**
     * the upload stream data length.
     */
    public long uploadLength;

    /**
     * request body.
     */
    public byte[] body;

    /**
     * http header list.
     */
    public HeaderList headers;

    /**
     * output file.
     */
    public File outputFile;

    /**
     * the file to upload as the request body.
     */
    public File mUploadFile;

    /**
     * http trace id
     */
    public String traceId;
    /**
     * enable cookie or not.
     */
    public boolean enableCookie;

    /**
     * User-Agent.
     */
    public String userAgent;

    public boolean disableRetry;

    /** use dns cache or not. */
    public boolean useDnsCache;

    private boolean enableSniff;

    public boolean disableKeepAlive;

    public boolean disableMutableReferrerPolicy;

    public boolean httpCacheEnabled;

    /**
     * tag of the request's native log lines.
     */
    public String logTag;

    /**
     * ignore proxy
     */
    public boolean ignoreProxy;

    /**
     * max redirects.
     */
    private int maxRedirects;

    /**
     * Defaults are uploadLength -1, both timeouts 60000, sniffing on and at most 50 redirects.
     * Fields that build() does not copy keep these values.
     */
    public RequestConfig() {
        this.uploadLength = -1;
        this.mConnectTimeout = 60000;
        this.mReadTimeout = 60000;
        this.useDnsCache = false;
        this.enableSniff = true;
        this.maxRedirects = 50;
    }

    public final String urlString() {
        // With no URL set this returns "" rather than throwing.
        if (this.url == null) {
            return "";
        }
        return this.url.toString();
    }

    /**
     * Builder for the request config.
     */
    public static class RequestConfigBuilder {
        public byte[] body;
        private InputStream uploadStream;
        private long uploadLength;
        private File outputFile;
        private boolean followRedirect;
        private boolean callbackWhenCancel;

        /**
         * the http read timeout time.
         */
        public int readTimeout;

        /**
         * the http connection connect timeout time.
         */
        public int connectTimeout;
        /**
         * the http request method
         */
        public String method;
        /**
         * the http request url
         */
        public HttpUrl url;

        /**
         * the user-agent.
         */
        public String userAgent;

        /**
         * http headers
         */
        public HeaderList headers;

        /**
         * callback Handler
         */
        public Handler callbackHandler;

        private boolean disableContentMismatchCheck;
        private boolean disableHttp2;
        private boolean ignoreSSLError;
        private String traceId;
        /**
         * enable cookie or not.
         */
        private boolean enableCookie;
        /**
         * disable retry.
         */
        private boolean disableRetry;

        private boolean useDnsCache;

        private boolean disableKeepAlive;

        private boolean ignoreProxy;

        private boolean enableSniff;

        private int maxRedirects;

        private RequestFactory factory;

        /**
         * uploadLength is left at 0 here, so build() replaces the config default of -1 unless
         * setUpload is called.
         */
        public RequestConfigBuilder() {
            this.headers = new HeaderList();
            this.method = "GET";
            this.connectTimeout = 60000;
            this.readTimeout = 60000;
            this.enableCookie = false;
            this.useDnsCache = false;
            this.disableKeepAlive = false;
            this.ignoreProxy = false;
            this.enableSniff = true;
            this.maxRedirects = 50;
            this.followRedirect = true;
            this.callbackWhenCancel = true;
        }

        final void setFactory(RequestFactory factory) {
            this.factory = factory;
        }

        /**
         * set the url
         */
        public final RequestConfigBuilder setUrl(String url) {
            this.url = HttpUrl.parse(url);
            if (RequestConfig.strictUrlCheck && !this.url.isValid()) {
                throw new RuntimeException("invalid url:" + url);
            }
            return this;
        }

        /**
         * set the method
         */
        public final RequestConfigBuilder setMethod(String method) {
            // A null, empty or blank method falls back to GET. Other values are kept untrimmed, so
            // " post " stays as it is.
            if (method == null || TextUtils.isEmpty(method.trim())) {
                this.method = "GET";
            } else {
                this.method = method;
            }
            return this;
        }

        /**
         * set the upload stream
         */
        public final RequestConfigBuilder setUpload(InputStream uploadStream, long dataLength) {
            // The length is stored as given and is not checked against the stream.
            this.uploadStream = uploadStream;
            this.uploadLength = dataLength;
            return this;
        }

        public final RequestConfigBuilder addHeader(String name, String value) {
            // Names match case-insensitively, so the last value set for a name wins.
            this.headers.add(name, value, true);
            return this;
        }

        public final RequestConfigBuilder setContentType(String value) {
            addHeader("Content-Type", value);
            return this;
        }

        /**
         * headers and uploadStream are shared, not copied. A later addHeader on this builder also
         * changes configs already built.
         */
        public final RequestConfig build() {
            RequestConfig config = new RequestConfig();
            config.url = this.url;
            config.mMethod = this.method;
            config.mUploadStream = this.uploadStream;
            config.uploadLength = this.uploadLength;
            config.body = this.body;
            config.outputFile = this.outputFile;
            config.mReadTimeout = this.readTimeout;
            config.mConnectTimeout = this.connectTimeout;
            config.mDisableContentMismatchCheck = this.disableContentMismatchCheck;
            config.mDisableHttp2 = this.disableHttp2;
            config.mIgnoreSSLError = this.ignoreSSLError;
            config.headers = this.headers;
            config.mFollowRedirect = this.followRedirect;
            config.mCallbackHandler = this.callbackHandler;
            config.mCallbackWhenCancel = this.callbackWhenCancel;
            config.enableCookie = this.enableCookie;
            config.userAgent = this.userAgent;
            config.disableRetry = this.disableRetry;
            config.useDnsCache = this.useDnsCache;
            config.disableKeepAlive = this.disableKeepAlive;
            config.ignoreProxy = this.ignoreProxy;
            config.enableSniff = this.enableSniff;
            config.maxRedirects = this.maxRedirects;
            config.traceId = this.traceId;
            return config;
        }

        public HttpRequest2 createRequest() {
            // These need a factory, which RequestBuilder sets to itself. With none set they throw
            // NullPointerException.
            return this.factory.createRequest();
        }

        @Deprecated
        public HttpRequest2 prepare() {
            return this.factory.prepare();
        }

        public HttpResponse2 executeSync() {
            return this.factory.executeSync();
        }

        public interface RequestFactory {
            HttpRequest2 createRequest();
            @Deprecated
            HttpRequest2 prepare();
            HttpResponse2 executeSync();
        }
    }
}
