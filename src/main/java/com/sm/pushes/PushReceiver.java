/*
 * Turns incoming Google Cloud Messaging broadcasts into local notifications. For a data message,
 * onReceive reads the intent's string extras, parses them into typed fields with defaults, and
 * packs every field into a JSON object. It then passes the JSON text to
 * EtceteraPlugin.scheduleNotification. Any other message type is handed to a new GcmReceiver, so
 * this receiver itself keeps no state between broadcasts beyond its log tag.
 */
package com.sm.pushes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.gcm.GcmReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.prime31.EtceteraPlugin;

import java.util.Set;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver
{

    String TAG = "Unity Receiver";

    /**
     * Only delegates to BroadcastReceiver.peekService, which gives the binder of a service that is
     * already running and does not start one.
     */
    public IBinder peekService(Context myContext, Intent service)
    {
        return super.peekService(myContext, service);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getMessageType classifies the intent; only a plain data message goes on to build a
        // notification, and every other type falls to the else branch below.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);

        if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
        {
            Log.i(TAG, "Received push intent: " + intent.toString());

            // These defaults are what the JSON carries for any key the push leaves out: -1 for
            // requestCode, color and cancelsNotificationId, empty text for strings, and true for
            // vibrate and sound, so both stay on unless the push says otherwise.
            long secondsFromNow = 0;
            int requestCode = -1;
            String title = "";
            String subtitle = "";
            String tickerText = "";
            String extraData = "";
            boolean isGroupSummary = false;
            String groupKey = "";
            String smallIcon = "";
            String largeIcon = "";
            int color = -1;
            int cancelsNotificationId = -1;
            boolean useExactTiming = false;
            boolean vibrate = true;
            boolean sound = true;
            String soundUri = "";


            Set<String> keys = intent.getExtras().keySet();
            // Extras arrive as strings, so numbers and booleans are parsed here. A key that is
            // missing, or a number that does not parse, keeps its default. Boolean.parseBoolean gives
            // true only for "true", ignoring case, so any other text turns sound or vibrate off.
            for (String key : keys)
            {
                // For example, "30" gives 30 seconds, while "abc" is logged and leaves 0. A value
                // that is not a String makes getStringExtra return null, which also throws
                // NumberFormatException here and keeps the default.
                if (key.equals("secondsFromNow")){
                    String sec = intent.getStringExtra(key);
                    try {
                        secondsFromNow = Long.parseLong(sec);
                    }
                    catch (NumberFormatException e){
                        Log.i(TAG, "Parsing " + key + ". Exception: " + e.getMessage());
                    }
                }
                if (key.equals("requestCode")){
                    String code = intent.getStringExtra(key);
                    try {
                        requestCode = Integer.parseInt(code);
                    }
                    catch (NumberFormatException e){
                        Log.i(TAG, "Parsing " + key + ". Exception: " + e.getMessage());
                    }
                }
                if (key.equals("title")){
                    title = intent.getStringExtra(key);
                }
                if (key.equals("subtitle")){
                    subtitle  = intent.getStringExtra(key);
                }
                if (key.equals("tickerText")){
                    tickerText = intent.getStringExtra(key);
                }
                if (key.equals("extraData")){
                    extraData  = intent.getStringExtra(key);
                }
                if (key.equals("isGroupSummary")){
                    isGroupSummary = Boolean.parseBoolean(intent.getStringExtra(key));
                }
                if (key.equals("groupKey")){
                    groupKey  = intent.getStringExtra(key);
                }
                if (key.equals("smallIcon")){
                    smallIcon  = intent.getStringExtra(key);
                }
                if (key.equals("largeIcon")){
                    largeIcon  = intent.getStringExtra(key);
                }
                // Integer.parseInt reads only a signed decimal string, so "-16777216" parses but a
                // hex form such as "ff0000" is logged and leaves -1.
                if (key.equals("color")){
                    String col  = intent.getStringExtra(key);
                    try {
                        color = Integer.parseInt(col);
                    }
                    catch (NumberFormatException e){
                        Log.i(TAG, "Parsing " + key + ". Exception: " + e.getMessage());
                    }
                }
                if (key.equals("cancelsNotificationId")){
                    String cancelNoteId  = intent.getStringExtra(key);
                    try {
                        cancelsNotificationId = Integer.parseInt(cancelNoteId);
                    }
                    catch (NumberFormatException e){
                        Log.i(TAG, "Parsing " + key + ". Exception: " + e.getMessage());
                    }
                }
                if (key.equals("useExactTiming")){
                    useExactTiming = Boolean.parseBoolean(intent.getStringExtra(key));
                }
                if (key.equals("soundUri")){
                    soundUri  = intent.getStringExtra(key);
                }
                if (key.equals("sound")){
                    sound = Boolean.parseBoolean(intent.getStringExtra(key));
                }
                if (key.equals("vibrate")){
                    vibrate = Boolean.parseBoolean(intent.getStringExtra(key));
                }
            }

                // Keys match the extra names read above, and every field is written whether or not
                // the push sent it. If one put throws, the keys after it are left out, yet the
                // partly filled object is still passed on below.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("title", title);
                    jsonObj.put("subtitle", subtitle);
                    jsonObj.put("secondsFromNow", secondsFromNow);
                    jsonObj.put("requestCode", requestCode);
                    jsonObj.put("tickerText", tickerText);
                    jsonObj.put("extraData", extraData);
                    jsonObj.put("isGroupSummary", isGroupSummary);
                    jsonObj.put("groupKey", groupKey);
                    jsonObj.put("smallIcon", smallIcon);
                    jsonObj.put("largeIcon", largeIcon);
                    jsonObj.put("color", color);
                    jsonObj.put("cancelsNotificationId", cancelsNotificationId);
                    jsonObj.put("useExactTiming", useExactTiming);
                    jsonObj.put("vibrate", vibrate);
                    jsonObj.put("sound", sound);
                    jsonObj.put("soundUri", soundUri);
                }
                catch (Exception e){
                    Log.i(TAG, "Creating JSON. Exception: " + e.getMessage());
                }
                try {
                    // Any exception from getting the plugin instance or scheduling is logged and
                    // dropped, so onReceive always returns normally.
                    EtceteraPlugin.instance().scheduleNotification(jsonObj.toString());
                }
                catch (Exception e)
                {
                    Log.i(TAG, "ScheduleNotification. Exception: " + e.getMessage());
                }
        }
        else
        {
            Log.i(TAG, "Received extra intent: " + intent.toString());
            // A new GcmReceiver is made for each such broadcast and gets the same context and
            // intent, so no instance is kept between calls.
            GcmReceiver receiver = new GcmReceiver();
            receiver.onReceive(context, intent);
        }
    }
}
