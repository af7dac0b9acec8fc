/*
 * Shows an invite screen whose three buttons share one fixed title, text, image and target URL
 * through the Umeng ShareAction, to WEIXIN_CIRCLE, WEIXIN or QQ. onClick picks the platform and
 * asks Tools whether the matching client app is installed. It then either calls share or shows a
 * toast. The share outcome comes back to the single umShareListener, which toasts success, failure
 * or cancel. onActivityResult forwards results to UMShareAPI so those callbacks can arrive, and
 * onDestroy releases the SDK. The title-bar back button and the system back key both finish with
 * result code 5009 and an intent carrying isFromOtherActivity=true.
 */
package com.yc.iparky.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;

/**
 * 邀请
 *
 */
public class InviteActivity extends Activity implements View.OnClickListener
{
    private ImageButton mLeft_titleBar_btn;
    private TextView mTitle_titleBar_tv;
    /**
     * Last platform chosen in onClick. It is written before the client check, so it changes even
     * when nothing gets shared.
     */
    private SHARE_MEDIA share_tag;
    /**
     * Fixed share content read by both branches of share. None of these four fields is reassigned
     * anywhere in this class.
     */
    private String shareTitle = "你好";
    private String shareText = "Welcome to ExamplePark";
    private String shareMedia = "https://mobile.umeng.com/images/pic/home/social/img-1.png";
    private String shareTargetUrl = "http://www.baidu.com";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initTitleBar();
        findViews();
    }


    private void initTitleBar()
    {
        mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
        mTitle_titleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        mLeft_titleBar_btn.setOnClickListener(this);
        mTitle_titleBar_tv.setText("邀请有奖");
    }


    private void findViews()
    {
        findViewById(R.id.invite_btn_circle).setOnClickListener(this);
        findViewById(R.id.invite_btn_wechat).setOnClickListener(this);
        findViewById(R.id.invite_btn_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each share button follows the same order: record the platform, confirm its client is
        // installed, then share. When the check fails the user gets only a toast and no share
        // attempt.
        switch (v.getId())
        {
            case R.id.invite_btn_circle://微信朋友圈
                share_tag = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (Tools.isWeixinAvilible(this))
                {
                    share(share_tag);
                } else
                {
                    StrToast.show("请先安装微信客户端");
                }
                break;
            case R.id.invite_btn_wechat://微信
                share_tag = SHARE_MEDIA.WEIXIN;
                if (Tools.isWeixinAvilible(this))
                {
                    share(share_tag);
                } else
                {
                    StrToast.show("请先安装微信客户端");
                }
                break;
            case R.id.invite_btn_qq://QQ
            {
                share_tag = SHARE_MEDIA.QQ;
                if (Tools.isQQClientAvailable(this))
                {
                    share(share_tag);
                } else
                {
                    StrToast.show("请先安装QQ客户端");
                }
            }
            break;
            // Gives the caller the same result as onBackPressed, so both ways out of the screen
            // behave alike.
            case R.id.titlebar_left_btn:
                Intent intentback = new Intent(this, HomeActivity.class);
                intentback.putExtra("isFromOtherActivity", true);
                setResult(5009, intentback);
                finish();
                break;
        }
    }

    private void share(SHARE_MEDIA share_tag)
    {
        // Compares the enum's name text. WEIXIN_CIRCLE gets the text folded into the title after a
        // newline, with no separate withText call. Every other platform gets title and text as
        // separate fields. For example, the circle title becomes shareTitle, a line break, then
        // shareText.
        if (share_tag.toString().equals("WEIXIN_CIRCLE"))
        {
            new ShareAction(this)
                    .setPlatform(share_tag)
                    .withTitle(shareTitle + "\n" + shareText)
                    .withMedia(new UMImage(this, shareMedia))
                    .withTargetUrl(shareTargetUrl)
                    .setCallback(umShareListener).share();
        } else
        {
            new ShareAction(this)
                    .setPlatform(share_tag)
                    .withTitle(shareTitle)
                    .withText(shareText)
                    .withMedia(new UMImage(this, shareMedia))
                    .withTargetUrl(shareTargetUrl)
                    .setCallback(umShareListener).share();
        }
    }

    /**
     * One listener serves every share call and only reports the outcome. It names WEIXIN_CIRCLE
     * and WEIXIN with fixed labels and falls back to the enum's toString for any other platform,
     * such as QQ.
     */
    private UMShareListener umShareListener = new UMShareListener()
    {
        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            Log._d("plat", "platform" + platform);

            if (platform.toString().equals("WEIXIN_CIRCLE"))
            {
                StrToast.show("微信朋友圈 分享成功啦");
            } else if (platform.toString().equals("WEIXIN"))
            {
                StrToast.show("微信 分享成功啦");
            } else
            {
                StrToast.show(platform.toString() + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            if (platform.toString().equals("WEIXIN_CIRCLE"))
            {
                StrToast.show("微信朋友圈 分享失败啦");
            } else if (platform.toString().equals("WEIXIN"))
            {
                StrToast.show("微信 分享失败啦");
            } else
            {
                StrToast.show(platform.toString() + " 分享失败啦");
            }
            // The throwable may be null, so its message is logged only when one is present.
            if (t != null)
            {
                Log._d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            if (platform.toString().equals("WEIXIN_CIRCLE"))
            {
                StrToast.show("微信朋友圈 分享取消了");
            } else if (platform.toString().equals("WEIXIN"))
            {
                StrToast.show("微信 分享取消了");
            } else
            {
                StrToast.show(platform.toString() + " 分享取消了");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result back to the share SDK so it can deliver the umShareListener callbacks
        // after the platform app returns to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the SDK's hold on this activity once the activity is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * Replaces the default back handling and never calls super. It sets the same result and extra
     * as the title-bar back button before finishing.
     */
    @Override
    public void onBackPressed()
    {
        Intent intentback = new Intent(this, HomeActivity.class);
        intentback.putExtra("isFromOtherActivity", true);
        setResult(5009, intentback);
        finish();
    }
}
