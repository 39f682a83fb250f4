package com.uc.weex.page;

import com.uc.weex.bundle.JsBundleSource;

import java.util.HashMap;
import java.util.Map;

/**
 * A page to open: its name (the bundle it runs), the url its bundle is fetched from when no local
 * copy exists, the render options and the render listener.
 */
public class PageConfig {
    private final String mPageName;
    private final String mBundleUrl;
    private final Map<String, Object> mOptions = new HashMap<>();
    private IRenderListener mRenderListener;
    private JsBundleSource mSource;

    public PageConfig(String pageName, String bundleUrl) {
        mPageName = pageName;
        mBundleUrl = bundleUrl;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void addOption(String key, Object value) {
        mOptions.put(key, value);
    }

    public void addOptions(Map<String, Object> options) {
        mOptions.putAll(options);
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }

    public void setRenderListener(IRenderListener listener) {
        mRenderListener = listener;
    }

    public IRenderListener getRenderListener() {
        return mRenderListener;
    }

    void setSource(JsBundleSource source) {
        mSource = source;
    }

    /**
     * Where the page's bundle came from: JsBundleSource ordinal + 1, or 0 before it is loaded.
     */
    public int getSource() {
        return mSource == null ? 0 : mSource.ordinal() + 1;
    }
}
