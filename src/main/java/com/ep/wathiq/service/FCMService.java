/*
 * Handles Firebase Cloud Messaging events. When a new push token arrives, it stores the token in
 * the app's shared preferences and posts it to the server's RegisterDeviceToken endpoint with the
 * stored user id and device details. When a message arrives, it packs the payload's type, id and
 * message into an Intent for ContainerActivity and shows a notification that opens it. The userId
 * field is shared state: each callback refreshes it from preferences, and the registration
 * builders read it, so the refresh must come before sendRegistrationToServer. If no user id is
 * stored, userId keeps its previous value, which is 0 on a fresh instance.
 */
package com.ep.wathiq.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.ContainerActivity;
import com.ep.wathiq.model.DeviceTokenParam;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = FCMService.class.getSimpleName();
    int userId = 0;
    int notiId = 1;

    @Override
    public void onNewToken(String token) {
        if (token != null) {
            try {
                SharedPreferences pref = Utils.getSharedPref(this);
                if (pref != null && pref.contains(AppConstants.SPK_USER_ID)) {
                    userId = pref.getInt(AppConstants.SPK_USER_ID, 0);
                }

                SharedPreferences.Editor editor = pref.edit();
                editor.putString(AppConstants.SPK_FCM_TOKEN, token);
                editor.apply();

                sendRegistrationToServer(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Firebase calls this for data messages, and for notification messages only while the app
        // is in the foreground; a notification message that arrives in the background is shown by
        // the system tray and never reaches this method.
        super.onMessageReceived(remoteMessage);

        SharedPreferences pref = Utils.getSharedPref(this);
        if (pref != null && pref.contains(AppConstants.SPK_USER_ID)) {
            userId = pref.getInt(AppConstants.SPK_USER_ID, 0);
        }


        if (remoteMessage.getData() != null) {
            try {

                String type = remoteMessage.getData().get(AppConstants.NOTIFICATION_KEY_TYPE);
                String value = remoteMessage.getData().get(AppConstants.NOTIFICATION_KEY_ID);
                String msg = remoteMessage.getData().get(AppConstants.NOTIFICATION_KEY_MSG);

                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.NOTIFICATION_TYPE, type);
                bundle.putString(AppConstants.NOTIFICATION_MSG, msg);
                bundle.putString(AppConstants.NOTIFICATION_ID, value);

                Random rand = new Random();
                // nextInt(61) yields an id from 0 to 60 inclusive, and showNotification posts
                // under it; an id that is already showing is replaced rather than added to.
                notiId = rand.nextInt(61);

                Intent notifyIntent = new Intent(this, ContainerActivity.class);
                notifyIntent.putExtra(AppConstants.NOTIFICATION_BUNDLE, bundle);
                // Payload fields travel to ContainerActivity inside a Bundle stored under
                // NOTIFICATION_BUNDLE; the message is read from key "message" but stored in the
                // Bundle under "msg". A message with data fields only shows the app's name and
                // that message.
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                // When the message has a notification block, its title and body are used even if
                // the data also carries a message.
                showNotification(this, notification != null ? notification.getTitle() : getString(R.string.app_name),
                        notification != null ? notification.getBody() : msg, notifyIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception other than Resources.NotFoundException propagates to the caller; in
     * onMessageReceived the surrounding catch handles it.
     */
    public void showNotification(Context context, String title, String body, Intent intent) {


        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The random id of the message, so that a new notification keeps the ones still
            // showing.
            int notificationId = notiId;
            String channelId = "channel-01";
            String channelName = "Channel Name";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // From Android 8.0 on, every notification must name a channel; creating a channel
                // whose id already exists does not add a second one, so doing it on every message
                // does not pile up channels.
                NotificationChannel mChannel = new NotificationChannel(
                        channelId, channelName, importance);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)

                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);


            // Lollipop and later get ic_notification tinted with colorTheme, while older versions
            // fall back to the launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.mipmap.ic_notification);
                mBuilder.setColor(getResources().getColor(R.color.colorTheme));
            } else
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);

            // Only this intent is added and no parent stack, so tapping starts a task holding just
            // ContainerActivity.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);


            stackBuilder.addNextIntent(intent);
            // A random request code keeps this PendingIntent distinct from earlier ones;
            // PendingIntents that differ only in their extras count as the same, so with a
            // repeated code and flags 0 an older notification's bundle could be delivered instead.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(new Random().nextInt(), 0);
            mBuilder.setContentIntent(resultPendingIntent);


            notificationManager.notify(notificationId, mBuilder.build());
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The call is enqueued and returns at once: its response is ignored, and a failure only prints
     * a stack trace.
     */
    private void sendRegistrationToServer(String token) {
        if (token != null) {
            DeviceTokenParam param = getDeviceTokenParam(token);

            if (param != null) {
                Call<GeneralResponse> call = APIHandler.getApiService().postRegisterDeviceToken(param);
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Fills the current userId, the device id, the fixed device type and the push token, then adds
     * what getToken returns for those same four values. If a step throws, the object is still
     * returned with only the fields set before the failure.
     */
    private DeviceTokenParam getDeviceTokenParam(String token) {
        DeviceTokenParam param = new DeviceTokenParam();

        try {
            param.setUser_id(userId);
            param.setDevice_id(Utils.getDeviceId(this));
            param.setDevice_type(AppConstants.M_DEVICE_TYPE);
            param.setPush_token(token);

            String hash = getToken(token);
            param.setToken(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Puts the four values under the USER_ID, DEVICE_ID, DEVICE_TYPE and PUSH_TOKEN keys and
     * returns what Utils.CreateHashToken makes of them, or null if building it throws.
     */
    private String getToken(String token) {
        String hash = null;

        ContentValues cv = new ContentValues();

        try {
            cv.put(AppConstants.USER_ID, userId);
            cv.put(AppConstants.DEVICE_ID, Utils.getDeviceId(this));
            cv.put(AppConstants.DEVICE_TYPE, AppConstants.M_DEVICE_TYPE);
            cv.put(AppConstants.PUSH_TOKEN, token);

            hash = Utils.CreateHashToken(cv);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }
}
