/*
 * Declares the native read and write entry points for a set of settings kept on the native side,
 * all static and all bound under the JNI namespace unet to the native class named SettingsAdapter.
 * Settings come in groups: each group declares its getters first and then its setters for the same
 * keys in the same order. Every getter except nativeDebugString has a setter of the same name with
 * set_ after native_, taking the Java type the getter returns. The class holds no fields and does
 * no caching, checking or conversion, so each call goes straight to native code and needs the
 * native library loaded and linked first, or the JVM throws UnsatisfiedLinkError.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

/**
 * Native getters and setters of the SettingsAdapter.
 */
@JNINamespace("unet")
@Api
public class UNetSettingsJni {
    /**
     * Returns a String built on the native side. It is the only getter here with no matching
     * setter, so no Java call in this class changes what it reports directly.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native String nativeDebugString();

    /**
     * First getter of the largest group, running from native_brand to native_city. Its setters
     * start at native_set_brand and repeat the same key order one for one, so a key added to this
     * group needs a new getter here and a setter in the matching position below.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_brand();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_pver();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_isp();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ve();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_sve();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_brand_id();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_dn();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_model();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_imsi();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_mac();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_sn();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_sn2();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_utdid();

    /**
     * The plain and _encrypted forms of this key are separate native entries, each with its own
     * getter and setter. The Java side never derives one from the other, so code that needs both
     * must read or write each one on its own.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_utdid_encrypted();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_aid();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_aid_encrypted();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_oaid();

    /**
     * native_oaid and native_oaid_cache are likewise two distinct keys with their own setter
     * pairs. Reading one never goes through the other on the Java side.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_oaid_cache();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_sms_no();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_appid();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_prd();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_lang();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_platform();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_process_name();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_bmode();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_build_seq();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_cp_param();

    /**
     * Screen width and height are the only numeric keys in this group; every other key in it
     * crosses as a String. A Java long is 64-bit and signed, so these values reach Java without
     * narrowing.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_screen_width();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_screen_height();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_cc();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ch();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_li();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_wifi();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_gi();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_btype();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_profile_id();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_province();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_city();

    /**
     * Start of the setters for the group above. Each passes its argument across as is, with no
     * null, empty or format check on the Java side, so what a null or empty String does is decided
     * only by the native implementation.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_brand(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_pver(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_isp(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ve(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_sve(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_brand_id(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_dn(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_model(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_imsi(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_mac(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_sn(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_sn2(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_utdid(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_utdid_encrypted(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_aid(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_aid_encrypted(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_oaid(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_oaid_cache(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_sms_no(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_appid(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_prd(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_lang(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_platform(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_process_name(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_bmode(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_build_seq(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_cp_param(String value);

    /**
     * The width and height setters take a long with no range check here, so zero or negative
     * values reach native code unchanged.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_screen_width(long value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_screen_height(long value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_cc(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ch(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_li(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_wifi(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_gi(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_btype(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_profile_id(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_province(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_city(String value);

    /**
     * Getters for the stat_ keys. Host and tag sampling come back as Strings, but global sampling
     * and the db full count come back as longs, and enable comes back as a boolean, so callers
     * must not treat all the sampling keys as one type.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_stat_url();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_stat_host_sampling();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_stat_tag_sampling();

    /**
     * Returns the global sampling value as a long, unlike the String host and tag sampling getters
     * above it.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_stat_global_sampling();

    /**
     * Boolean flag for the stat_ group; its setter native_set_stat_enable takes a boolean in the
     * same position among the setters below.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_stat_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_stat_db_full_count();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_stat_db_file();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_stat_policy();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_stat_ab_tag();

    /**
     * Setters for the stat_ keys, in the same order as the getters above: url, host sampling, tag
     * sampling, global sampling, enable, db full count, db file, policy, ab tag.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_url(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_host_sampling(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_tag_sampling(String value);

    /**
     * Takes a long, matching the getter's return type; the Java side does no range check, so any
     * long value goes through.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_global_sampling(long value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_enable(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_db_full_count(long value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_db_file(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_policy(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_stat_ab_tag(String value);

    /**
     * Three ucc_ keys: a boolean enable flag, a String of server urls and a String file. The
     * setters follow in the same order.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_ucc_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucc_server_urls();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucc_file();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucc_enable(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucc_server_urls(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucc_file(String value);

    /**
     * Getters for the ucdc_ keys. Three of them are boolean flags (enable, enable_ipv6,
     * enable_ipv4); the size maximum is a long; the rest are Strings.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_ucdc_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_ucdc_enable_ipv6();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_ucdc_enable_ipv4();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucdc_url();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucdc_wl_url();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucdc_wl_file();

    /**
     * The only long in the ucdc_ group. Its setter native_set_ucdc_wl_file_size_max takes a long
     * with no range check on the Java side.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_ucdc_wl_file_size_max();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucdc_wl_hosts();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucdc_ips();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucdc_cparam();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_ucdc_mock_sip();

    /**
     * Setters for the ucdc_ keys in the getter order. The three boolean setters are independent
     * calls here, so the Java side does not keep the ipv4 and ipv6 flags consistent with each
     * other or with the main enable flag.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_enable(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_enable_ipv6(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_enable_ipv4(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_url(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_wl_url(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_wl_file(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_wl_file_size_max(long value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_wl_hosts(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_ips(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_cparam(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_ucdc_mock_sip(String value);

    /**
     * Getters for the upaas_ keys: three booleans (enable, enable_login_urlencode,
     * enable_server_push) and four Strings for the linkup keys. native_upaas_enable_server_push
     * comes last, after the linkup getters, and its setter is last too.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_upaas_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_upaas_enable_login_urlencode();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_upaas_linkup_h3();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_upaas_linkup_h2();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_upaas_linkup_type();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_upaas_linkup_hosts();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_upaas_enable_server_push();

    /**
     * Setters for the upaas_ keys, in the same order as the getters: enable, login urlencode,
     * linkup h3, h2, type, hosts, then server push.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_upaas_enable(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_upaas_enable_login_urlencode(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_upaas_linkup_h3(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_upaas_linkup_h2(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_upaas_linkup_type(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_upaas_linkup_hosts(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_upaas_enable_server_push(boolean value);

    /**
     * Getters for the missile_ keys: four boolean flags, then Strings for the wifi and cellular
     * server addresses and the path. More missile_ keys are declared further down (force hosts,
     * image quality, net errors policy, layout style), each with its own setter.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_missile_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_missile_enable_smart_reader();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_missile_enable_adblock();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_missile_enable_boost();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_missile_server_address_wifi();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_missile_server_address_cellular();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_missile_path();

    /**
     * Setters for the missile_ keys above, in the same order, each a direct pass-through to native
     * code.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_enable(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_enable_smart_reader(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_enable_adblock(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_enable_boost(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_server_address_wifi(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_server_address_cellular(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_path(String value);

    /**
     * Persistence settings come in pairs: a boolean *_enable_persistence flag, then the String
     * file or path it goes with. The pairs are for cookies, the host cache, HTTP server properties
     * and the HTTP cache, whose block also adds a long size.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_cookie_enable_persistence();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_cookie_file();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_host_cache_enable_persistence();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_host_cache_file();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_http_server_properties_enable_persistence();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_http_server_properties_persistence_file();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_http_cache_enable_persistence();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_http_cache_path();

    /**
     * The HTTP cache size is a long, the only numeric key in this block.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_http_cache_size();

    /**
     * A missile_ key declared inside the persistence block. Its setter sits in the matching last
     * position of the setters below, so the two blocks stay aligned one for one.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_missile_force_hosts();

    /**
     * Setters for the persistence block in the getter order. Each flag and its file are written by
     * separate calls, so the Java side never sets them together in one step.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_cookie_enable_persistence(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_cookie_file(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_host_cache_enable_persistence(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_host_cache_file(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_http_server_properties_enable_persistence(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_http_server_properties_persistence_file(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_http_cache_enable_persistence(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_http_cache_path(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_http_cache_size(long value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_force_hosts(String value);

    /**
     * Image quality and layout style come back as longs; the net errors policy comes back as a
     * String. The three setters below follow the same order and types.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_missile_image_quality();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_missile_net_errors_policy();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_missile_layout_style();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_image_quality(long value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_net_errors_policy(String value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_missile_layout_style(long value);

    /**
     * Single boolean nqe flag with its setter directly below.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_nqe_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_nqe_enable(boolean value);

    /**
     * diagnostic_ pair: a boolean enable flag and a String file, then their setters in the same
     * order.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_diagnostic_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native String native_diagnostic_file();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_diagnostic_enable(boolean value);

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_diagnostic_file(String value);

    /**
     * tcp_advanced_connect_ pair: a boolean enable flag and a long delay, whose name marks it as
     * milliseconds.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native boolean native_tcp_advanced_connect_enable();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native long native_tcp_advanced_connect_delay_ms();

    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_tcp_advanced_connect_enable(boolean value);

    /**
     * Last setter in the class. It passes the delay as a long with no lower or upper bound checked
     * on the Java side.
     */
    @NativeClassQualifiedName("SettingsAdapter")
    public static native void native_set_tcp_advanced_connect_delay_ms(long value);
}
