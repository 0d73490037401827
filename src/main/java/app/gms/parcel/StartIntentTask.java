/*
 * Task that, when run, starts the stored intent for a result through the host with request code 2.
 * It does nothing if the intent is null.
 */
package app.gms.parcel;

import android.content.Intent;

import app.gms.api.ActivityResultHost;

final class StartIntentTask extends ComposerTracing {
    final Intent intent;
    final ActivityResultHost host;

    StartIntentTask(Intent intent, ActivityResultHost host, int i) {
        this.intent = intent;
        this.host = host;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if (intent != null) {
            this.host.startActivityForResult(intent, 2);
        }
    }
}
