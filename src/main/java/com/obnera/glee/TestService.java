/*
 * A started, unbound service whose every start command stops it at once and asks not to be
 * recreated after its process is killed.
 */
package com.obnera.glee;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started each time Navigation leaves the foreground; it has no work of its own and stops itself.
 */
public class TestService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf() with no start id ends the service even when more starts are queued.
        stopSelf();
        return START_NOT_STICKY;
    }
}
