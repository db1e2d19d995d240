/*
 * Reads a TextView's break strategy and hyphenation frequency, two getters that exist from API 23.
 */
package textcompat;

import android.widget.TextView;

public final class TextApi23 {
    public static int getBreakStrategy(TextView view) {
        return view.getBreakStrategy();
    }

    public static int getHyphenationFrequency(TextView view) {
        return view.getHyphenationFrequency();
    }
}
