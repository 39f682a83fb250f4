/*
 * Thin front over the CMS singletons. init stores the context and the app identity in CmsCore and
 * CmsConfigManager, hands the listeners to CmsDataManager, loads the cached data and then starts
 * the first fetch. Every getter and listener method delegates to CmsDataManager, which reads only
 * its in-memory items, so before init the getters return defaults or null. setDebug, setEvn and
 * setMockCMSConfig only write shared fields.
 */
package com.uc.sdk.cms;

import android.content.Context;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigurator;
import com.uc.sdk.cms.config.CmsConfigManager;
import com.uc.sdk.cms.core.CmsCore;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.data.CmsDataManager;
import com.uc.sdk.cms.listener.ABTestDataListener;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;
import com.uc.sdk.cms.utils.Logger;

import java.util.List;

/**
 * CMS SDK 入口：init 读入缓存并请求最新数据；参数配置、数据配置、多条数据配置的读取和变化监听；
 * 强制全量更新；当前生效的数据列表；调试用的 mock 配置。
 */
public final class CMSService {
    private static final CMSService sInstance = new CMSService();

    public static CMSService getInstance() {
        return sInstance;
    }

    /**
     * @param configurator   请求时的用户、地域等配置
     * @param abTestListener AB 实验变化监听
     * @param updateCallback 每次数据请求的结果
     */
    public void init(Context context, CMSConfigurator configurator, ABTestDataListener abTestListener,
                     CMSUpdateCallback updateCallback) {
        // The context is set first because CMSConfig.Builder.build, the fallback of
        // CmsConfigManager.getConfig, fills the network type only once CmsCore has a context.
        CmsCore.Holder.getInstance().setContext(context);
        CmsConfigManager manager = CmsConfigManager.getInstance();
        IApkInfoService apkInfo = PlatformInnerAPI.apkInfo();
        manager.product = apkInfo.getAppPrd();
        manager.packageName = apkInfo.getAppPfid();
        manager.ver = apkInfo.getAppVersionName();
        manager.subVer = apkInfo.getAppSubversion();
        // The configurator is stored rather than called; CmsConfigManager.getConfig asks it each
        // time and builds a default config when it returns null.
        manager.setConfigurator(configurator);

        CmsDataManager dataManager = CmsDataManager.getInstance();
        dataManager.abTestListener = abTestListener;
        dataManager.updateCallback = updateCallback;
        // Both listeners are set before loadCache, because loadCache already reports the cached AB
        // test ids to abTestListener.
        dataManager.loadCache();
        // A non-forced fetch sends the sum_info read from the cache, so an unchanged server answer
        // carries no data and nothing is rewritten.
        dataManager.fetch(false, null);
    }

    public void setDebug(boolean debug) {
        Logger.sDebug = debug;
    }

    /**
     * @param env 服务器类型，1 为 daily 测试服务器
     */
    public void setEvn(int env) {
        // A later non-null setMockCMSConfig overwrites this with the mock's env, so whichever of
        // the two runs last wins.
        CmsConfigManager.getInstance().serverType = env;
    }

    public void setMockCMSConfig(CMSConfig config) {
        // Passing null drops the mock so getConfig asks the configurator again, but serverType
        // keeps the env of the earlier mock.
        CmsConfigManager.getInstance().setMockConfig(config);
    }

    public String getParamConfig(String resCode, String defaultValue) {
        // Returns defaultValue when the res code has no item, the item is outside its start/end
        // window, or its first entry has no "value".
        return CmsDataManager.getInstance().getParamConfig(resCode, defaultValue);
    }

    public <T extends BaseCMSBizData> CMSData<T> getDataConfig(String resCode, Class<T> clazz) {
        // Also records clazz as the type used to parse this res code in later change
        // notifications, even when it returns null.
        return CmsDataManager.getInstance().getDataConfig(resCode, clazz);
    }

    public <T extends BaseCMSBizData> CMSMultiData<T> getMultiDataConfig(String resCode, Class<T> clazz) {
        return CmsDataManager.getInstance().getMultiDataConfig(resCode, clazz);
    }

    public void addParamConfigListener(String resCode, ParamConfigListener listener) {
        // The same listener added twice sits twice in the list and is called twice per change.
        CmsDataManager.getInstance().addListener(resCode, listener);
    }

    /**
     * 业务数据按该资源码最近一次 getDataConfig 的类型解析
     */
    public <T extends BaseCMSBizData> void addDataConfigListener(String resCode, DataConfigListener<T> listener) {
        CmsDataManager.getInstance().addListener(resCode, listener);
    }

    /**
     * 业务数据按该资源码最近一次 getMultiDataConfig 的类型解析
     */
    public <T extends BaseCMSBizData> void addMultiDataConfigListener(String resCode, MultiDataConfigListener<T> listener) {
        CmsDataManager.getInstance().addListener(resCode, listener);
    }

    /**
     * 移除以上任一方法添加的监听, 不论其资源码
     */
    public void removeConfigListener(Object listener) {
        CmsDataManager.getInstance().removeListener(listener);
    }

    /**
     * 忽略本地数据摘要，请求全部数据
     */
    public void forceCheckUpdateAll(CMSUpdateCallback callback) {
        // The callback gets this fetch's result alongside the updateCallback from init; retries
        // scheduled after an error report only to updateCallback.
        CmsDataManager.getInstance().fetch(true, callback);
    }

    public List<CMSDataItemDetail> getAllEffectiveCMSData() {
        // Each entry pairs a res code with its raw item JSON; items outside their time window are
        // left out.
        return CmsDataManager.getInstance().getAllEffectiveCMSData();
    }
}
