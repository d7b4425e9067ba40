/*
 * Registers the app's notification channels on API 26 and later, and builds and posts
 * notifications through NotificationCompat. createChannels registers four channels and
 * createExtendedChannels registers those same four plus three more, each in one batch call. Every
 * show method starts from the private buildNotification, then adjusts the builder and passes the
 * result of h() to NotificationManagerCompat.notify under the caller's id. buildLaunchNotification
 * instead returns an unposted builder on the app channel, so the caller decides when and how to
 * post it. On API 26 and later, one of the create methods has to run before posting, because the
 * platform does not display notifications on a channel that was never created.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bd.android.shared.R;

import java.util.ArrayList;
import java.util.List;

public final class NotificationHelper {
    /**
     * Group key that only buildLaunchNotification uses, passed to Z.
     */
    private static final String groupKey = "GroupWithoutSummaryTrick";
    public static final String defaultChannelId = "a";

    /**
     * Collects the channels in a list so that one createNotificationChannels call registers them
     * all; the platform keys channels by id, so calling this again does not add duplicates.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannels(@NonNull Context context) {
        List<NotificationChannel> channels = new ArrayList<>();
        // Importance differs per channel: appState is high, highPriority is default, and security
        // and the app channel are low.
        NotificationChannel channel = new NotificationChannel(ChannelIds.appState, context.getString(R.Strings.appStateChannelName), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(R.Strings.appStateChannelDescription));
        channels.add(channel);

        channel = new NotificationChannel(ChannelIds.highPriority, context.getString(R.Strings.highPriorityChannelName), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.Strings.highPriorityChannelDescription));
        channels.add(channel);

        channel = new NotificationChannel(ChannelIds.security, context.getString(R.Strings.securityChannelName), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.Strings.securityChannelDescription));
        channels.add(channel);

        // The app channel's id comes from a string resource rather than ChannelIds, and its
        // description has the {app_name_long} placeholder replaced by the long app name.
        channel = new NotificationChannel(context.getString(R.Strings.appChannelId), context.getString(R.Strings.appChannelName), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.Strings.appChannelDescription).replace("{app_name_long}", context.getString(R.Strings.appNameLong)));
        channel.setShowBadge(false);
        channels.add(channel);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and in that case nothing is registered and no error is
        // raised.
        if (notificationManager != null)
            notificationManager.createNotificationChannels(channels);
    }

    /**
     * Superset of createChannels: the appState, highPriority, security and app channels are
     * configured exactly as there, so running both methods just re-registers those four.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createExtendedChannels(Context context) {
        List<NotificationChannel> channels = new ArrayList<>();

        NotificationChannel channel = new NotificationChannel(ChannelIds.appState, context.getString(R.Strings.appStateChannelName), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(R.Strings.appStateChannelDescription));
        channels.add(channel);

        channel = new NotificationChannel(ChannelIds.highPriority, context.getString(R.Strings.highPriorityChannelName), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.Strings.highPriorityChannelDescription));
        channels.add(channel);

        channel = new NotificationChannel(ChannelIds.security, context.getString(R.Strings.securityChannelName), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.Strings.securityChannelDescription));
        channels.add(channel);

        channel = new NotificationChannel(ChannelIds.privacy, context.getString(R.Strings.privacyChannelName), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.Strings.privacyChannelDescription));
        channels.add(channel);

        // Only the featureActivation and offers channels turn on lights, both in red.
        channel = new NotificationChannel(ChannelIds.featureActivation, context.getString(R.Strings.featureActivationChannelName), NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setDescription(context.getString(R.Strings.featureActivationChannelDescription));
        channels.add(channel);

        channel = new NotificationChannel(ChannelIds.offers, context.getString(R.Strings.offersChannelName), NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setDescription(context.getString(R.Strings.offersChannelDescription));
        channels.add(channel);

        channel = new NotificationChannel(context.getString(R.Strings.appChannelId), context.getString(R.Strings.appChannelName), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.Strings.appChannelDescription).replace("{app_name_long}", context.getString(R.Strings.appNameLong)));
        channel.setShowBadge(false);
        channels.add(channel);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.createNotificationChannels(channels);
    }

    /**
     * Shared base for the show methods: text goes both to O and to the BigTextStyle's A, title to
     * P, smallIcon to t0, ongoing to D and autoCancel to i0.
     */
    private static NotificationCompat.Builder buildNotification(@NonNull Context context, @NonNull String channelId, @NonNull String title, @NonNull String text, int smallIcon, int largeIcon,
                                                                boolean ongoing, boolean autoCancel, boolean alertOnce, @Nullable PendingIntent contentIntent, @Nullable PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .O(text)
                .P(title)
                .setStyle(new NotificationCompat.BigTextStyle().A(text))
                .t0(smallIcon)
                .D(ongoing)
                .i0(autoCancel);

        // A large icon is set only when the id is non-zero and the largeIconEnabled boolean
        // resource is true; 0 means no icon, and the short-circuit skips the resource lookup in
        // that case.
        if (largeIcon != 0 && context.getResources().getBoolean(R.Bools.largeIconEnabled)) {
            builder.J(ContextCompat.f(context, largeIcon));
        }

        if (contentIntent != null) {
            builder.N(contentIntent);
        } else {
            // With no content intent supplied, an immutable PendingIntent around an empty Intent,
            // with request code 0, is used instead, so N always receives a non-null intent.
            builder.N(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        }

        if (deleteIntent != null)
            builder.U(deleteIntent);

        // G0 is called only when alertOnce is true; otherwise the builder keeps its default.
        if (alertOnce) {
            builder.G0(1);
        }
        return builder;
    }

    /**
     * Builds its own builder rather than using buildNotification, on the app channel; the title is
     * the launch title resource with {company_name} replaced by the company name string.
     */
    public static NotificationCompat.Builder buildLaunchNotification(Context context, int largeIcon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.Strings.appChannelId));
        String text = context.getString(R.Strings.launchNotificationText);

        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // flags are then skipped and contentIntent stays null.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null)
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means that a matching PendingIntent from an
        // earlier call is reused with its extras replaced.
        PendingIntent contentIntent = launchIntent != null ? PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
        builder.P(context.getString(R.Strings.launchNotificationTitle).replace("{company_name}", context.getString(R.Strings.companyName))).O(text).G0(-1)
                .setStyle(new NotificationCompat.BigTextStyle().A(text)).t0(R.Integers.notificationIcon).r0(false).N(contentIntent);

        // Z receives groupKey and a0 receives 1; no other builder in this class sets these.
        builder.Z(groupKey);
        builder.a0(1);

        if (largeIcon != 0 && context.getResources().getBoolean(R.Bools.largeIconEnabled)) {
            builder.J(ContextCompat.f(context, largeIcon));
        }
        return builder;
    }

    /**
     * Posting again with the same notificationId replaces the notification that is already shown
     * under that id.
     */
    public static void showNotification(@NonNull Context context, @NonNull String channelId, int notificationId, @NonNull String title, @NonNull String text, int smallIcon, int largeIcon,
                                        boolean ongoing, boolean autoCancel, boolean alertOnce, @Nullable PendingIntent contentIntent, @Nullable PendingIntent deleteIntent) {

        NotificationCompat.Builder builder = buildNotification(context, channelId, title, text, smallIcon, largeIcon, ongoing, autoCancel, alertOnce, contentIntent, deleteIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.h());
    }

    /**
     * With highPriority false, this behaves exactly like showNotification.
     */
    public static void showHeadsUpNotification(@NonNull Context context, @NonNull String channelId, int notificationId, @NonNull String title, @NonNull String text, int smallIcon, int largeIcon,
                                               boolean ongoing, boolean autoCancel, boolean alertOnce, @Nullable PendingIntent contentIntent, @Nullable PendingIntent deleteIntent, boolean highPriority) {

        NotificationCompat.Builder builder = buildNotification(context, channelId, title, text, smallIcon, largeIcon, ongoing, autoCancel, alertOnce, contentIntent, deleteIntent);

        if (highPriority) {
            // k0 receives 4 on API 24 and later and 2 on older versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                builder.k0(4);
            } else {
                builder.k0(2);
            }
            // The full-screen intent is the same contentIntent passed in by the caller, with its
            // second argument set to true.
            builder.setFullScreenIntent(contentIntent, true);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.h());
    }

    /**
     * alertOnce is always false here; actions are handed to b in array order, and a null array
     * adds none.
     */
    public static void showNotificationWithActions(@NonNull Context context, @NonNull String channelId, int notificationId, @NonNull String title, @NonNull String text, int smallIcon, int largeIcon,
                                                   boolean ongoing, boolean autoCancel, @Nullable PendingIntent contentIntent, @Nullable NotificationCompat.Action[] actions, @Nullable PendingIntent deleteIntent) {

        NotificationCompat.Builder builder = buildNotification(context, channelId, title, text, smallIcon, largeIcon, ongoing, autoCancel, false, contentIntent, deleteIntent);

        if (actions != null) {
            for (NotificationCompat.Action action : actions)
                builder.b(action);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.h());
    }

    public static void showProgressNotification(@NonNull Context context, @NonNull String channelId, int notificationId, @NonNull String title, @NonNull String text,
                                                @NonNull String contentInfo, int smallIcon, int largeIcon, boolean ongoing, @Nullable PendingIntent contentIntent,
                                                int max, int progress, boolean indeterminate) {

        // autoCancel is true only below API 26: on API 25 it is true, on API 26 and later it is
        // false. No delete intent is ever attached.
        boolean autoCancel = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O;
        NotificationCompat.Builder builder = buildNotification(context, channelId, title, text, smallIcon, largeIcon, ongoing, autoCancel, false, contentIntent, null);

        builder.setProgress(max, progress, indeterminate);
        // contentInfo is passed to M after the progress values are set.
        builder.M(contentInfo);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.h());
    }

    /**
     * Channel ids used by the create methods; privacy, featureActivation and offers are registered
     * only by createExtendedChannels.
     */
    public static final class ChannelIds {
        public static final String appState = "APP_STATE";
        public static final String highPriority = "HIGH_PRIORITY";
        public static final String security = "SECURITY";
        public static final String privacy = "PRIVACY";
        public static final String featureActivation = "FEATURE_ACTIVATION";
        public static final String offers = "OFFERS";
    }
}
