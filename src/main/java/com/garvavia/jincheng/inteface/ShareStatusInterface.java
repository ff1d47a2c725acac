/*
 * One no-argument callback, invoked to report that sharing succeeded.
 */
package com.garvavia.jincheng.inteface;

/**
 *
 * 分享结果返回
 */
public interface ShareStatusInterface {
    public void successShare();
}
