package com.uc.framework.fileupdown.upload.provider;

import java.util.Map;

/**
 * @Description: 反射名称映射表 or 反射依赖实现类
 */
public interface ClassMapProvider {

    /**
     * Maps a lookup key such as "process" to a class that must have an accessible no-arg
     * constructor.
     */
    Map<String, Class> getClassMap();
}
