/*
 * Offers one static init method whose body does nothing.
 */
package compat.view;

public abstract class EmptyCompat {
    public static void init() {
        
    }
}
