package ps.intro.flixtv;

import android.content.pm.PackageManager;

/**
 * Where the app talks to: the backend endpoint, and the values that go with each request.
 */
public class AppLinks {

    /**
     * The app's name as it is sent in the user agent.
     */
    public String appTag = Application.getAppContext().getString(R.string.app_name);

    /**
     * The backend endpoint, from the setting "flixtv.server.url"; by default a server on this
     * machine.
     */
    public String getDownloadUrl() {
        return System.getProperty("flixtv.server.url", "http://localhost:8765/");
    }

    /**
     * The app's package name, which is also the key of the request and answer encoding.
     */
    public String getPackageName() {
        return Application.getAppContext().getPackageName();
    }

    public int getVersionCode() {
        try {
            return Application.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
