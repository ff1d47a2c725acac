package com.garvavia.jincheng.recycle;

import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * Every animate method returns false, meaning nothing is pending, so item changes appear without
 * animation. Each reports its change finished at once, so removed and changed rows leave the list.
 */
public class MyAnimator extends SimpleItemAnimator {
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
        dispatchRemoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

}
