/*
 * Abstract single-pane base for the app's activities. It gives empty bodies for the framework's
 * lifecycle hooks and provides static factories that build intents to other screens. Each intent
 * is created on the application context and carries the caller's Bundle as extras.
 */
package com.privarex.freedeliver.ui;

import android.content.Intent;
import android.os.Bundle;

import com.garvobex.framwork.BaseSinglePaneActivity;
import com.garvobex.framwork.SLApplication;

public abstract class FreeActivity extends BaseSinglePaneActivity {
    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void attedData() {
    }

    @Override
    public void reStartApplication() {
    }

    /**
     * 快递费
     */
    public static Intent getKuaidifeiIntent(Bundle bundle) {
        // Unlike the other three factories, this one sets no FLAG_ACTIVITY_NEW_TASK, so it should
        // be started from an activity context, since Android requires that flag when starting an
        // activity from a non-activity context.
        Intent intent = new Intent(SLApplication.application, FreeKuaidifeiActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 订单
     */
    public static Intent getOrderIntent(Bundle bundle) {
        Intent intent = new Intent(SLApplication.application, FreeOrderActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent getPaySuccess(Bundle bundle) {
        Intent intent = new Intent(SLApplication.application, FreePaySuccessActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent getWuliuDetails(Bundle bundle) {
        Intent intent = new Intent(SLApplication.application, FreeWuliuDetailsActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return intent;
    }
}
