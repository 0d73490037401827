/*
 * Holds the state of the notification list screen: a ViewState and the notification records to
 * show. copy and copy$default produce a modified instance. Equality covers both fields, so states
 * with equal view state and equal lists compare equal.
 */
package alerts.presentation;

import com.core.presentation.ViewState;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationsUiState {
    /**
     * Held as a raw List and handed out by getNotifications as List<NotificationUiData>, so
     * callers rely on the constructor having been given NotificationUiData elements.
     */
    private final List notifications;
    private final ViewState viewState;

    public NotificationsUiState(ViewState viewState, List notifications) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        Intrinsics.checkNotNullParameter(notifications, "notifications");
        this.viewState = viewState;
        this.notifications = notifications;
    }

    /**
     * Bit 1 of mask replaces viewState with ViewState.Empty.INSTANCE. Bit 2 replaces list with
     * CollectionsKt.emptyList(). When a bit is set, the passed value is ignored.
     */
    public NotificationsUiState(ViewState viewState, List list, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? ViewState.Empty.INSTANCE : viewState, (mask & 2) != 0 ? CollectionsKt.emptyList() : list);
    }

    /**
     * Set bits keep the current value: 1 keeps viewState and 2 keeps notifications. The
     * constructor reads the same bits the other way and substitutes defaults. copy$default(s, v,
     * l, 3, null) returns an equal copy of s whatever v and l are.
     */
    public static NotificationsUiState copy$default(NotificationsUiState notificationsUiState, ViewState viewState, List list, int mask, Object obj) {
        if ((mask & 1) != 0) {
            viewState = notificationsUiState.viewState;
        }
        if ((mask & 2) != 0) {
            list = notificationsUiState.notifications;
        }
        return notificationsUiState.copy(viewState, list);
    }

    public final NotificationsUiState copy(ViewState viewState, List notifications) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        Intrinsics.checkNotNullParameter(notifications, "notifications");
        return new NotificationsUiState(viewState, notifications);
    }

    public final List<NotificationUiData> getNotifications() {
        return this.notifications;
    }

    public final ViewState getViewState() {
        return this.viewState;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NotificationsUiState)) {
            return false;
        }
        NotificationsUiState notificationsUiState = (NotificationsUiState) other;
        // ViewState is compared through equals rather than identity.
        if (!Intrinsics.areEqual(this.viewState, notificationsUiState.viewState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.notifications, notificationsUiState.notifications)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return (this.viewState.hashCode() * 31) + this.notifications.hashCode();
    }

    public String toString() {
        return "NotificationsUiState(viewState=" + this.viewState + ", notifications=" + this.notifications + ")";
    }
}
