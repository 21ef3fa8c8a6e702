package com.yd.base.base;

import android.widget.LinearLayout;

/**
 * Fills the top bar of a BaseCustomActivity.
 */
public interface ShowTabBarListener {

    int getTopBarColor();

    void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout);
}
