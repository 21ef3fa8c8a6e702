package com.yd.base.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the top bar, each added to the given part of the bar.
 */
public class BaseTopBarView {

    /**
     * A back image that closes the activity.
     */
    public static ImageView backImageView(final Activity activity, LinearLayout layout) {
        ImageView imageView = new ImageView(activity);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        layout.addView(imageView);
        return imageView;
    }

    public static TextView contentTextView(Context context, String text, LinearLayout layout) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(17);
        layout.addView(textView);
        return textView;
    }
}
