/*
 * Stand-in for the phone's push service (Google Play services' Firebase installations and Firebase
 * Cloud Messaging), which cannot be reached here: Robolectric shadows of FirebaseInstallations.getId
 * and FirebaseMessaging.getToken, which need their packages instrumented (instrumentedPackages
 * "com.google.firebase.installations" and "com.google.firebase.messaging" beside the shadows in a
 * @Config). As the service does, it gives each installation of the app an id and a push token,
 * made on the first request and kept in the app's no-backup files until its data is cleared.
 * The phone runner (Phone.kt) and the app tests (ElizaAppTest) use it.
 */
package standin.runner

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Both shadows return already completed Tasks, where the Firebase services complete theirs later
 * from the network; each value is a random UUID with its dashes removed.
 */
object PushService {

    /** This installation's id. */
    fun installationId(): String = kept("installation-id")

    /** The push token issued to this installation. */
    fun token(): String = kept("token")

    private fun kept(name: String): String {
        val file = File(RuntimeEnvironment.getApplication().noBackupFilesDir, "push-service-$name")
        if (!file.exists()) file.writeText(UUID.randomUUID().toString().replace("-", ""))
        return file.readText()
    }
}

@Implements(FirebaseInstallations::class)
class PushServiceInstallations {
    @Implementation
    fun getId(): Task<String> = Tasks.forResult(PushService.installationId())
}

@Implements(FirebaseMessaging::class)
class PushServiceMessaging {
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(PushService.token())
}
