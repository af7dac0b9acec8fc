/*
 * Empty activity whose behaviour comes entirely from the Umeng WXCallbackActivity it extends.
 */
package com.yc.iparky.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public  class WXEntryActivity extends WXCallbackActivity {

}
