// Stand-in for android.support.v4.app.ActivityCompat (Android support library v4): only the
// members the SDK calls, done through the Android framework.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

	/** Asks the framework for the permissions; the answer reaches the activity's onRequestPermissionsResult. */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Below M this does nothing; the support library still reports the grant state to the
		// activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		}
	}
}
