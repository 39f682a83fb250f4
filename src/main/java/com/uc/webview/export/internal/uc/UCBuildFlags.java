/*
 * Holds a fixed set of build switches as public static final constants: one String and a long run
 * of booleans, each set by a literal and none derived from another. Because every initializer is a
 * literal, each field is a compile-time constant that javac copies into any class that reads it.
 * An if on a false constant lets the guarded block be left out of that class. No state changes at
 * run time, there are no methods and no call order applies: a reader simply tests a field.
 */
package com.uc.webview.export.internal.uc;

/**
 * Every member is static, so callers read UCBuildFlags.NAME directly. A changed value reaches only
 * classes recompiled afterwards, because older class files keep their own inlined copy.
 */
public class UCBuildFlags {
    /**
     * Stored as a String, not a number, so comparisons on it are textual. A reader that parses it
     * needs a long, because its 12 digits exceed the int maximum of 2147483647.
     */
    public static final String BUILD_TIMESTAMP = "210810162811";
	/**
	 * No other field refers to this base flag, so every remaining flag keeps its own literal value
	 * whatever this one is set to.
	 */
	public static final boolean UC_BUILD = true;
	public static final boolean UC_BUILD_ABTEST_FLAG = false;
	public static final boolean UC_BUILD_RESOURCE_PRELOAD = true;
	/**
	 * The NET_ flags here and further down share a name prefix but not a value: NET_DEBUG is false
	 * while NET_BASE and the others are true. Code that depends on two of them must test both.
	 */
	public static final boolean UC_BUILD_NET_BASE = true;
	public static final boolean UC_BUILD_NET_DOWNLOAD = true;
	public static final boolean UC_BUILD_NET_LOG = true;
	public static final boolean UC_BUILD_NET_ERROR_PAGE = true;
	public static final boolean UC_BUILD_NET_PRECONNECT = true;
	public static final boolean UC_BUILD_NET_NETWORK_DELEGATE = true;
	public static final boolean UC_BUILD_APPEND_CALLING_STACK = true;
	public static final boolean UC_BUILD_INJECT_JS = true;
	public static final boolean UC_BUILD_KEYWORD_HYPERLINK = true;
	public static final boolean UC_BUILD_RENDERING_BASE = true;
	public static final boolean UC_BUILD_RENDERING_OPTIMIZATION = true;
	/**
	 * Of the three RENDERING_ flags, only FORCE_WEBVIEW is false. As a compile-time false, a
	 * branch guarded by it alone can be dropped from the compiled reader.
	 */
	public static final boolean UC_BUILD_RENDERING_FORCE_WEBVIEW = false;
	public static final boolean UC_BUILD_RENDERING_ENABLE_ZERO_COPY = true;
	public static final boolean UC_BUILD_SYNC_DRAW = true;
	public static final boolean UC_BUILD_SYNC_COMPOSITOR_ASYNC_IPC = true;
	public static final boolean UC_BUILD_GPU_PROCESS = true;
	public static final boolean UC_BUILD_CUSTOM_UI = true;
	public static final boolean UC_BUILD_CUSTOM_FONT = true;
	public static final boolean UC_BUILD_CUSTOM_SOFTKEYBOARD = true;
	public static final boolean UC_BUILD_IME = true;
	public static final boolean UC_BUILD_WEBAR = true;
	public static final boolean UC_BUILD_NOT_USE_R_RESOURCES = true;
	public static final boolean UC_BUILD_OSK_BROUGHT_UP = true;
	public static final boolean UC_BUILD_DARK_MODE = true;
	public static final boolean UC_BUILD_LOCALPACKAGE = false;
	public static final boolean UC_BUILD_RI_DETOUR = true;
	public static final boolean UC_BUILD_STORAGE_UTILS = true;
	public static final boolean UC_BUILD_CROPPER_STATS = true;
	public static final boolean UC_BUILD_CRASHSDK = true;
	public static final boolean UC_BUILD_FULL_SCREENSHOT = true;
	public static final boolean UC_BUILD_BACKFORWARD_SCREENSHOT = true;
	public static final boolean UC_BUILD_MEMORY_HOMO_DISABLER = false;
	public static final boolean UC_BUILD_ENABLE_MAPSGRP_OUTPUT = true;
	public static final boolean UC_BUILD_CRASH_INFO = true;
	public static final boolean UC_BUILD_CRASH_MISC_LOG = true;
	public static final boolean UC_BUILD_GWP_ASAN = true;
	public static final boolean UC_BUILD_BIZ_OPT = true;
	public static final boolean UC_BUILD_BUG_FIX = true;
	public static final boolean UC_BUILD_SHOW_RASTER_TYPE = true;
	public static final boolean UC_BUILD_EXTENT_META = true;
	/**
	 * The PERFORMANCE_TIMING_ flags are independent: PAGELOAD, STARTUP and T2 are true and DEBUG
	 * is false, so switching one off leaves its siblings unchanged.
	 */
	public static final boolean UC_BUILD_PERFORMANCE_TIMING_PAGELOAD = true;
	public static final boolean UC_BUILD_PERFORMANCE_TIMING_STARTUP = true;
	public static final boolean UC_BUILD_PERFORMANCE_TIMING_DEBUG = false;
	public static final boolean UC_BUILD_PERFORMANCE_TIMING_T2 = true;
	public static final boolean UC_BUILD_INCOGNITO_MODE_GLOBAL = true;
	public static final boolean UC_BUILD_ALLOW_JS_WINDOW_CLOSE = false;
	public static final boolean UC_BUILD_DID_OVERSCROLL_CALLBACK = true;
	/**
	 * The base JS_EXTENSION_API_IN_BLINK flag and its five suffixed variants are all true. None is
	 * computed from the base, so setting the base to false alone leaves each variant true unless
	 * the reading code also checks the base.
	 */
	public static final boolean UC_BUILD_JS_EXTENSION_API_IN_BLINK = true;
	public static final boolean UC_BUILD_JS_EXTENSION_API_IN_BLINK_ADBLOCK = true;
	public static final boolean UC_BUILD_JS_EXTENSION_API_IN_BLINK_HOOK_DOWNLOAD_URL = true;
	public static final boolean UC_BUILD_JS_EXTENSION_API_IN_BLINK_JS_COMMAND = true;
	public static final boolean UC_BUILD_JS_EXTENSION_API_IN_BLINK_HISTORY = true;
	public static final boolean UC_BUILD_JS_EXTENSION_API_IN_BLINK_PRE_READER = true;
	public static final boolean UC_BUILD_CUSTOM_BLOCK_REQUEST = true;
	public static final boolean UC_BUILD_LAYOUT_CALLBACK = true;
	public static final boolean UC_BUILD_NET_DEBUG = false;
	public static final boolean UC_BUILD_NET_DNS_CACHE = true;
	public static final boolean UC_BUILD_OFFICIAL_BUILD = true;
	public static final boolean UC_BUILD_MEDIA_LOG = false;
	public static final boolean UC_BUILD_BLACK_SCREEN_DETECT = true;
	public static final boolean UC_BUILD_IMAGE_FILTER = true;
	public static final boolean UC_BUILD_IMAGE_CODEC = true;
	public static final boolean UC_BUILD_WATCHDOG = true;
	public static final boolean UC_BUILD_INJECT_JS_IN_HEAD = true;
	public static final boolean UC_BUILD_GL_COMPATIBLE = true;
	public static final boolean UC_BUILD_PRE_CACHE = true;
	public static final boolean UC_BUILD_LINK_OPEN_POLICY = true;
	public static final boolean UC_BUILD_LOW_END_DEVICE = true;
	public static final boolean UC_BUILD_CHROMIUM_PATCH_SECURITY = true;
	public static final boolean UC_BUILD_LIGHTHOUSE = false;
	public static final boolean UC_BUILD_CANVAS_WEBGL_OPTIMIZE = true;
	/**
	 * CN_BIZ_AD_OPT and INTL_BIZ_AD_OPT hold opposite values, as do CN and INTL further down.
	 * Nothing here keeps either pair opposite, so if code expects exactly one of a pair to be
	 * true, both members must be changed together by hand.
	 */
	public static final boolean UC_BUILD_CN_BIZ_AD_OPT = true;
	public static final boolean UC_BUILD_INTL_BIZ_AD_OPT = false;
	public static final boolean UC_BUILD_RELEASE_LOG = true;
	public static final boolean UC_BUILD_QUARK = false;
	public static final boolean UC_BUILD_AJAX_PV_STATS = true;
	/**
	 * ASAN is false while ASAN_NO_ROOT and, further down, ASAN_DIAGNOSE are true, and ASAN_PARTIAL
	 * is false. Each is read on its own, so a true sub-flag does not imply that the base flag is
	 * true.
	 */
	public static final boolean UC_BUILD_ASAN = false;
	public static final boolean UC_BUILD_GLOBAL_SETTINGS = true;
	public static final boolean UC_BUILD_ASAN_NO_ROOT = true;
	public static final boolean UC_BUILD_ASAN_PARTIAL = false;
	public static final boolean UC_BUILD_NET_NETWORK_HOSTING = true;
	public static final boolean UC_BUILD_UA = false;
	public static final boolean UC_BUILD_TEXT_SELECTION = true;
	public static final boolean UC_BUILD_WBMP = true;
	public static final boolean UC_BUILD_ADD_TO_HOMESCREEN = false;
	public static final boolean UC_BUILD_ALISDK = false;
	public static final boolean UC_BUILD_AMAP_SDK = true;
	public static final boolean UC_BUILD_DISABLE_AUTOFILL = false;
	public static final boolean UC_BUILD_UC_TRACE = false;
	public static final boolean UC_BUILD_PASSWORD_AUTOFILL = true;
	public static final boolean UC_BUILD_DIRECT_COMPOSITING = true;
	/**
	 * The four MEMORY_PRESSURE_IMPROVE_ variants below are true alongside this base flag, but each
	 * is a separate literal. Turning this one off therefore needs the variants checked or changed
	 * as well.
	 */
	public static final boolean UC_BUILD_MEMORY_PRESSURE_IMPROVE = true;
	public static final boolean UC_BUILD_MEMORY_PRESSURE_IMPROVE_CACHED_PAGE = true;
	public static final boolean UC_BUILD_MEMORY_PRESSURE_IMPROVE_VMSIZE = true;
	public static final boolean UC_BUILD_MEMORY_PRESSURE_IMPROVE_AWCONTENTS = true;
	public static final boolean UC_BUILD_MEMORY_PRESSURE_IMPROVE_EXPORT_WEBVIEW = true;
	public static final boolean UC_BUILD_COOKIE_MANAGER_EXTENSION = true;
	public static final boolean UC_BUILD_STATISTICS = true;
	public static final boolean UC_BUILD_INTERACTION_STATISTICS = true;
	public static final boolean UC_BUILD_MEDIA = true;
	public static final boolean UC_BUILD_ISOLATE_JS = true;
	public static final boolean UC_BUILD_DISABLE_CHROME_BASIC_SERVICES = true;
	public static final boolean UC_BUILD_T1T3_LOG = false;
	public static final boolean UC_BUILD_LAYOUTTEST = false;
	/**
	 * With CN true and INTL false, a condition such as CN && !INTL folds to true at compile time,
	 * and the opposite branch can be left out of the reader.
	 */
	public static final boolean UC_BUILD_CN = true;
	public static final boolean UC_BUILD_INTL = false;
	public static final boolean UC_BUILD_ASAN_DIAGNOSE = true;
	public static final boolean UC_BUILD_DYNAMIC_LAYOUT_INFLATOR = true;
	public static final boolean UC_BUILD_SDK_ADAPTER = true;
	public static final boolean UC_BUILD_BACK_FORWARD_CACHE = true;
	public static final boolean UC_BUILD_DISABLE_INSPECTOR = true;
	public static final boolean UC_BUILD_DISABLE_WEBDATABASE = true;
	public static final boolean UC_BUILD_API_COMPATIBLE = true;
    public static final boolean UC_BUILD_SYSTEM_PROP_DEBUG = false;
	public static final boolean UC_BUILD_PATH_SERVICE = true;
	public static final boolean UC_BUILD_SHARED_PREFERENCES = true;
    public static final boolean UC_BUILD_EMBED_SURFACE = true;
    /**
     * WEB_PUSH and WEB_PUSH_STATS are both false. A test of WEB_PUSH_STATS alone does not consult
     * WEB_PUSH, so enabling only the stats flag turns on just what that flag guards.
     */
    public static final boolean UC_BUILD_WEB_PUSH = false;
    public static final boolean UC_BUILD_WEB_PUSH_STATS = false;
	public static final boolean UC_BUILD_LAYOUT_CONTROL = true;
	public static final boolean UC_BUILD_ENABLE_CORS_WHITELIST = true;
	public static final boolean UC_BUILD_DISABLE_CHROME_TRACE = true;
	public static final boolean UC_BUILD_ENABLE_V8_CACHE = true;
	public static final boolean UC_BUILD_V8_STAT = true;
	public static final boolean UC_BUILD_V8_STAT_REPORT_TO_LOCAL_TEST_SERVER = false;
	public static final boolean UC_BUILD_SCROLL_PAGE_ON_CLICK = true;
	public static final boolean UC_BUILD_SELF_HEAP_DLMALLOC = true;
	public static final boolean UC_BUILD_SELF_HEAP_DLMALLOC_DISABLE_MREMAP_AND_REPAIR = true;
	/**
	 * V8_AOT is true and V8_AOT_COVERAGE is false. Likewise V8_STAT is true above while
	 * V8_STAT_REPORT_TO_LOCAL_TEST_SERVER is false, so each suffixed flag must be enabled
	 * separately.
	 */
	public static final boolean UC_BUILD_V8_AOT = true;
	public static final boolean UC_BUILD_V8_AOT_COVERAGE = false;
	public static final boolean UC_BUILD_EMBED_VIEW = true;
	public static final boolean UC_BUILD_EMBED_VIEW_MONITOR = true;
    public static final boolean UC_BUILD_HIGH_AVAILABILITY = true;
    public static final boolean UC_BUILD_LOAD_OFFLINE_RESOURCE = true;
    public static final boolean UC_BUILD_SIR_PREFETCH = true;
	public static final boolean UC_BUILD_STARTUP_TRACE = false;
	public static final boolean UC_BUILD_SKIA_COMPATIBLE = true;
	/**
	 * Of the WEBVIEW_SANDBOXED_ flags, only the first is true. The exception-test and
	 * isolate-renderer variants are false and are separate constants.
	 */
	public static final boolean UC_BUILD_WEBVIEW_SANDBOXED_RENDERER = true;
	public static final boolean UC_BUILD_WEBVIEW_SANDBOXED_ENABLE_EXCEPTION_TEST = false;
	public static final boolean UC_BUILD_WEBVIEW_SANDBOXED_ENABLE_ISOLATE_RENDERER = false;
	public static final boolean UC_BUILD_WEBVIEW_PRE_RENDER = true;
	public static final boolean UC_BUILD_PRERENDER = true;
	public static final boolean UC_BUILD_SERVICE_WORKER = true;
	/**
	 * KLOG and KLOG_FRAMEWORK are both true but independent. Setting KLOG to false does not change
	 * KLOG_FRAMEWORK.
	 */
	public static final boolean UC_BUILD_KLOG = true;
	public static final boolean UC_BUILD_KLOG_FRAMEWORK = true;

