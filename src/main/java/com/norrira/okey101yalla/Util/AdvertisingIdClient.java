/*
 * Fetches the Google advertising ID on a worker thread by binding to the Google Play services
 * identifier service and calling it over raw Parcels. Android delivers the ServiceConnection
 * callback on the main thread, and that callback hands the binder to the blocked caller through a
 * one-slot queue. The caller waits up to ten seconds, sends one transaction and reads a string
 * from the reply. Once the bind succeeds, the parcels are recycled and the service is unbound on
 * every path.
 */
package com.norrira.okey101yalla.Util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising ID from Google Play services over its binder.
 */
public class AdvertisingIdClient {

    public static String getGoogleAdId(Context context) throws Exception {
        // Refused on the main thread because the poll below would block the same thread that must
        // deliver onServiceConnected.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    // offer never blocks; if a binder is already queued, a later connection's
                    // binder is dropped.
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services did not answer");
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the ID string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }
}
