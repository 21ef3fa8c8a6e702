/*
 * Stand-in for the yd SDK's web page screen (an outside SDK that can't be had): shows the URL in a
 * WebView.
 */
package com.yd.common.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class YdH5Activity extends Activity {
    private static final String URL = "url";

    public static void launch(Context context, String url) {
        context.startActivity(new Intent(context, YdH5Activity.class).putExtra(URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
