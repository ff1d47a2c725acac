package com.garvavia.jincheng.recycle;

import android.support.v7.widget.RecyclerView.ItemAnimator;
import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * Every animate method returns false, meaning nothing is pending, so item changes appear without
 * animation.
 */
public class MyAnimator extends ItemAnimator {
    @Override
    public void runPendingAnimations() {

    }

    @Override
    public void endAnimation(ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        // The animator always reports itself as idle.
        return false;
    }

    @Override
    public boolean animateRemove(ViewHolder holder) {
        return false;
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        return false;
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

}
