/*
 * Pin pad entry contract: an int type plus a text value that defaults to empty.
 */
package alerts.presentation;

public interface PinItem {
    int getType();

    default String getValue() {
        return "";
    }
}
