/*
 * Looks up two display strings through the app-wide component by resource id. They are fetched
 * again on each call, so they follow the current resources.
 */
package app.trading2;

import app.base.AppComponent;

import app.resources2.ResourceIds;

public abstract class Labels {

    public static final String getPrimaryString() {
        String string = AppComponent.getInstance().getString(ResourceIds.primary_label);
        return string;
    }

    public static final String getSecondaryString() {
        String string = AppComponent.getInstance().getString(ResourceIds.secondary_label);
        return string;
    }
}
