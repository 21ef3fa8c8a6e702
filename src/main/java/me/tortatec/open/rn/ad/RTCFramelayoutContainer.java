/*
 * A FrameLayout that follows each layout request with a posted pass measuring it at its current
 * size and laying it out again. Changes its children make are therefore measured and placed even
 * when no parent layout pass follows. The three banner view managers use it as their container.
 */
package me.tortatec.open.rn.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RTCFramelayoutContainer extends FrameLayout {



    public RTCFramelayoutContainer(Context context) {
        super(context);
    }

    public RTCFramelayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTCFramelayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each request posts the runnable again, so several requests before it runs give several
        // passes.
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Measures with EXACTLY at the current width and height, so this view keeps its size
            // while its children are measured and placed anew.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }

    };
}
