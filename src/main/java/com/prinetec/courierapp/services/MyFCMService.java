/*
 * Receives push messages, reads the barcode and sheet number from the data map, and shows a local
 * notification whose tap opens MainActivity with those values as extras. onMessageReceived passes
 * them to sendNotification. That method builds the intent, a one-shot PendingIntent and the
 * notification, and on Android O and later registers the channel the notification is posted to.
 */
package com.prinetec.courierapp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prinetec.courierapp.R;
import com.prinetec.courierapp.ui.activities.MainActivity;

public class MyFCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        try {
            super.onMessageReceived(remoteMessage);
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            // The notification text is a fixed title and a fixed prefix joined to the barcode; if
            // the key is absent the map returns null and the text ends in the word null.
            String Barcode = remoteMessage.getData().get("Barcode");
            String SheetNo = remoteMessage.getData().get("SheetNo");
            sendNotification("تعديل طرد","تم تعديل طرد باركود :" + Barcode,SheetNo,Barcode);
        } catch (Exception e) {
        }
    }

    private void sendNotification(String title, String messageBody, String SheetNo, String Barcode) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("Notification", messageBody);
        intent.putExtra("SheetNo", SheetNo);
        intent.putExtra("Barcode", Barcode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Casting the current time to int keeps only its low 32 bits. The value serves as both the
        // PendingIntent request code and the notification ID, so notifications posted in different
        // milliseconds get different IDs and do not replace each other.
        int requestCode = (int) System.currentTimeMillis();
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(),
                        "default")
                        .setAutoCancel(true)  //Automatically delete the notification
                        .setSmallIcon(R.drawable.logo) //Notification icon
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // On Android O and later a notification must name a channel; this replaces the
            // "default" ID given to the builder with the channel created below.
            notificationBuilder.setChannelId("com.prinetec");
        }

        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
            // Creating a channel whose ID already exists leaves the user's settings for it
            // unchanged, so repeating this for each notification does not reset them.
            NotificationChannel notificationChannel = new NotificationChannel("com.prinetec","PC.Net", NotificationManager.IMPORTANCE_DEFAULT);

            if(notificationManager != null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        notificationManager.notify(requestCode /* ID of notification */, notificationBuilder.build());
    }

}
