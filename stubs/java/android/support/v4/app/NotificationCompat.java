// Stands in for the support library's NotificationCompat: its Builder hands each call on to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {
        private static final String CHANNEL = "default";
        private final Notification.Builder builder;

        public Builder(Context context) {
            // Notifications need a channel from Android 8 on; creating an existing one changes nothing.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates a channel with id and name "default" on every construction; the library's
            // one-argument Builder creates none and leaves the channel unset.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            // This constructor and NotificationChannel exist only from API 26, so this stub needs
            // Android 8 or later, unlike the library's builder.
            builder = new Notification.Builder(context, CHANNEL);
        }

        /** build */
        public Notification a() {
            return builder.build();
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setOngoing */
        public Builder a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** setSmallIcon */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setCategory */
        public Builder a(String category) {
            builder.setCategory(category);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        /** setOnlyAlertOnce */
        public Builder b(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /** setPriority */
        public Builder b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setContentText */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setAutoCancel */
        public Builder c(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setColor */
        public Builder c(int argb) {
            builder.setColor(argb);
            return this;
        }

        /** setLocalOnly */
        public Builder d(boolean localOnly) {
            builder.setLocalOnly(localOnly);
            return this;
        }

        /** setVisibility */
        public Builder d(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }
    }
}
