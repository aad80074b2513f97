// Stand-in for the GeTui push SDK: only what this app calls.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The push host. The device's client id is made once and kept in the preferences file
 * "gt_push_stub". Once initialize and registerPushIntentService have both been called (in either
 * order; again on each later call), the registered GTIntentService is started to receive the
 * client id. sendTransmitMessage hands that service a pass-through message, as a push from the
 * server would. Nothing leaves the machine.
 */
public class PushManager {

    static final String APP_ID = "local";

    private static final String PREFS = "gt_push_stub";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private boolean mInitialized;
    private Class<? extends GTIntentService> mIntentService;
    private String mClientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param userPushService the app's own push service class, started here as the push
     *                        client's host (as the real client does); null starts none
     */
    public synchronized void initialize(Context context, Class userPushService) {
        mInitialized = true;
        if (userPushService != null) {
            context.getApplicationContext().startService(new Intent(context.getApplicationContext(), userPushService));
        }
        deliverClientId(context);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        mIntentService = service;
        deliverClientId(context);
    }

    public synchronized String getClientid(Context context) {
        if (mClientId == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            mClientId = prefs.getString(KEY_CLIENT_ID, null);
            if (mClientId == null) {
                mClientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_CLIENT_ID, mClientId).apply();
            }
        }
        return mClientId;
    }

    /**
     * The receipt for a pass-through message; accepted once the push host is initialized.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return mInitialized && taskid != null && messageid != null;
    }

    /**
     * Hands the registered GTIntentService a pass-through message with this payload (e.g. the
     * JSON text of a push, as UTF-8 bytes). Returns false when the host is not initialized or no
     * service is registered.
     */
    public synchronized boolean sendTransmitMessage(Context context, String taskId, String messageId, byte[] payload) {
        if (!mInitialized || mIntentService == null) {
            return false;
        }
        Intent intent = new Intent(context.getApplicationContext(), mIntentService);
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_TRANSMIT);
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, taskId);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.getApplicationContext().startService(intent);
        return true;
    }

    private void deliverClientId(Context context) {
        if (!mInitialized || mIntentService == null) {
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), mIntentService);
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context));
        context.getApplicationContext().startService(intent);
    }
}
