/*
 * Holds two int bounds and a step, all fixed at construction.
 */
package range;

public class IntSpan {
    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public String toString() {
        // The step is left out, so 1, 9, 2 prints as 1..9.
        return first + ".." + last;
    }
}
