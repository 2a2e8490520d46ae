/*
 * On any broadcast it receives, opens LoginActivity, but only when the SP_VAR_AUTORUN_ON_BOOT
 * preference is true (default false); the intent's contents are ignored.
 */
package ps.intro.flixtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ps.intro.flixtvtv.ui.activity.LoginActivity;

public class AppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent ignoredIntent) {

        if (AppHelper.getPrefs(Application.getAppContext()).getBoolean("SP_VAR_AUTORUN_ON_BOOT", false)) {
            Intent loginIntent = new Intent(Application.getAppContext(), LoginActivity.class);
            // Needed because the activity is started from the application context, not from an
            // activity.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Application.getAppContext().startActivity(loginIntent);
        }
    }
}
