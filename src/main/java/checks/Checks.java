/*
 * Returns a non-negative int unchanged; a negative one throws IllegalArgumentException without a
 * message.
 */
package checks;

public final class Checks {
    public static int requireNonNegative(int value) {
        if(value < 0) {
            throw new IllegalArgumentException();
        }

        return value;
    }
}
