/*
 * Static pass-throughs to API 23 calls: mapping a permission to its app op name, noting a proxied
 * op without throwing, and fetching a system service by class.
 */
package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

// App op checks from API 23
public final class AppOpsApi23 {
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteProxyOpNoThrow(AppOpsManager appOps, String op, String packageName) {
        return appOps.noteProxyOpNoThrow(op, packageName);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
