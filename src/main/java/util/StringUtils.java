/*
 * Builds a StringBuilder from three pieces in order, so 5 with "(" and ")" gives "(5)". A null
 * first piece or prefix throws NullPointerException from the StringBuilder constructor, while
 * later nulls append "null".
 */
package util;

public final class StringUtils {
    // prefix, value, suffix
    public static StringBuilder joinIntToBuilder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder joinToBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
