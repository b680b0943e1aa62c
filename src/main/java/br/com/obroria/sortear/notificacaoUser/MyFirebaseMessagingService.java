package br.com.obroria.sortear.notificacaoUser;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.home.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;

import d.i.b.k_2;
import d.i.b.l;

import f.e.d.u.f0;

/**
 * Turns each incoming push into a single system notification that opens MainActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void h(String s) {
    }

    @Override
    public void f(f0 remoteMessage) {
        // Only messages where t() is non-null produce a notification; any other message is dropped
        // silently.
        if (remoteMessage.t() != null){
            String title = remoteMessage.t().a;
            String body = remoteMessage.t().b;

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.splash);

            // This id must match the channel created below on API 26+. Otherwise the notification
            // has no valid channel there.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ONE_SHOT lets the intent fire only once, and request code 0 means every
            // notification shares one PendingIntent slot.
            PendingIntent pendingIntent =PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);


            //Montando a notificacao
            l notification = new l(this,channelId);
            notification.t.icon = R.drawable.triste;                        //icone da notificacao
            notification.e(title);                                //Titulo da notificao
            notification.d(body);                                  //texto da notificao
            notification.f(icon);
            k_2 style = new k_2();
            style.e = l.b(body);                             //texto da notificao
            style.b_3 = l.b(title);                     //Titulo da notificao
            style.c = l.b(getString(R.string.notificacao));
            style.d_4  = true;
            notification.h(style);
            notification.j = 1;
            notification.n = "msg";

            //Opcoes da notificacao: som e intent
            notification.c(true);                   //removemos a notificao depois de clicarmos
            notification.g(uri);                     //Configuando o som da notificao padrao
            notification.g = pendingIntent;                          // abir a Activity

            //Agora vamos configurar como ler um notificao
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            //Verificando se o SDK do android e igual ou maior que 26, oreo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // NotificationChannel exists only from API 26. Creating an already existing
                // channel id again leaves the channel as it was.
                NotificationChannel channel = new NotificationChannel(channelId,"canal",NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(channel);
            }

            //aqui criamos a notificao
            notificationManager.notify(0,notification.a());
        }
    }
}
