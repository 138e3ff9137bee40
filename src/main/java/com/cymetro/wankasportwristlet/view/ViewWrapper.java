package com.cymetro.wankasportwristlet.view;

import android.view.View;

/**
 * Gives a view a "Width" property (get/set of its layout width) for ObjectAnimator.
 */
public class ViewWrapper {
    private final View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    public int getWidth() {
        return mTarget.getLayoutParams().width;
    }

    public void setWidth(int width) {
        mTarget.getLayoutParams().width = width;
        mTarget.requestLayout();
    }
}
