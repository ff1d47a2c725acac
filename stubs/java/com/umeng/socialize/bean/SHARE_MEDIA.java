/*
 * Stand-in for Umeng social's SHARE_MEDIA (the platforms), written from the app's callers; not
 * the real library. The order of the six share platforms is the one SharePopupWindow's indexes
 * read: SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
	GENERIC, SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT, ALIPAY;

	public SnsPlatform toSnsPlatform() {
		SnsPlatform p = new SnsPlatform();
		p.mPlatform = this;
		return p;
	}
}
