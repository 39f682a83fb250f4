/*
 * Shares content through the system chooser, the clipboard or WeChat, and reports each outcome as
 * a share_result event. share picks the route by target name, ignoring case. The system and
 * clipboard routes run synchronously and return their real result. The WeChat route builds a
 * ShareContent. With an image URL it loads the image on a worker thread and then posts back to the
 * main thread to hand off to ShareSdk, so share returns true before that work ends, and a later
 * failure shows only in the report.
 */
package com.uc.platform.sample.feature.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.glide.GlideRequestManager;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.share.sdk.ShareSdk;
import com.uc.share.sdk.model.ShareContent;
import com.uc.share.sdk.base.TargetScene;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.util.base.thread.ThreadPoolHelper;

import java.io.ByteArrayOutputStream;

public final class ShareHelper {

    /**
     * 分享
     *
     * @param targetName 目标应用， 目前支持: System(系统分享), Copy(剪贴板分享), Weixin(微信好友), WeixinFriend(微信朋友圈)
     * @param title      分享内容的标题
     * @param content    分享内容
     * @param sourceUrl  分享内容的来源链接
     */
    public static boolean share(String targetName, String title, String content, String sourceUrl, String imageUrl) {
        if ("System".equalsIgnoreCase(targetName)) {
            return shareBySystem(title, sourceUrl, content);
        }
        if ("Copy".equalsIgnoreCase(targetName)) {
            return copyToClipboard(sourceUrl, content);
        }
        // Any target other than the four supported names is reported as a failed WeChat share
        // under the name it was given, and the method returns false.
        if (!("Weixin".equalsIgnoreCase(targetName) || "WeixinFriend".equalsIgnoreCase(targetName))) {
            // 暂未实现
            reportWechatShare(false, targetName, title, content, sourceUrl, imageUrl);
            return false;
        }

        ShareContent.Builder builder = new ShareContent.Builder();
        // A null or empty title falls back to the default share label.
        builder.title = TextUtils.isEmpty(title) ? "分享" : title;
        builder.content = content;
        boolean shareUrl = false;
        // Content type precedence: a source URL gives a web page share, otherwise an image URL
        // gives an image share, otherwise plain text; when both are set, the image becomes the
        // page's thumbnail.
        if (!TextUtils.isEmpty(sourceUrl)) {
            builder.contentType = "shareWebPage";
            builder.shareUrl = sourceUrl;
            shareUrl = true;
        } else if (!TextUtils.isEmpty(imageUrl)) {
            builder.contentType = "shareImage";
        } else {
            builder.contentType = "shareText";
        }
        // Weixin goes to a friend chat; WeixinFriend, the only other name that reaches here, goes
        // to the timeline.
        if ("Weixin".equalsIgnoreCase(targetName)) {
            builder.scene = TargetScene.WECHAT_FRIEND;
        } else {
            builder.scene = TargetScene.WECHAT_TIMELINE;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // Copied into an effectively final local so the lambda can capture it.
            final boolean doShareUrl = shareUrl;
            ThreadPoolHelper.execute(() -> shareWechatImage(doShareUrl, imageUrl, builder, targetName, title, content, sourceUrl));
        } else {
            ShareSdk.share(ThirdpartyPlatform.WECHAT, builder.build());
            reportWechatShare(true, targetName, title, content, sourceUrl, imageUrl);
        }
        // True here means only that the WeChat share was started; the image path can still fail
        // later on its worker thread.
        return true;
    }

