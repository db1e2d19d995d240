package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

// App op checks from API 23
public final class o_2 {
    public static String b(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int c(AppOpsManager appOps, String op, String packageName) {
        return appOps.noteProxyOpNoThrow(op, packageName);
    }

    public static <T> T d(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