	/**
	 * Blank lines group the later flags only visually. Because no initializer refers to another
	 * field, declaration order has no effect and a new flag can go anywhere in the class.
	 */
	public static final boolean UC_BUILD_ADD_PROGRESS_ZERO = true;
    public static final boolean UC_BUILD_ADAPTIVE_LAYOUT = true;

    /**
     * ADD_TO_HOMESCREEN_STATS is false, as is ADD_TO_HOMESCREEN higher up. Turning on either one
     * does not turn on the other.
     */
    public static final boolean UC_BUILD_ADD_TO_HOMESCREEN_STATS = false;
    public static final boolean UC_BUILD_DISABLE_ACCELERATE_CANVAS = true;
    public static final boolean UC_BUILD_STATS_LOGTOFILE = false;
    public static final boolean UC_BUILD_HITTEST_EXTRA = true;

    public static final boolean UC_BUILD_DISABLE_BLINK_FEATURE_STOP_IN_BACKGROUND = true;
    public static final boolean UC_BUILD_DISABLE_ANDROID_SUPPORT_JAVA = true;
    public static final boolean UC_BUILD_WEBGL_IGNORE_GPU_BLACKLIST = true;
    public static final boolean UC_BUILD_WEBGL_GAME_MODE = true;
    public static final boolean UC_BUILD_WEBGL_SKIP_PACKED_DEPTH_STENCIL_CHECK = true;
    public static final boolean UC_BUILD_WEBGL_ERROR_STATE_API = true;
    /**
     * DCHECK_ALWAYS_ON is false, so a condition on it alone folds to false, and code guarded only
     * by it is absent from the compiled reader.
     */
    public static final boolean UC_BUILD_DCHECK_ALWAYS_ON = false;

