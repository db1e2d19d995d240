/*
 * An empty class with no fields or methods, used as a type in signatures.
 */
package future;

public class FutureListener {
}
