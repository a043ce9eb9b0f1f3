// Stand-in for the Getui push SDK's PushManager: there is no Getui server to report to, so feedback is never sent;
// initialize gives this install a client id and hands it to the app's GTIntentService, as the Getui service does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    /** The action the app's GTIntentService is declared for in the manifest. */
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.service.message";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("igexin_sdk", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        app.startService(new Intent(ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return false;
    }
}
