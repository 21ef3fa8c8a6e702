/*
 * A RelativeLayout that follows each layout request with a posted pass that measures it at its
 * current size and lays it out again. Changes its children make are therefore measured and placed
 * even when no parent layout pass follows. SplashViewMananger uses it as the splash ad container.
 */
package me.tortatec.open.rn.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RCTContainerLayout extends RelativeLayout {
    public RCTContainerLayout(Context context) {
        super(context);
    }

    public RCTContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCTContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each request posts the same runnable again; several requests before it runs queue
        // several passes.
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // EXACTLY specs from the current width and height keep this view's size fixed, so the
            // pass only re-measures and repositions its children.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
}