    /**
     * Runs on a worker thread and blocks on Glide's get until the image is decoded, so it must not
     * run on the main thread.
     */
    private static void shareWechatImage(boolean shareUrl, String imageUrl, ShareContent.Builder builder,
                                         String targetName, String title, String content, String sourceUrl) {
        try {
            // 网页分享只需缩略图，否则加载原图
            int size = shareUrl ? 140 : Integer.MIN_VALUE;
            Bitmap bitmap = ((GlideRequestManager) Glide.with(ActivityTracker.getInstance().mApplication))
                    .asBitmap()
                    .loadFromString(imageUrl)
                    .submit(size, size)
                    .get();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Encoded as JPEG at quality 100; the bytes go to thumbData for web page shares and to
            // imageData for image shares.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            if (shareUrl) {
                builder.thumbData = bos.toByteArray();
            } else {
                builder.imageData = bos.toByteArray();
            }
            bitmap.recycle();
            try {
                bos.close();
            } catch (Exception ignored) {
            }
            // The SDK call and the success report are posted back to the main thread.
            ThreadPoolHelper.post(ThreadPoolHelper.TYPE_MAIN, () -> shareWechatNow(builder, targetName, title, content, sourceUrl, imageUrl));
        } catch (Exception e) {
            PlatformLog.printErrStackTrace("Share", e, "image share fail");
            reportWechatShare(false, targetName, title, content, sourceUrl, imageUrl);
        }
    }

    private static void shareWechatNow(ShareContent.Builder builder, String targetName, String title, String content, String sourceUrl, String imageUrl) {
        ShareSdk.share(ThirdpartyPlatform.WECHAT, builder.build());
        reportWechatShare(true, targetName, title, content, sourceUrl, imageUrl);
    }

    /**
     * Copies the source URL, or the content when the URL is empty; when both are empty it reports
     * failure and returns false without touching the clipboard.
     */
    private static boolean copyToClipboard(String sourceUrl, String content) {
        String shareUrl = TextUtils.isEmpty(sourceUrl) ? content : sourceUrl;
        if (TextUtils.isEmpty(shareUrl)) {
            reportCopyShare(false, content, sourceUrl);
            return false;
        }
        try {
            ClipboardManager cp = (ClipboardManager) ActivityTracker.getInstance().mApplication
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is null because only the text is used.
            ClipData clipData = ClipData.newPlainText(null, shareUrl);
            cp.setPrimaryClip(clipData);
            reportCopyShare(true, content, sourceUrl);
            return true;
        } catch (Exception e) {
            PlatformLog.printErrStackTrace("Share", e, "clipboard share fail: content = %s, sourceUrl = %s", content, sourceUrl);
            reportCopyShare(false, content, sourceUrl);
            return false;
        }
    }

    /**
     * Sends the source URL, or the content when the URL is empty, as plain text through a chooser;
     * when both are empty it reports failure and returns false.
     */
    private static boolean shareBySystem(String title, String sourceUrl, String content) {
        String shareUrl = TextUtils.isEmpty(sourceUrl) ? content : sourceUrl;
        if (TextUtils.isEmpty(shareUrl)) {
            reportSystemShare(false, title, content, sourceUrl);
            return false;
        }

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Only a null title gets the default subject here; an empty title is kept as it is, unlike
        // the WeChat route, which also replaces an empty title.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "分享" : title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        try {
            // Any exception while starting the chooser from the top activity is caught, logged
            // with the inputs and reported as a failure.
            ActivityTracker.getInstance()
                    .getTopActivity()
                    .startActivity(Intent.createChooser(sharingIntent, "分享"));
            reportSystemShare(true, title, content, sourceUrl);
            return true;
        } catch (Exception e) {
            PlatformLog.printErrStackTrace("Share", e, "system share fail: title = %s, content = %s, sourceUrl = %s", title, content, sourceUrl);
            reportSystemShare(false, title, content, sourceUrl);
            return false;
        }
    }

    /**
     * Sends one share_result event with the target fixed to System; it carries no image URL
     * because this route never takes one.
     */
    private static void reportSystemShare(boolean isSuccess, String title, String content, String sourceUrl) {
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("share_result")
                .put("result", isSuccess ? "success" : "fail")
                .put("target", "System")
                .put("title", title)
                .put("content", content)
                .put("sourceUrl", sourceUrl)
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * The copy report leaves out the title, because the clipboard route never receives one.
     */
    private static void reportCopyShare(boolean isSuccess, String content, String sourceUrl) {
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("share_result")
                .put("result", isSuccess ? "success" : "fail")
                .put("target", "Copy")
                .put("content", content)
                .put("sourceUrl", sourceUrl)
                .sendLogged(UtStat.defaultLogger);
    }

    /**
     * Uses the caller's target name, so unsupported targets are recorded under the name they came
     * with.
     */
    private static void reportWechatShare(boolean isSuccess, String targetName, String title, String content, String sourceUrl, String imageUrl) {
        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("share_result")
                .put("result", isSuccess ? "success" : "fail")
                .put("target", targetName)
                .put("title", title)
                .put("content", content)
                .put("sourceUrl", sourceUrl)
                .put("imageUrl", imageUrl)
                .sendLogged(UtStat.defaultLogger);
    }
}
