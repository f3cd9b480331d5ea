/*
 * Runs when the cover load for a progress notification returns. It sets the large icon if a bitmap
 * arrived, stores the result in the shared state and posts it under the state's id. Storing it is
 * what moves later updates onto updateProgress. onFailed posts nothing, so the state stays
 * unposted.
 */
package com.dorvavo.magclonerreader.downloaders.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.dorvavo.magclonerreader.downloaders.image2.BitmapLoaderCallback;

class LargeIconCallback implements BitmapLoaderCallback {

	final DownloadNotifier owner;

	final Context context;
	final DownloadNotification state;

	LargeIconCallback(DownloadNotifier owner, Context context, DownloadNotification state) {
		this.owner = owner;

		this.context = context;
		this.state = state;
	}

	@Override
	public void onLoaded( Bitmap bitmap ) {

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		state.largeIcon = bitmap;

		if (state.largeIcon != null) {
			state.builder.setLargeIcon(state.largeIcon);
		}

		state.notification = state.builder.a();
		manager.notify(state.notificationId, state.notification);

	}

	@Override
	public void onFailed() {
	}
}
