/*
 * Holds the Context for the device-info channel and an ordered, unmodifiable list of system
 * property names.
 */
package host;

import java.util.List;

import android.content.Context;

public class DeviceInfoChannel {
    public static final List<String> propertyKeys =
            List.of("ro.product.marketname", "ro.product.vendor.marketname", "ro.config.marketing_name");

    public final Context context;

    public DeviceInfoChannel(Context context) {
        this.context = context;
    }
}
