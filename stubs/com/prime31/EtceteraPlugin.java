// Stand-in for prime31's EtceteraPlugin, a paid Unity plugin served by no registry: it schedules
// nothing, but keeps each notification request it is handed, in order, so a run can read them.
package com.prime31;

import java.util.ArrayList;
import java.util.List;

public class EtceteraPlugin
{
    private static final EtceteraPlugin INSTANCE = new EtceteraPlugin();

    public final List<String> scheduled = new ArrayList<>();

    public static EtceteraPlugin instance()
    {
        return INSTANCE;
    }

    public void scheduleNotification(String json)
    {
        scheduled.add(json);
    }
}
