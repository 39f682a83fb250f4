/*
 * Maps each upload-stage key to the class that handles that stage, and hands the mapping to the
 * upload framework through getClassMap.
 */
package com.belnotec.ddlearn.ddupload.upload.listener;

import java.util.HashMap;
import java.util.Map;

import com.uc.framework.fileupdown.upload.provider.ClassMapProvider;

/**
 * 上传任务执行的阶段对应子类提供者
 */
public class UploadStageRegistry implements ClassMapProvider {

    /**
     * Filled once by the static block below with three entries; getClassMap returns this same map
     * instance, not a copy.
     */
    private static final HashMap<String, Class> stageClasses = new HashMap<>();

    static {
        stageClasses.put("initialize", UploadPreparer.class);
        stageClasses.put("credential", UploadAuthFetcher.class);
        stageClasses.put("process", UploadTaskListener.class);
    }

    @Override
    public final Map<String, Class> getClassMap() {
        return stageClasses;
    }
}
