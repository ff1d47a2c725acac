/*
 * Takes all its share-callback handling unchanged from the Umeng social library's parent activity.
 */
package com.example.jwzt_jincheng.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
