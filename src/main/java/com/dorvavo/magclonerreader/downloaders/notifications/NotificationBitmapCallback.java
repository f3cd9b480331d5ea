/*
 * Posts a completion notification once the cover load for an issue returns, adding the bitmap as
 * large icon when one arrived. It posts through the owner's NotificationManager. onFailed does
 * nothing, so no completion notification is posted when the load fails.
 */
package com.dorvavo.magclonerreader.downloaders.notifications;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.dorvavo.magclonerreader.downloaders.image2.BitmapLoaderCallback;

class NotificationBitmapCallback implements BitmapLoaderCallback {

	final DownloadNotifier owner;

	final NotificationCompat.Builder builder;
	final DownloadNotification state;

	NotificationBitmapCallback(DownloadNotifier owner, NotificationCompat.Builder builder, DownloadNotification state) {
		this.owner = owner;

		this.builder = builder;
		this.state = state;
	}

	@Override
	public void onLoaded( Bitmap bitmap ) {

		if( bitmap != null ) {
			builder.setLargeIcon(bitmap);
		}

		state.notification = builder.a();
		owner.manager.notify( state.notificationId, state.notification);

	}

	@Override
	public void onFailed() {
	}
}
