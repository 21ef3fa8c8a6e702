/*
 * Builds a vertical screen in code. The top bar comes first, and the subclass's listener colours
 * it and fills its three parts. The layout from getRootCustomLayoutId is inflated under the bar,
 * and initData runs last. Subclasses only supply the three abstract hooks, and onCreate calls them
 * in that order.
 */
package com.yd.activity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.yd.base.base.ShowTabBarListener;

/**
 * A screen with a top bar filled by getShowTabBarListener() and the layout of
 * getRootCustomLayoutId() under it.
 */
public abstract class BaseCustomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // The listener is fetched once per onCreate and must not be null, since it is used at
        // once.
        ShowTabBarListener listener = getShowTabBarListener();
        LinearLayout topBar = new LinearLayout(this);
        // getTopBarColor must return a colour resource id, not a colour value, because it goes
        // through getResources().getColor.
        topBar.setBackgroundColor(getResources().getColor(listener.getTopBarColor()));
        // The left and right parts use weight 0 and wrap their content. The centre part uses width
        // 0 with weight 1, so it takes all the width left between them.
        LinearLayout leftLayout = barPart(topBar, 0);
        LinearLayout centerLayout = barPart(topBar, 1);
        LinearLayout rightLayout = barPart(topBar, 0);
        listener.setTopBarViewContent(leftLayout, centerLayout, rightLayout);
        // Converts 48 dp to pixels for the bar height. For example, a density of 2.0 gives 96 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        root.addView(topBar, LinearLayout.LayoutParams.MATCH_PARENT, height);

        // attachToRoot is true, so the inflated layout is appended to root below the bar.
        getLayoutInflater().inflate(getRootCustomLayoutId(), root, true);
        setContentView(root);
        // Runs after setContentView, so initData can find views of the inflated layout.
        initData();
    }

    private LinearLayout barPart(LinearLayout topBar, int weight) {
        LinearLayout part = new LinearLayout(this);
        part.setGravity(Gravity.CENTER);
        topBar.addView(part, new LinearLayout.LayoutParams(weight == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : 0,
                LinearLayout.LayoutParams.MATCH_PARENT, weight));
        return part;
    }

    protected abstract ShowTabBarListener getShowTabBarListener();

    protected abstract int getRootCustomLayoutId();

    protected abstract void initData();
}
