/*
 * Sets or clears FLAG_SECURE on an activity's window, which keeps its content out of screenshots
 * and off non-secure displays. The holder's value must be an Activity, or run throws
 * ClassCastException.
 */
package host;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import util.ValueHolder;

public class SecureFlagSetter implements Runnable {
    public final boolean secure;
    public final ValueHolder activity;

    public SecureFlagSetter(boolean secure, ValueHolder activity) {
        this.secure = secure;
        this.activity = activity;
    }

    @Override
    public void run() {
        Window window = ((Activity) activity.value).getWindow();
        if (secure) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
