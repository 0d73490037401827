package app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.trading2.NotificationTargetKt
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.syvaria.trading.R
import com.syvaria.trading.ui.activity.MainActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import session.SessionManager

/**
 * The app's Firebase Messaging service: a refreshed token is registered with the backend, and a
 * message shown while the app runs is posted on the channel of its kind; its tap opens MainActivity
 * with the message's target (symbol, exchange, section), which the session view model opens.
 */
class PushMessagingService : FirebaseMessagingService() {
    private val registrar: PushTokenRegistrar by inject()
    private val stateLogger: PushStateLogger by inject()
    private val session: SessionManager by inject()

    override fun onNewToken(token: String) {
        stateLogger.logStateChange(StateSyncSource.TOKEN_REFRESH)
        // On the session's scope, as the navigation screen's registration: a signed-out app has no
        // user to register the token for, and the next sign-in registers it.
        session.scope?.launch {
            if (session.isSignedIn) registrar.registerPushToken(token, RegistrationSource.TOKEN_REFRESH)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val notification = message.notification ?: return
        // Legacy team ids go to their "_v2" channels, none to the default one; the channels carry the sounds.
        val channelId = NotificationChannels.INSTANCE.resolveChannelId(this, notification.channelId)
        NotificationChannels.INSTANCE.ensureChannel(this, channelId)
        val id = (message.messageId ?: System.currentTimeMillis().toString()).hashCode()
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        NotificationTargetKt.putTargetExtras(intent, message.data["symbol"], message.data["exchange"], message.data["section"])
        val tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val posted = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build()
        getSystemService(NotificationManager::class.java)?.notify(id, posted)
    }
}
