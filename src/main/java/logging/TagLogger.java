/*
 * Logs formatted messages under one fixed tag through android.util.Log. forTag makes an instance,
 * and log runs String.format and then appends the throwable's stack trace on a new line when one
 * is given.
 */
package logging;

import android.util.Log;

public final class TagLogger {
    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger forTag(String tag) {
        return new TagLogger(tag);
    }

    public void log(int priority, Throwable throwable, String format, Object... args) {
        String message = String.format(format, args);
        if(throwable != null) {
            message += "\n" + Log.getStackTraceString(throwable);
        }

        Log.println(priority, tag, message);
    }
}
