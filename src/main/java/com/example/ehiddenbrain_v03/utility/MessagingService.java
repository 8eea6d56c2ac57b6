/*
 * Receives Firebase Cloud Messaging pushes, turns them into one system notification, and keeps the
 * device's topic subscriptions in step with a local topic table. Both incoming paths copy the
 * payload into a Notification object and pass it to displayNotification. That method chooses the
 * tap target, may download a picture, makes sure the "Alert" channel exists and posts the
 * notification. The subscription methods open their database helpers with the static
 * MainActivity.context, so that context must be set before they run, and each writes a topic row
 * before calling subscribeToTopic. checkTable replays rows left in a pending state, and
 * notificationCheck runs the whole sequence in order.
 */
package com.example.ehiddenbrain_v03.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.NotificationTableHelper;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.pojo.Notification;
import com.example.ehiddenbrain_v03.pojo.NotificationTopic;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Maps an action_destination value to the activity class opened on tap. The map starts empty.
     * An "activity" action only uses this map when its destination is a key here; otherwise the
     * tap opens MainActivity.
     */
    Map<String, Class> activityClasses = new HashMap<>();

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d("MessagingService", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d("MessagingService", "DDD1: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();
            // Only data messages carry the image, action and destination fields, so only this path
            // can produce a picture layout or a non-default tap target.
            showDataNotification(data);
            Log.d("DDD1", data.toString());
        } else if (remoteMessage.getNotification() != null) {
            Log.d("MessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showRemoteNotification(remoteMessage.getNotification());
            Log.d("DDD2", remoteMessage.getNotification().toString());
        }

    }

    @Override
    public void onNewToken(@NonNull String s) {
        Log.d("MessagingService", "Refreshed token: " + s);
    }

    /**
     * Plays the raw resource named "notification" as a ringtone through an android.resource URI. A
     * missing resource or a null Ringtone makes play fail, and that exception is printed and
     * swallowed.
     */
    public void playNotificationSound() {

        try {
            Uri alarmSound = Uri.parse("android.resource://"
                    + getApplicationContext().getPackageName() + "/raw/"
                    + "notification");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the title and body, so the icon URL and action stay null. displayNotification
     * then shows the text layout and opens MainActivity.
     */
    private void showRemoteNotification(RemoteMessage.Notification notification) {
        String body = notification.getBody();
        String title = notification.getTitle();

        Notification notification1 = new Notification();
        notification1.setTitle(title);
        notification1.setMessage(body);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        displayNotification(notification1, intent);
    }

    /**
     * Reads the keys title, message, img_url, action and action_destination. A missing key yields
     * null, which displayNotification treats as no picture and, for action, as the default
     * MainActivity target.
     */
    private void showDataNotification(Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("message");
        String iconUrl = data.get("img_url");
        String action = data.get("action");
        String actionDestination = data.get("action_destination");

        Notification notification = new Notification();
        notification.setTitle(title);
        notification.setMessage(body);
        notification.setIconUrl(iconUrl);
        notification.setAction(action);
        notification.setActionDestination(actionDestination);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        displayNotification(notification, intent);
    }

    /**
     * Builds the notification and posts it. A non-null icon URL is fetched synchronously, so the
     * calling thread blocks on the network; onMessageReceived is invoked off the main thread. A
     * failed fetch returns null and falls back to the text-only layout.
     */
    public void displayNotification(Notification notification, Intent mainIntent) {
        String bodyStr = notification.getMessage();
        String titleStr = notification.getTitle();
        String iconUrl = notification.getIconUrl();
        String action = notification.getAction();
        String actionDestination = notification.getActionDestination();

        Bitmap iconBitmap = null;
        if (iconUrl != null) {
            iconBitmap = downloadBitmap(iconUrl);
        }

        PendingIntent pendingIntent;
        // Tap targets are chosen in this order. "url" opens the destination with whatever app
        // handles ACTION_VIEW for it. "activity" with a known key opens that class. Anything else,
        // including a null action, opens mainIntent. All three use request code 0.
        if ("url".equals(action)) {
            Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionDestination));
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, actionIntent, 0);
        } else if ("activity".equals(action) && activityClasses.containsKey(actionDestination)) {
            Intent actionIntent = new Intent(getApplicationContext(), activityClasses.get(actionDestination));
            // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so the newly built
            // target takes effect rather than the old one.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // The same id names both the builder's channel and the channel created below. On Android O
        // and later, changing one without the other would post to a channel that does not exist.
        String channelId = "Alert";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        android.app.Notification notification1;
        // Without a picture the body goes into BigTextStyle, so long text expands instead of being
        // cut to one line.
        if (iconBitmap == null) {
            notification1 = builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(titleStr).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(titleStr)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(bodyStr))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .build();
        } else {
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().setBigContentTitle(titleStr);
            // The summary strips HTML through Html.fromHtml, so "<b>Exam</b> today" becomes "Exam
            // today", while setContentText below gets the raw string. A null body stays null
            // because fromHtml is never given null.
            s.setSummaryText(bodyStr == null ? null : Html.fromHtml(bodyStr).toString());
            s.bigPicture(iconBitmap);
            notification1 = builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(titleStr).setWhen(0).setAutoCancel(true)
                    .setContentTitle(titleStr)
                    .setContentIntent(pendingIntent)
                    .setStyle(s)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setContentText(bodyStr)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O (API 26). Creating a channel whose id already exists
        // keeps the existing channel, so repeating this on every post does not add duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "General Alert"
                    , NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("This notification will give General Alert about the app!");
            notificationChannel.setLightColor(Color.CYAN);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 201 makes each new notification replace the one still shown instead of
        // stacking beside it.
        notificationManager.notify(201, notification1);
    }

    /**
     * Scans every stored topic row in order. TextUtils.equals treats two nulls as equal, so a null
     * name matches a row whose topic is null.
     */
    public boolean checkTopic(String name) {
        List<NotificationTopic> list;
        NotificationTableHelper helper = new NotificationTableHelper(MainActivity.context);
        list = helper.getAllNotification();
        Log.d("subscribe topic", "check" + name);
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(name, list.get(i).getTopic())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subscribes to two topics: the value from getuniid and "global". Each is written as a
     * status-2 row before subscribeToTopic. The same NotificationTopic object is renamed between
     * the two inserts. Unlike notificationCheck, no existing row is checked first.
     */
    public void subscribeTopic() {
        AppUpdatesTableHelper appUpdatesTableHelper = new AppUpdatesTableHelper(MainActivity.context);
        NotificationTableHelper helper = new NotificationTableHelper(MainActivity.context);
        String name =appUpdatesTableHelper.getuniid();
        NotificationTopic topic = new NotificationTopic();
        topic.setStatus(2);
        topic.setTopic(name);
        helper.inserTopic(topic);
        Log.d("subscribe topic", String.valueOf(name));
        FirebaseMessaging.getInstance().subscribeToTopic(name);

        topic.setTopic("global");
        helper.inserTopic(topic);
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        Log.d("subscribe topic","done");
    }

    /**
     * For each stored payment, looks up the paid subject and subscribes to a topic named
     * univ_year_sem_id, an underscore, then univ_spec_sub_id. Each topic is recorded as a status-2
     * row first, with one topic object renamed on every iteration.
     */
    public void subscribeTopicSubject() {
        Log.d("subscribe topic", "subject 1");
        List<Payment> list;
        PaymentTableHelper paymentTableHelper = new PaymentTableHelper(MainActivity.context);
        Log.d("subscribe topic", "subject 2");
        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(MainActivity.context);
        NotificationTableHelper topicTableHelper = new NotificationTableHelper(MainActivity.context);
        NotificationTopic topic = new NotificationTopic();
        topic.setStatus(2);
        Log.d("subscribe topic", "subject 3");

        try {
            list = paymentTableHelper.getAllPayment();

        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }

        Log.d("subscribe topic size", String.valueOf(list.size()));
        for (int i = 0; i < list.size(); i++) {
            Log.d("subscribe topic", "subject 5" + "-" + i);
            Payment payment = list.get(i);
            Log.d("subscribe topic", "subject 6" + "-" + i);
            int subid = payment.getUniv_spec_sub_id();

            Log.d("subscribe topic subid", String.valueOf(subid));
            Subject subject = subjectTableHelper.getUnivSpecSubject1(subid);
            Log.d("subscribe topic", "subject 8" + "-" + i);
            int uniid = subject.getUniv_year_sem_id();
            Log.d("subscribe topic uniid", String.valueOf(uniid));
            Log.d("subscribe topic subname", subject.getSubject_name());
            // For example, year-semester id 12 and subject id 45 give "12_45".
            // subscribeTopicSubject1 and notificationCheck build names the same way, so the format
            // must change in all three together.
            String topicname = String.valueOf(uniid) + "_" + String.valueOf(subid);
            Log.d("subscribe topic subject", topicname);
            topic.setTopic(topicname);
            topicTableHelper.inserTopic(topic);
            FirebaseMessaging.getInstance().subscribeToTopic(topicname);
        }
    }
    /**
     * Performs the same steps as one loop iteration of subscribeTopicSubject, for the single
     * payment passed in.
     */
    public void subscribeTopicSubject1(Payment payment) {
        Log.d("subscribe topic", "subject 1");
        PaymentTableHelper paymentTableHelper = new PaymentTableHelper(MainActivity.context);
        Log.d("subscribe topic", "subject 2");
        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(MainActivity.context);
        NotificationTableHelper topicTableHelper = new NotificationTableHelper(MainActivity.context);
        NotificationTopic topic = new NotificationTopic();
        topic.setStatus(2);
        Log.d("subscribe topic", "subject 3");
        int subid = payment.getUniv_spec_sub_id();

        Log.d("subscribe topic subid", String.valueOf(subid));
        Subject subject = subjectTableHelper.getUnivSpecSubject1(subid);
        int uniid = subject.getUniv_year_sem_id();
        Log.d("subscribe topic uniid", String.valueOf(uniid));
        Log.d("subscribe topic subname", subject.getSubject_name());
        String topicname = String.valueOf(uniid) + "_" + String.valueOf(subid);
        Log.d("subscribe topic subject", topicname);
        topic.setTopic(topicname);
        topicTableHelper.inserTopic(topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topicname);
    }

    /**
     * Handles rows with status 1 or 3 and leaves every other status untouched. A handled row is
     * saved with status 2 after subscribing or 4 after unsubscribing, so a later run skips it.
     */
    public void checkTable() {
        NotificationTableHelper notificationTableHelper = new NotificationTableHelper(MainActivity.context);
        List<NotificationTopic> topicList = notificationTableHelper.getAllNotification();
        NotificationTopic topic;
        for (int i = 0; i < topicList.size(); i++) {
            topic = topicList.get(i);
            // status 1: pending subscribe, 3: pending unsubscribe
            if (topic.getStatus() == 1) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic.getTopic());
                // The status is saved right after the Firebase call is issued. subscribeToTopic
                // returns a task that is not awaited here, so the row is marked even if that task
                // later fails.
                topic.setStatus(2);
                notificationTableHelper.updateTopic(topic);
                Log.d("subscribe topic update", topic.getTopic());
            } else if (topic.getStatus() == 3) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.getTopic());
                topic.setStatus(4);
                notificationTableHelper.updateTopic(topic);
                Log.d("unsubscribe topic", topic.getTopic());
            }

        }
    }

    /**
     * Opens the URL with HttpURLConnection and decodes the response into a Bitmap. It returns null
     * on any IOException, and decodeStream returns null when the bytes are not a decodable image.
     * The inner finally closes the stream before the outer finally disconnects, on success and
     * failure alike.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Ensures that "global" and the getuniid topic each have a row, adding and subscribing only
     * when checkTopic finds none. It then subscribes every paid subject's topic and finally runs
     * checkTable. Exceptions from the payment query are not caught and reach the caller.
     */
    public void notificationCheck() throws Exception {
        NotificationTableHelper helper = new NotificationTableHelper(MainActivity.context);
        String name = "global";
        if (!checkTopic(name)) {
            NotificationTopic topic = new NotificationTopic();
            topic.setTopic(name);
            topic.setStatus(2);
            helper.inserTopic(topic);
            FirebaseMessaging.getInstance().subscribeToTopic(name);
            Log.d("subscribe topic", "global");

        }
        AppUpdatesTableHelper appUpdatesTableHelper = new AppUpdatesTableHelper(MainActivity.context);
        name = appUpdatesTableHelper.getuniid();
        if (!checkTopic(name)) {

            NotificationTopic topic = new NotificationTopic();
            topic.setTopic(name);
            topic.setStatus(2);

            helper.inserTopic(topic);
            FirebaseMessaging.getInstance().subscribeToTopic(name);
            Log.d("subscribe topic", name);
        }
        PaymentTableHelper paymentTableHelper = new PaymentTableHelper(MainActivity.context);
        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(MainActivity.context);
        NotificationTopic topic = new NotificationTopic();
        topic.setStatus(2);
        // Subject topics are inserted and subscribed on every call with no checkTopic test, unlike
        // the two topics above.
        List<Payment> list = paymentTableHelper.getAllPayment();
        for (int i = 0; i < list.size(); i++) {
            Payment payment = list.get(i);
            int subid = payment.getUniv_spec_sub_id();
            Subject subject = subjectTableHelper.getUnivSpecSubject1(subid);
            int uniid = subject.getUniv_year_sem_id();
            String topicname = String.valueOf(uniid) + "_" + String.valueOf(subid);
            topic.setTopic(topicname);
            helper.inserTopic(topic);
            FirebaseMessaging.getInstance().subscribeToTopic(topicname);
            Log.d("subscribe topic", topicname);
        }
        // Runs last, so rows written with status 1 or 3 are processed after the required topics
        // have been added.
        checkTable();
    }
}
