/*
 * Holds the Context for the app-listing channel and turns a Drawable icon into PNG bytes.
 */
package host;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppsChannel {
    public final Context context;

    public AppsChannel(Context context) {
        this.context = context;
    }

    public static byte[] iconToPng(Drawable drawable) {
        // Drawables without an intrinsic size report -1, so each side is clamped to at least one
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap, so the drawable is scaled to fill it.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
