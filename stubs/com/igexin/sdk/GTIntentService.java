// Stand-in for the GeTui push SDK: only what this app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

/**
 * Base of the app's push receiver service. The push host (PushManager here) starts it with an
 * intent naming what happened; each start is handled on the main thread, then the service stops:
 * <ul>
 * <li>extra "gt_action" = "clientid", with "gt_clientid": onReceiveClientId;</li>
 * <li>extra "gt_action" = "transmit", with "gt_payload" (byte[] or String, sent as UTF-8) and
 * optional "gt_taskid" / "gt_messageid": onReceiveMessageData.</li>
 * </ul>
 * So a run can also hand it a message from outside, e.g.
 * {@code adb shell am startservice -n <package>/<service class> --es gt_action transmit
 * --es gt_payload '{"bizType":"ORDER","params":{"id":"12"}}'}.
 */
public abstract class GTIntentService extends Service {

    static final String EXTRA_ACTION = "gt_action";
    static final String EXTRA_CLIENT_ID = "gt_clientid";
    static final String EXTRA_PAYLOAD = "gt_payload";
    static final String EXTRA_TASK_ID = "gt_taskid";
    static final String EXTRA_MESSAGE_ID = "gt_messageid";
    static final String ACTION_CLIENT_ID = "clientid";
    static final String ACTION_TRANSMIT = "transmit";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void dispatch(Intent intent) {
        String action = intent.getStringExtra(EXTRA_ACTION);
        if (ACTION_CLIENT_ID.equals(action)) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            if (clientId == null) {
                clientId = PushManager.getInstance().getClientid(this);
            }
            onReceiveClientId(this, clientId);
        } else if (ACTION_TRANSMIT.equals(action)) {
            byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
            if (payload == null && intent.getStringExtra(EXTRA_PAYLOAD) != null) {
                payload = intent.getStringExtra(EXTRA_PAYLOAD).getBytes(Charset.forName("UTF-8"));
            }
            String taskId = intent.getStringExtra(EXTRA_TASK_ID);
            String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
            onReceiveMessageData(this, new GTTransmitMessage(PushManager.APP_ID,
                    taskId == null ? "task" : taskId,
                    messageId == null ? String.valueOf(System.currentTimeMillis()) : messageId,
                    payload, getPackageName(), PushManager.getInstance().getClientid(this)));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
