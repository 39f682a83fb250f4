/*
 * Builds string maps describing an upgrade request or component and sends them through
 * PlatformInnerAPI.statSdk under the action "sdk_upgrade_android". Each report carries a type name
 * ("request", "response" or "download"), an ev_id and sdk_ver. The ev_id is fixed at 200 for
 * responses and 302 for download errors, and is caller-supplied otherwise.
 */
package com.uc.upgrade;

import androidx.annotation.NonNull;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.upgrade.api.UpgradeInfo;
import com.uc.upgrade.sdk.UpgradeRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class UpgradeStats {

	/**
	 * The caller's map is modified: sdk_ver is added, replacing any existing value, before the map
	 * is passed on.
	 */
	public static void report(String typeName, Map<String, String> kv) {
		kv.put("sdk_ver", "3.1");
		final String actName = "sdk_upgrade_android";
		PlatformInnerAPI.statSdk(
				actName,
				"", typeName, false,
				StatMapBuilder.newInstance().putAll(kv)
		);
	}

	public static void reportRequest(UpgradeRequest request, int evId) {
		final Map<String, String> kv = buildRequestParams(request);
		kv.put("ev_id", String.valueOf(evId));
		report("request", kv);
	}

	public static void reportResponse(UpgradeRequest request, UpgradeInfo info) {
		final Map<String, String> kv = buildRequestParams(request);
		// The request keys and component keys do not overlap, so the merged map holds both full
		// sets plus ev_id.
		kv.putAll(buildComponentParams(info));
		kv.put("ev_id", "200");
		report("response", kv);
	}

	public static void reportDownload(UpgradeInfo info, int evId) {
		final Map<String, String> kv = buildComponentParams(info);
		kv.put("ev_id", String.valueOf(evId));
		report("download", kv);
	}

	public static void reportDownloadError(@NonNull UpgradeInfo info, int errCode) {
		final Map<String, String> kv = buildComponentParams(info);
		kv.put("ev_id", "302");
		kv.put("err_code", String.valueOf(errCode));
		report("download", kv);
	}

	@NonNull
	public static Map<String, String> buildRequestParams(@NonNull UpgradeRequest r) {
		Map<String, String> map = new HashMap<>();
		map.put("upd_type", String.valueOf(r.getUpgradeType()));
		map.put("child_ver", r.getChildVersion());
		map.put("product_id", r.getProductId());
		// Only bid is URL-encoded, using the platform default charset; every other request value
		// is stored raw.
		map.put("bid", URLEncoder.encode(r.getBid()));
		map.put("pfid", r.getPfid());
		map.put("lang", r.getLanguage());
		map.put("target_product_id", r.getTargetProductId());
		return map;
	}

	@NonNull
	private static Map<String, String> buildComponentParams(@NonNull UpgradeInfo info) {
		Map<String, String> map = new HashMap<>();
		map.put("name", info.getName());
		map.put("has_new_ver", String.valueOf(info.hasNewVersion()));
		map.put("cut_peak", String.valueOf(info.isCutPeak()));
		map.put("publish_type", String.valueOf(info.getPublishType()));
		map.put("ver", info.getVersion());
		return map;
	}
}