    public static final boolean UC_BUILD_STARTUP_WEBVIEW_ASYNC = true;
    public static final boolean UC_BUILD_CRASHSDK_MULTI_PROCESS_SUPPORT = true;
    public static final boolean UC_BUILD_SDK_LOG = false;
    public static final boolean UC_BUILD_SDK_GLUE_LOG = false;
    public static final boolean UC_BUILD_WEBVIEW_EVENT = true;
    public static final boolean UC_BUILD_WEBVIEW_VISIBILITY_AND_MEMORY_MANAGEMENT = true;
    /**
     * The five CRASHSDK_COMBINE_TO_ flags are all true and, like CRASHSDK and
     * CRASHSDK_MULTI_PROCESS_SUPPORT, are set independently. None is computed from CRASHSDK.
     */
    public static final boolean UC_BUILD_CRASHSDK_COMBINE_TO_WEBVIEW_INSTRUMENTATION = true;
    public static final boolean UC_BUILD_CRASHSDK_COMBINE_TO_CONTENT_SHELL = true;
    public static final boolean UC_BUILD_CRASHSDK_COMBINE_TO_UC_SDK_SHELL = true;
    public static final boolean UC_BUILD_CRASHSDK_COMBINE_TO_UC_CTS_SHELL = true;
    public static final boolean UC_BUILD_CRASHSDK_COMBINE_TO_UC_ANDROID_WEBVIEW_SHELL = true;
    public static final boolean UC_BUILD_WEBVIEW_PLATFORM_SUPPORT = true;
    public static final boolean UC_BUILD_NET_MISSILE = true;
    public static final boolean UC_BUILD_TOP_CONTROLS = true;
    /**
     * Every field is a public constant that readers name at compile time. Adding one breaks no
     * existing reader, but removing or renaming one breaks compilation of each class that uses it.
     */
    public static final boolean UC_BUILD_WEB_COMPASS = true;
}
