/*
 * Foreground service started by MainActivity.StartCheckerService while the Unity game runs.
 * onStartCommand creates the notification channel and promotes the service to the foreground. The
 * notification's title and text come from MainActivity's static fields, so those fields must be
 * set before the service starts. onCreate schedules a 5000 ms watchdog on the main-thread handler
 * that ends the process once the Unity activity is gone, and onDestroy cancels it.
 * START_NOT_STICKY means the system does not recreate the service after killing it.
 */
package com.tortelix.chatinterface;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Date;

public class chat_keep_alive_service extends Service {

    String TAG = "PEDOMETER";
    SensorManager sensorManager;
    boolean running;
    Date initialDate,currentDate;

    /**
     * Built during construction on the main thread, so it posts to the main looper. onDestroy
     * clears all of its pending callbacks.
     */
    Handler handler = new Handler();

    public SharedPreferences sharedPreferences;

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        // Every 5000 ms this checks the Unity activity. When it is null or finishing, the whole
        // process exits, so the service does not outlive the game. The runnable only reschedules
        // itself while the activity lives, and onDestroy removes it.
        handler.postDelayed(new Runnable(){
            public void run(){
                Activity unityActivity = MainActivity.getActivity();
                if(unityActivity == null || unityActivity.isFinishing()){
                    System.exit(0);
                }else{
                    handler.postDelayed(this, 5000);}}}, 5000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: STARTED");

        // On Android 8 and later the channel must exist before startForeground, because the
        // builder below refers to the same channel id.
        createNotificationChannel();
        startNotification();
        super.onCreate();

        return START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        String description = "Service Channel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel id again does not create a second channel, so
            // repeated starts leave one "PedometerLib" channel.
            NotificationChannel channel = new NotificationChannel("PedometerLib",description, NotificationManager.IMPORTANCE_LOW);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MainActivity.getActivity());
            notificationManager.createNotificationChannel(channel);

        }
    }

    private void startNotification() {
        String content = MainActivity.ServiceContent;

        // Tapping the notification opens the Unity activity's own class.
        Intent notificationIntent = new Intent(MainActivity.getActivity(), MainActivity.getActivity().getClass());
        PendingIntent compatPendingIntent = null;
        // Android 12 and later require an explicit mutability flag on a PendingIntent; older
        // versions get no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            compatPendingIntent = PendingIntent.getActivity(MainActivity.getActivity(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else
            compatPendingIntent = PendingIntent.getActivity(MainActivity.getActivity(), 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PedometerLib")
                .setContentTitle(MainActivity.ServiceTitle)
                .setContentText(content)
                .setSmallIcon(R.mipmap.icon_okey)
                .setContentIntent(compatPendingIntent);
        Notification notification = builder.build();
        // Promotes the service to the foreground with this notification, which stays shown until
        // the service stops.
        startForeground(112, notification);
        Log.i(TAG, "startNotification");
    }
}
