/*
 * Renders the HTML passed in the "des" argument in a WebView, wraps it in a RelativeLayout that
 * becomes the content view, and sets a fixed bar title.
 */
package com.privarex.freedeliver.ui;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class FreeDetailsFragment extends FreeBaseFragment {
    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        WebView webView = new WebView(getApplicationContext());
        // The fragment must be created with arguments; otherwise getArguments() returns null and
        // this line throws.
        String  des = getArguments().getString("des");
        webView.loadData(des,"text/html; charset=UTF-8", null);
        RelativeLayout frameView = new RelativeLayout(getApplicationContext());
        frameView .addView(webView);
        mContentView = frameView;
    }
    
    @Override
    public void initView() {
        super.initView();
        mTopTitle.setText("商品详情");
    }
}
