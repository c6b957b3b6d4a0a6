// Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm, served by no registry
// we reach): only the members that PushReceiver calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging
{
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static GoogleCloudMessaging getInstance(Context context)
    {
        return new GoogleCloudMessaging();
    }

    /**
     * Null for an intent that is not a GCM RECEIVE intent, else its message_type extra, and
     * MESSAGE_TYPE_MESSAGE where that extra is absent.
     */
    public String getMessageType(Intent intent)
    {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction()))
        {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
