/*
 * Static pass-throughs for API 29 app op checks: the context's op package name, its AppOpsManager,
 * and an op check for a uid and package.
 */
package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

// App op checks from API 29
public final class AppOpsApi29 {
    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static AppOpsManager getSystemService(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    // A missing manager counts as ignored (1).
    public static int checkOpNoThrow(AppOpsManager appOps, String op, int uid, String packageName) {
        // A null from getSystemService can be passed straight in.
        if(appOps == null) {
            return AppOpsManager.MODE_IGNORED;
        }

        return appOps.checkOpNoThrow(op, uid, packageName);
    }
}
