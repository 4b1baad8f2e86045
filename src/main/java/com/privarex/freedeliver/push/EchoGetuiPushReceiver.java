/*
 * Receives push SDK broadcasts and branches on the integer "action" extra. For a payload message,
 * it acknowledges the message to the SDK, saves the payload text under key_push through
 * AndroidUtils, and shows it as a custom notification. For a client-id message, it stores the id
 * in the static cid field and starts a connection task. Tapping the notification opens
 * MainActivity with the result of getPushData attached under key_push, and clear() overwrites the
 * saved payload with an empty string.
 */
package com.privarex.freedeliver.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.Logs;
import com.garvobex.utils.net.BaseConnectionTask;
import com.garvobex.utils.net.IDataConnectListener;
import com.garvobex.utils.net.JsonMode;
import com.privarex.freedeliver.MainActivity;
import com.privarex.freedeliver.R;

public class EchoGetuiPushReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 1000;
    public static final String key_push = "freedeliver.getui.push"; 
    /**
     * Starts as "none" and is overwritten on each client-id broadcast; being static, it is shared
     * by every receiver instance.
     */
    public static String cid = "none";
    private NotificationManager mContextNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
         // The action extra is read twice, once for the log and once for the switch; a missing
         // extra reads as 0 and falls through to the default branch.
         Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The acknowledgement is sent before the payload is checked, so it goes out even
                // when no payload arrived.
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    savePushData(data);
                    System.err.print("getui___"+data);

                    // The payload is already saved by this point, so a payload that fails to parse
                    // as JSON is still kept; only the notification, whose body is the "content"
                    // field, is skipped.
                    try {
                    	showNotification("免费送", new JsonMode(data).optString("content"));
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                cid = bundle.getString("clientid");
                saveCid();
                break;

            case 10006:
            	Logs.d("THIRDPART_FEEDBACK");
                break;

            default:
                break;
        }
    }

    /**
     * 保存推送过来的数据。
     */
    private void savePushData(String data) {
        AndroidUtils.saveStringByKey(SLApplication.application, key_push, data);
    }

    public static void clear(){
    	AndroidUtils.saveStringByKey(SLApplication.application, key_push, "");
    }
    
    public static MPushData getPushData() {
        AndroidUtils.getStringByKey(SLApplication.application, key_push);
        return new MPushData();
    }

    /**
     * The listener is set and the application context bound before connection() starts the task.
     */
    private void saveCid() {
        BaseConnectionTask task = new BaseConnectionTask();
        task.setConnectionListener(new IDataConnectListener() {

            @Override
            public void doProcessError(int taskId, String errorMsg) {
            }
            
            @Override
            public void doProcessData(int taskId, Object... params) {
            }

            @Override
            public Object doDataConnection(int taskId, Object... params) throws Exception {
                return null;
            }
        });
        task.setContext(SLApplication.application);
        task.connection();
    }

    /**
     * Builds a notification from the nofitication layout with title and des, and posts it under
     * the fixed NOTIFICATION_ID, so each new push replaces the previous notification instead of
     * stacking; below ICE_CREAM_SANDWICH nothing is posted.
     */
    @SuppressWarnings("deprecation")
    public void showNotification(CharSequence title, CharSequence des) {
        mContextNotificationManager = (NotificationManager) SLApplication.application
                .getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews mRemoteViews;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification mNotification = new Notification();
            mNotification.icon = R.drawable.icon;
            mRemoteViews = new RemoteViews(SLApplication.application.getPackageName(), R.layout.nofitication);
            // 指定个性化视图中的文字
            mRemoteViews.setTextViewText(R.id.notification_title, title);
            mRemoteViews.setTextViewText(R.id.notification_name, des);

            mRemoteViews.setImageViewResource(R.id.icon, R.drawable.icon);

            Intent notifyIntent = new Intent(SLApplication.application, MainActivity.class);
            notifyIntent.putExtra(key_push, getPushData());
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // notification and replaces its extras with the newest ones.
            PendingIntent pIntent = PendingIntent.getActivity(SLApplication.application, 0, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Auto-cancel removes the notification once tapped; the sound and vibrate defaults are
            // OR-ed together so both apply.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotification.defaults = Notification.DEFAULT_SOUND;
            mNotification.defaults |= Notification.DEFAULT_VIBRATE;
            // 把个性化视图设置给通知
            mNotification.contentView = mRemoteViews;
            mNotification.contentIntent = pIntent;
            // 发送通知
            mContextNotificationManager.notify(NOTIFICATION_ID, mNotification);

        }
    }

}
