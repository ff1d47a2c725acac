/*
 * One callback that receives a width and a height in ints.
 */
package com.garvavia.jincheng.inteface;

/**
 * Desc:退出全屏的一层放大回调接口
 */
public interface ExitFullscreenInterface {
    public void setExitFullscreen(int width, int height);
}
