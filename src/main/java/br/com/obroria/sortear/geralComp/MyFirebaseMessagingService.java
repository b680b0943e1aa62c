/*
 * Turns incoming push data messages into system notifications. onMessageReceived reads the title,
 * body, target screen, link and image URL from the data map. With no image it calls
 * showNotification right away. With an image it hands everything to BitmapDownloadTask along with
 * this service. showNotification picks what a tap opens, builds either a big-picture or a big-text
 * notification, makes sure the channel exists on Android 8+, and posts under a random id.
 */
package br.com.obroria.sortear.geralComp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.obroria.sortear.OutrosApps.AppsActivity;
import br.com.obroria.sortear.R;
import br.com.obroria.sortear.backup.BackupActivity;
import br.com.obroria.sortear.home.MainActivity;
import br.com.obroria.sortear.imagens.ImagemActivity;
import br.com.obroria.sortear.nomes.NomeActivity;
import br.com.obroria.sortear.numeros.SemrepeticaoActivity;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import br.com.obroria.sortear.simNao.SimNaoActivity;
import br.com.obroria.sortear.temas.activitys.TemasActivity;
import br.com.obroria.sortear.tutoriais.TutorialActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import app.backup.BitmapDownloadTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Sound, tap intent and channel id are stored in fields but rebuilt on every showNotification
     * call, so no value carries over from one notification to the next.
     */
    public Uri som;
    public PendingIntent pendingIntent;
    public String idCanal = "";
    public static final int FLAG_NENHUMA = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data payload is read, so a message that carries nothing in its data map
        // produces no notification here.
        if (remoteMessage.getData().size() > 0) {
            String titulo = remoteMessage.getData().getOrDefault("title", null);
            String mensagem = remoteMessage.getData().getOrDefault("body", null);
            // The empty-string defaults matter because the checks below and in showNotification
            // call equalsIgnoreCase on activity, link and img_url; title and body may be null.
            String activity = remoteMessage.getData().getOrDefault("activity", "");
            String url = remoteMessage.getData().getOrDefault("link", "");
            String img = remoteMessage.getData().getOrDefault("img_url", "");

            if (!img.equalsIgnoreCase("")) {
                // The image is fetched by BitmapDownloadTask, which gets this service plus the
                // text fields, so nothing is posted from this branch directly.
                new BitmapDownloadTask(this, titulo, mensagem, activity, url).execute(img);
            } else {
                showNotification(titulo, mensagem, activity, url, null);
            }
        }
    }

    /**
     * The activity and url arguments must not be null, because equalsIgnoreCase is called on both;
     * image may be null, and that selects the text-only layout.
     */
    public void showNotification(String titulo, String mensagem, String activity, String url, Bitmap image) {
        idCanal = getString(R.string.default_notification_channel_id);
        som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = null;
        // Matching uses contains in a fixed order and the first hit wins, so "x.NomeActivity"
        // opens NomeActivity. The key "MeusAplicativos" opens AppsActivity. An unknown name leaves
        // intent null.
        if (!activity.equalsIgnoreCase("")) {
            if (activity.contains("MainActivity")) {
                intent = new Intent(this, MainActivity.class);
            } else if (activity.contains("NomeActivity")) {
                intent = new Intent(this, NomeActivity.class);
            } else if (activity.contains("SemrepeticaoActivity")) {
                intent = new Intent(this, SemrepeticaoActivity.class);
            } else if (activity.contains("ImagemActivity")) {
                intent = new Intent(this, ImagemActivity.class);
            } else if (activity.contains("BeltaviaActivity")) {
                intent = new Intent(this, BeltaviaActivity.class);
            } else if (activity.contains("SimNaoActivity")) {
                intent = new Intent(this, SimNaoActivity.class);
            } else if (activity.contains("BackupActivity")) {
                intent = new Intent(this, BackupActivity.class);
            } else if (activity.contains("TutorialActivity")) {
                intent = new Intent(this, TutorialActivity.class);
            } else if (activity.contains("TemasActivity")) {
                intent = new Intent(this, TemasActivity.class);
            } else if (activity.contains("MeusAplicativos")) {
                intent = new Intent(this, AppsActivity.class);
            }

        }
        // A non-empty link overrides any activity match, and the tap opens the URL through
        // ACTION_VIEW instead.
        if (!url.equalsIgnoreCase("")) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }

        // If neither an activity match nor a link is present, the tap falls back to the home
        // screen.
        if (intent == null) {
            intent = new Intent(this, MainActivity.class);
        }
        // Android 12+ requires a mutability flag on every PendingIntent. FLAG_UPDATE_CURRENT makes
        // a PendingIntent that matches on request code 0 and the same intent reuse its slot with
        // refreshed extras.
        int flagIntent = PendingIntent.FLAG_IMMUTABLE;
        pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, flagIntent | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;
        // With a bitmap, the picture is shown expanded. bigLargeIcon(null) hides the large icon in
        // the expanded view, so only the picture appears there.
        if (image != null) {
            notificationBuilder = new NotificationCompat.Builder(this, idCanal)
                    .setSmallIcon(R.drawable.splash)
                    .setContentTitle(titulo)
                    .setContentText(mensagem)
                    .setLargeIcon(image)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon((Bitmap) null))
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            // Without a bitmap, BigTextStyle lets a long message expand instead of being cut to a
            // single line.
            notificationBuilder = new NotificationCompat.Builder(this, idCanal)
                    .setSmallIcon(R.drawable.splash)
                    .setContentTitle(titulo)
                    .setContentText(mensagem)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // "msg" is the value of NotificationCompat.CATEGORY_MESSAGE.
        notificationBuilder.setCategory("msg");
        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(som);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On Android 8+ a notification posted to a channel that does not exist is not shown.
        // Creating a channel that already exists does not reset an importance the user has
        // changed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(idCanal
                    , "canal",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        Random rand = new Random();
        // The id falls in 1000–9998 (nextInt 0 gives 1000, 8998 gives 9998). Each post therefore
        // usually adds a new notification instead of replacing the last one, though two posts can
        // draw the same id.
        notificationManager.notify(rand.nextInt(8999) + 1000, notificationBuilder.build());
    }

    @Override
    public void onDeletedMessages() {
    }
}
