/*
 * Turns bundle metadata from the ucache layer into LiteBundleInfo objects and fills them with
 * per-resource LiteBundle entries read from each bundle's manifest. createBundleInfo works from
 * upgrade info and parseBizBundleInfo from stored JSON. Both read the match_rule extra as a JSON
 * array of names, each added as a rule with no bundle attached. When the files are on disk,
 * parseLiteBizInfo reads the manifest under the bundle path and adds one rule per resource, keyed
 * by its url. It marks the info valid only if every attached resource file matches its MD5.
 */
package com.uc.weex.eagle;

import android.text.TextUtils;

import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.bundle.UpgradeInfo;
import com.uc.ucache.handler.BundleInfoHandler;
import com.uc.ucache.util.UCacheLog;
import com.uc.weex.utils.EndecodeUtil;
import com.uc.weex.utils.IoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiteBundleBizHandler implements BundleInfoHandler {

    /**
     * File name of the manifest, resolved against the bundle's path as path + '/' + this.
     */
    public static String MANIFEST_JSON = "manifest";
    public static final String RULES = "match_rule";

    @Override
    public BundleInfo createBundleInfo(UpgradeInfo upgradeInfo) {

        LiteBundleInfo bundleInfo = new LiteBundleInfo(upgradeInfo.mBundleName);
        bundleInfo.setVersion(upgradeInfo.mVersion);
        bundleInfo.parseFromUpgradeInfo(upgradeInfo);

        String rulesExtra = bundleInfo.getExtraParam(RULES);
        // For an extra of ["a","b"] two rules, "a" and "b", are added with null bundles. Malformed
        // text only prints a stack trace, and the info is still returned without those rules.
        try {
            JSONArray rulesJson = new JSONArray(rulesExtra);
            for (int i = 0; i < rulesJson.length(); i++) {
                bundleInfo.addMatchRule(rulesJson.optString(i), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundleInfo;
    }

    @Override
    public void handleBundleInfoOnDownloadFinish(BundleInfo bundleInfo) {
        // Other BundleInfo types are left untouched.
        if (bundleInfo instanceof LiteBundleInfo) {
            parseLiteBizInfo((LiteBundleInfo) bundleInfo);
            UCacheLog.log("saveAndUnZipBundle successfully : " + bundleInfo.getName() + " ver:" + bundleInfo.getVersion(), "");
        }
    }

    @Override
    public BundleInfo parseBizBundleInfo(JSONObject bundleInfoJson) {

        LiteBundleInfo bundleInfo = new LiteBundleInfo(bundleInfoJson.optString("name"));
        bundleInfo.parseFrom(bundleInfoJson);

        String rulesExtra = bundleInfo.getExtraParam(RULES);
        try {
            JSONArray rulesJson = new JSONArray(rulesExtra);
            for (int i = 0; i < rulesJson.length(); i++) {
                bundleInfo.addMatchRule(rulesJson.optString(i), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An info rebuilt from stored JSON reads its manifest here at once, so it gets its
        // resource rules and validity without a new download.
        parseLiteBizInfo(bundleInfo);
        return bundleInfo;
    }

    private void parseLiteBizInfo(LiteBundleInfo liteBundleInfo) {
        // A missing or empty manifest adds no rules and leaves validity as it was.
        String manifestJson = IoUtils.loadFile(liteBundleInfo.getPath() + '/' + MANIFEST_JSON);
        if (!TextUtils.isEmpty(manifestJson)) {
            try {
                JSONObject resData = new JSONObject(manifestJson);
                List<LiteBundle> bundles = getResMap(liteBundleInfo.getName(), liteBundleInfo.getPath() + '/', resData);
                // The manifest's version is used only when the info has none.
                if (TextUtils.isEmpty(liteBundleInfo.getVersion())) {
                    liteBundleInfo.setVersion(resData.optString("version"));
                }
                for (LiteBundle bundle : bundles) {
                    bundle.setVersion(liteBundleInfo.getVersion());
                    // Resources take the bundle info's version as it is at this point. The
                    // manifest fallback above runs before this loop.
                    liteBundleInfo.addMatchRule(bundle.mFileName, bundle);
                    UCacheLog.log("weex lite support key : " + bundle.mFileName, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                liteBundleInfo.setValid(false);
                return;
            }
            // This runs only when the manifest JSON parsed. Rules with no bundle are not
            // checked, so an info with none counts as valid.
            liteBundleInfo.setValid(isBundleFileValid(liteBundleInfo));
        } else {
            UCacheLog.log("parseLiteBizInfo failed , manifest does not exist", "");
        }
    }

    /**
     * Each entry under "res" is keyed by the file's MD5 and names the file in "url". For example,
     * {"res":{"h1":{"url":"a.js"}}} with prefix "/p/" gives a bundle named for "a.js" with file
     * path "/p/h1" and MD5 "h1". Entries whose value is not an object are skipped, and the list
     * follows the keys iterator's order.
     */
    static List<LiteBundle> getResMap(String name, String filePathPre, JSONObject manifest) {
        List<LiteBundle> liteBundles = new ArrayList<>();
        JSONObject resData = manifest.optJSONObject("res");
        Iterator<String> keys = resData.keys();
        while (keys.hasNext()) {
            String md5 = keys.next();
            JSONObject resJson = resData.optJSONObject(md5);
            if (resJson != null) {
                String fileName = resJson.optString("url");
                LiteBundle liteBundle = new LiteBundle(name, fileName);
                liteBundle.setFileName(fileName);
                liteBundle.setFilePath(filePathPre + md5);
                liteBundle.mFileMD5 = md5;
                liteBundles.add(liteBundle);
            }
        }
        return liteBundles;
    }

    /**
     * Rules without a bundle are skipped. The first attached file that is missing, empty, or whose
     * MD5 differs (ignoring case) from the key makes the whole info invalid.
     */
    static boolean isBundleFileValid(LiteBundleInfo liteBundleInfo) {
        for (String key : liteBundleInfo.mMatchRule.keySet()) {
            LiteBundle bundle = liteBundleInfo.mMatchRule.get(key);
            if (bundle == null) continue;
            String bundleMd5 = bundle.mFileMD5;
            String filePath = bundle.mFilePath;
            byte[] bytes = IoUtils.readBytes(filePath);
            if (bytes == null || bytes.length == 0) {
                return false;
            }
            if (!bundleMd5.equalsIgnoreCase(EndecodeUtil.MD5(bytes))) {
                UCacheLog.log("bundle is invalid. file:" + filePath, "");
                return false;
            }
        }
        return true;
    }
}
