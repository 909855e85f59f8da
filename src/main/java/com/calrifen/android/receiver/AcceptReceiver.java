/*
 * Turns push broadcasts with action "com.calrifen.notification" into system notifications.
 * onReceive reads a JSON string from the extras and picks a branch by xtc.type. For system,
 * upvote, newfriend and comment it builds a notification whose tap opens MainPageActivity with the
 * type and message details as extras, while badge messages are only logged. Each type posts under
 * its own fixed id, so a newer message of a type replaces the one still shown. When processing
 * ends without an exception, the static MainPageActivity.loadUnreadMessages() refreshes the unread
 * count, whatever the type.
 */
package com.calrifen.android.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.calrifen.android.R;
import com.calrifen.android.activity.MainPageActivity;

import org.json.JSONObject;

public class AcceptReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything runs in one try block, and the catch does nothing. A null action or missing
        // extras throws, and so does malformed JSON or a missing key, because getJSONObject and
        // getString throw JSONException. Any of these stops handling at that point, so no
        // notification is posted and the unread refresh at the end is skipped too.
        try {
            if (intent.getAction().equals("com.calrifen.notification")) {
                // The payload's "xtc" object carries the "type" that chooses the branch and, for
                // the notifying types, a "body" object holding the fields read below.
                String data = intent.getExtras().getString("com.avos.avoscloud.Data");

                JSONObject jsonObject = new JSONObject(data);
                Log.e("receiver", "json==" + jsonObject.toString());
                Log.e("receiver", "json==" + jsonObject.getJSONObject("xtc").getString("type"));
                // Types are tested in the order badge, system, upvote, newfriend, comment; a type
                // matching none of them posts nothing but still reaches the unread refresh.
                if (jsonObject.getJSONObject("xtc").getString("type").equals("badge")) {
                    Log.e("勋章", "添加消息");
                    Log.e("推送消息", "badge: " + jsonObject.getJSONObject("xtc"));
                } else if (jsonObject.getJSONObject("xtc").getString("type").equals("system")) {
                    Log.e("系统", "system");
                    Log.e("系统消息", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").toString());
                    String title = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title");
                    // For system messages desc becomes the notification text and ticker and title
                    // becomes the shown title.
                    String desc = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("desc");

                    // Every branch builds its intent, pending intent, builder and manager from the
                    // static AVOSCloud.applicationContext, not from the context passed to
                    // onReceive. The extras re-read the same body values already held in the
                    // locals: type, desc, link and title for system messages.
                    Intent nIntent = new Intent(AVOSCloud.applicationContext, MainPageActivity.class);
                    nIntent.putExtra("type", "system");
                    nIntent.putExtra("desc", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("desc"));
                    nIntent.putExtra("link", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("link"));
                    nIntent.putExtra("title", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title"));

                    Log.e("系统", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("link"));
                    // The request code is the current time in milliseconds cast to int, keeping
                    // only the low 32 bits, so it may be negative. Calls in different milliseconds
                    // get distinct codes, giving each notification its own PendingIntent instead
                    // of FLAG_UPDATE_CURRENT rewriting an earlier one's extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext,
                            (int) System.currentTimeMillis(), nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // setContentTitle is called twice and the later call wins, so the shown title
                    // is the body's title and the app name never appears.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            AVOSCloud.applicationContext)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                            .setContentText(desc).setContentTitle(title).setTicker(desc);
                    builder.setContentIntent(pendingIntent);
                    // Auto-cancel removes the notification once the user taps it.
                    builder.setAutoCancel(true);

                    // -1 sets every default flag, including sound, vibration and lights. The fixed
                    // id 10087 passed to notify makes each new system message replace the previous
                    // one.
                    builder.setDefaults(-1);
                    // 取得 NotificationManager 对象
                    NotificationManager notificationManager = (NotificationManager) AVOSCloud.applicationContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // 发送通知
                    notificationManager.notify(10087,
                            builder.build());
                } else if (jsonObject.getJSONObject("xtc").getString("type").equals("upvote")) {
                    Log.e("系统", "upvote");
                    Log.e("系统消息", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").toString());
                    // For upvote, newfriend and comment the sender's name is the title, the body's
                    // title is the text and ticker, and only type and title travel as extras.
                    String from_user_name = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("from_user_name");
                    String title = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title");

                    Intent nIntent = new Intent(AVOSCloud.applicationContext, MainPageActivity.class);
                    nIntent.putExtra("type", "upvote");
                    nIntent.putExtra("title", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title"));
                    PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext,
                            (int) System.currentTimeMillis(), nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            AVOSCloud.applicationContext)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                            .setContentText(title).setContentTitle(from_user_name).setTicker(title);
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    // Upvote notifications share id 10000, so only the latest upvote stays
                    // visible.
                    builder.setDefaults(-1);
                    // 取得 NotificationManager 对象
                    NotificationManager notificationManager = (NotificationManager) AVOSCloud.applicationContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // 发送通知
                    notificationManager.notify(10000,
                            builder.build());
                    Log.e("系统", "通知成功upvote");
                } else if (jsonObject.getJSONObject("xtc").getString("type").equals("newfriend")) {
                    Log.e("系统", "newfriend");
                    Log.e("系统消息", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").toString());
                    String from_user_name = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("from_user_name");
                    String title = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title");

                    Intent nIntent = new Intent(AVOSCloud.applicationContext, MainPageActivity.class);
                    nIntent.putExtra("type", "newfriend");
                    nIntent.putExtra("title", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title"));
                    PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext,
                            (int) System.currentTimeMillis(), nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            AVOSCloud.applicationContext)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                            .setContentText(title).setContentTitle(from_user_name).setTicker(title);
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    // Newfriend notifications use id 10001, separate from the other types, so one
                    // of each type can be visible at once.
                    builder.setDefaults(-1);
                    // 取得 NotificationManager 对象
                    NotificationManager notificationManager = (NotificationManager) AVOSCloud.applicationContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // 发送通知
                    notificationManager.notify(10001,
                            builder.build());
                    Log.e("系统", "通知成功new friend");
                } else if (jsonObject.getJSONObject("xtc").getString("type").equals("comment")) {
                    Log.e("系统", "comment");
                    Log.e("系统消息", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").toString());
                    String from_user_name = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("from_user_name");
                    String title = jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title");

                    Intent nIntent = new Intent(AVOSCloud.applicationContext, MainPageActivity.class);
                    nIntent.putExtra("type", "comment");
                    nIntent.putExtra("title", jsonObject.getJSONObject("xtc")
                            .getJSONObject("body").getString("title"));

                    Log.e("系统", "comment111111");
                    PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext,
                            (int) System.currentTimeMillis(), nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Log.e("系统", "comment222222");

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            AVOSCloud.applicationContext)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                            .setContentText(title).setContentTitle(from_user_name).setTicker(title);
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    // Comment notifications use id 10002; the log lines around these steps trace
                    // how far the comment branch got before any exception.
                    builder.setDefaults(-1);
                    // 取得 NotificationManager 对象
                    Log.e("系统", "comment333333");
                    NotificationManager notificationManager = (NotificationManager) AVOSCloud.applicationContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // 发送通知
                    notificationManager.notify(10002,
                            builder.build());
                    Log.e("系统", "通知成功comment");
                }

                // 更新未读消息数
                MainPageActivity.loadUnreadMessages();
            }
        } catch (Exception e) {

        }

    }
}
