/*
 * Checks under Robolectric how the app handles GCM RECEIVE broadcasts. Each test sends one
 * broadcast through push, then reads the notification requests that EtceteraPlugin recorded as
 * JSON strings, or the service the broadcast started. A plain data push must yield exactly one
 * request, with its extras parsed and defaults for the other fields. Numbers that fail to parse
 * keep their defaults. Any other message_type schedules nothing and is passed on to a service in
 * the app's own package.
 */
package com.sm.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prime31.EtceteraPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearRequests()
    {
        // The plugin is a static singleton that outlives each test, so without clearing, the size
        // checks would also count requests left by earlier tests.
        EtceteraPlugin.instance().scheduled.clear();
    }

    private void push(Intent intent)
    {
        // Overwrites any action the caller set; the message_type extra then decides routing, and
        // an absent one counts as a normal data message.
        app.sendBroadcast(intent.setAction("com.google.android.c2dm.intent.RECEIVE"));
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // asserts read their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dataPushSchedulesNotificationWithParsedValuesAndDefaults() throws Exception
    {
        push(new Intent().putExtra("title", "Sale").putExtra("secondsFromNow", "30")
                .putExtra("sound", "yes").putExtra("isGroupSummary", "TRUE"));

        assertEquals(1, EtceteraPlugin.instance().scheduled.size());
        JSONObject json = new JSONObject(EtceteraPlugin.instance().scheduled.get(0));
        // Sixteen keys means the four supplied extras plus a default for every other field, so
        // adding or dropping a field breaks this count.
        assertEquals(16, json.length());
        assertEquals("Sale", json.getString("title"));
        assertEquals(30L, json.getLong("secondsFromNow"));
        // The flags are parsed rather than set by presence: "yes" gives false while "TRUE" gives
        // true.
        assertEquals(false, json.getBoolean("sound"));
        assertEquals(true, json.getBoolean("isGroupSummary"));
        assertEquals(true, json.getBoolean("vibrate"));
        assertEquals(false, json.getBoolean("useExactTiming"));
        assertEquals(-1, json.getInt("requestCode"));
        assertEquals(-1, json.getInt("color"));
        assertEquals(-1, json.getInt("cancelsNotificationId"));
        assertEquals("", json.getString("subtitle"));
        assertEquals("", json.getString("soundUri"));
    }

    @Test
    public void nonNumericFieldKeepsItsDefault() throws Exception
    {
        push(new Intent().putExtra("title", "Sale").putExtra("color", "#FF0000")
                .putExtra("secondsFromNow", "1.5").putExtra("requestCode", "7"));

        assertEquals(1, EtceteraPlugin.instance().scheduled.size());
        JSONObject json = new JSONObject(EtceteraPlugin.instance().scheduled.get(0));
        assertEquals(-1, json.getInt("color"));
        // "1.5" is not an integer, so secondsFromNow stays at its default 0, while "7" replaces
        // requestCode's default -1.
        assertEquals(0L, json.getLong("secondsFromNow"));
        assertEquals(7, json.getInt("requestCode"));
    }

    @Test
    public void otherGcmIntentGoesToStockReceiver()
    {
        push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));

        assertTrue(EtceteraPlugin.instance().scheduled.isEmpty());
        // The deleted_messages intent reaches the service as a new intent with the same action,
        // the app's package and the copied extras.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.RECEIVE", service.getAction());
        assertEquals(app.getPackageName(), service.getPackage());
        assertEquals("3", service.getStringExtra("total_deleted"));
    }
}
