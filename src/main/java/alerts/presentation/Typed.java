/*
 * Contract for objects that report an int type through getType.
 */
package alerts.presentation;

public interface Typed {
    int getType();
}
