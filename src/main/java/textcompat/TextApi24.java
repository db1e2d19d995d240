/*
 * Gets the ICU decimal format symbols for a locale, an API 24 class.
 */
package textcompat;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public final class TextApi24 {
    public static DecimalFormatSymbols getDecimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
