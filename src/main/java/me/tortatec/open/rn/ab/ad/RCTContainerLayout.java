/*
 * A RelativeLayout that runs its own measure and layout pass after each requestLayout. Its
 * children are measured and placed when they ask for layout, while the container's own size and
 * position stay fixed.
 */
package me.tortatec.open.rn.ab.ad;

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
        // post queues the pass on the view's message queue, so it runs after the current call
        // returns rather than inside requestLayout.
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Using the current width and height as EXACTLY specs keeps the container's size
            // unchanged, so only its children are remeasured.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
}
