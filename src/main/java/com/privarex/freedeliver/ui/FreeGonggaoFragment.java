/*
 * Fetches an HTML notice from FreeProductApi.getGonggao through the base first-connection flow and
 * renders it in the gonggao_tv WebView. Both left bar buttons are hidden, so the bar offers no
 * back control.
 */
package com.privarex.freedeliver.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvobex.utils.net.IDataConnectListener;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.FreeProductApi;

public class FreeGonggaoFragment extends FreeBaseFragment {
    WebView webView;
    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = (ViewGroup) inflater.inflate(R.layout.gonggao, null);
    }
    
    @Override
    public void initView() {
        super.initView();
        mIbLeft.setVisibility(View.GONE);
        mBtnLeft.setVisibility(View.GONE);
        mTopTitle.setText("公告");
        webView = (WebView) findViewById(R.id.gonggao_tv);
    }
    
    @Override
    public void initListener() {
        super.initListener();
        // The listener is assigned before connFirst(0) starts the request, and webView must
        // already be found by initView for the result to show.
        mFirstDateListener = new IDataConnectListener() {
            
            @Override
            public void doProcessError(int taskId, String errorMsg) {
            }
            
            @Override
            public void doProcessData(int taskId, Object... params) {
                try{
                    // params[1] is cast to String; a wrong type or a missing WebView is absorbed
                    // by the catch and leaves the page blank, just as errors are ignored above.
                    webView.loadData((String) params[1],"text/html; charset=UTF-8", null);
                }catch(Exception e){}
            }
            
            @Override
            public Object doDataConnection(int taskId, Object... params) throws Exception {
                FreeProductApi api = new FreeProductApi();
                return api.getGonggao();
            }
        };
        connFirst(0);
    }
}
