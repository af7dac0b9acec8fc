/*
 * Keeps one lazily created instance that posts a share of title, text, image and target link
 * through the share SDK's ShareAction and toasts the outcome. Results come back to a single
 * listener, which names the WEIXIN_CIRCLE and WEIXIN platforms in Chinese and any other platform
 * by its enum text.
 */
package com.yc.iparky.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {
    private static ShareUtils mInstance;

    private ShareUtils() {

    }

    public static ShareUtils getInstance() {
        // Built on the first call and reused afterwards.
        if (mInstance == null) {
            mInstance = new ShareUtils();
        }
        return mInstance;
    }

    public void share(Activity context, SHARE_MEDIA share_tag, String shareTitle, String shareText, String shareMedia, String shareTargetUrl) {
        // For WEIXIN_CIRCLE the text is joined to the title after a newline and no separate text
        // is set; every other platform gets the two fields separately.
        if (share_tag.toString().equals("WEIXIN_CIRCLE")) {
            new ShareAction(context).setPlatform(share_tag)
                    .withTitle(shareTitle + "\n" + shareText)
                    .withMedia(new UMImage(context, shareMedia))
                    .withTargetUrl(shareTargetUrl)
                    .setCallback(umShareListener).share();
        } else {
            new ShareAction(context).setPlatform(share_tag)
                    .withTitle(shareTitle)
                    .withText(shareText)
                    .withMedia(new UMImage(context, shareMedia))
                    .withTargetUrl(shareTargetUrl)
                    .setCallback(umShareListener).share();
        }
    }

    /**
     * Created together with the instance, so every share made through the singleton reports to
     * this same listener.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log._d("plat", "platform" + platform);
            if (platform.toString().equals("WEIXIN_CIRCLE")) {
                StrToast.show("微信朋友圈 分享成功啦");
            } else if (platform.toString().equals("WEIXIN")) {
                StrToast.show("微信 分享成功啦");
            } else {
                StrToast.show(platform.toString() + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform.toString().equals("WEIXIN_CIRCLE")) {
                StrToast.show("微信朋友圈 分享失败啦");
            } else if (platform.toString().equals("WEIXIN")) {
                StrToast.show("微信 分享失败啦");
            } else {
                StrToast.show(platform.toString() + " 分享失败啦");
            }

            // The throwable may be null; only its message is logged.
            if (t != null) {
                Log._d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (platform.toString().equals("WEIXIN_CIRCLE")) {
                StrToast.show("微信朋友圈 分享取消了");
            } else if (platform.toString().equals("WEIXIN")) {
                StrToast.show("微信 分享取消了");
            } else {
                StrToast.show(platform.toString() + " 分享取消了");
            }
        }
    };

}
