/*
 * Stand-in for the source of the phone's FCM registration token. On a phone,
 * FirebaseMessaging.getToken() gets the token from Firebase Installations and Google Play services
 * (Firebase's servers), which cannot be reached here, so the task would never give one. This
 * Robolectric shadow answers getToken() with a token of its own, one per phone (per process), made
 * the way FCM makes one per app installation; everything after the token (the app's own
 * registration with its backend) runs unchanged. The host installs it (robolectric.properties).
 */
package firebase

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FirebaseMessaging::class)
class FirebaseTokenStandIn {
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(token)

    companion object {
        /** The token this phone's app gets from Firebase. */
        @JvmStatic
        val token: String = "fcm-standin-" + UUID.randomUUID().toString().replace("-", "")
    }
}
