// Stand-in for Google Play services' GcmReceiver (play-services-gcm, served by no registry we
// reach): hands each GCM intent on to the app's own GCM service.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(intent.getAction());
        service.setPackage(context.getPackageName());
        if (intent.getExtras() != null)
        {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
