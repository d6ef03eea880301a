package io.flutter.embedding.engine.renderer;

import android.content.pm.PackageManager;

public final class c_2 {
    public static PackageManager.ResolveInfoFlags c() {
        return PackageManager.ResolveInfoFlags.of(0);
    }
}
