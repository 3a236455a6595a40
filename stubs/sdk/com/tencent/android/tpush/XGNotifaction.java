/*
 * Stand-in for the Tencent XG push SDK (which really spells it "Notifaction"), which no package
 * registry serves. Here a push notification's fields, and doNotify posts it as a plain
 * notification through the NotificationManager.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** An arriving push notification, handed to XGPushNotifactionCallback before it is shown. */
public class XGNotifaction {

	private static final String CHANNEL_ID = "xg_push";

	private final Context context;
	private final int id;
	private final String title;
	private final String content;
	private final String customContent;

	public XGNotifaction(Context context, int id, String title, String content, String customContent) {
		this.context = context;
		this.id = id;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	/** Shows the title and content in the status bar. */
	public void doNotify() {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
				.setContentText(content).setAutoCancel(true);
		manager.notify(id, builder.getNotification());
	}
}
