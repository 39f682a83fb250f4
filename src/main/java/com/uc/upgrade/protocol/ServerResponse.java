/*
 * JSON model of the upgrade server's answer, filled through public fields by fastjson in
 * UpgradeClient. ResponseBody describes the app package and the notice to show, and lists
 * components. Each component carries its own download URL, md5, size and key/value pairs.
 */
package com.uc.upgrade.protocol;

import java.util.List;

/**
 * 升级服务端响应的数据结构（JSON）。
 * status: 1 应用有新版本，4 配件有更新，其他为无更新
 */
public final class ServerResponse {

    public static class ResponseBody {
        public int status;
        public int publishType;
        public int size;
        public String version;
        public String downloadUrl;
        public String md5;
        public Notice notice;
        public List<CustomKeyValue> keyValues;
        public List<ComponentItem> components;

        public Notice getNotice() {
            return notice;
        }
    }

    public static class Notice {
        public String content;
    }

    public static class CustomKeyValue {
        public String key;
        public String value;
    }

    public static class ComponentItem {
        public String name;
        public String version;
        public String downloadUrl;
        public String md5;
        public int size;
        public List<CustomKeyValue> keyValues;
    }
}
