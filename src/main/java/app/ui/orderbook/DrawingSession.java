/*
 * Runs a token-scoped drawing session between the app and a remote chart surface that receives
 * JSON commands through a sender function. startSession issues a fresh UUID token. activate,
 * acceptSnapshot, applyRemoteUpdate and endSession ignore calls that carry any other token, so
 * callbacks from an older session have no effect. Snapshots are kept as JSON text: receiveSnapshot
 * installs one from outside and pushes it as a restore command, deferred until activation if the
 * session is inactive. acceptSnapshot records one coming from the session and hands it to
 * persistSnapshot. The active flag and the current selection are Compose state, and the
 * state-changing methods synchronize on the instance.
 */
package app.ui.orderbook;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

public final class DrawingSession {
    /**
     * Null before startSession and after endSession; sendWithToken sends nothing while it is null.
     */
    private String activeToken;

    /**
     * Set by startSession and cleared by endSession; commands are dropped while it is null.
     */
    private Function1<? super JSONObject, Unit> commandSender;

    // Set when a snapshot arrives while the session is inactive; it is restored on activation.
    private boolean restorePending;

    /**
     * Invoked only by acceptSnapshot, with each new valid snapshot string.
     */
    private final Function1<? super String, Unit> persistSnapshot;

    private final MutableState<Boolean> active;

    private final MutableState<ChartDrawingSelection> currentDrawing;

    /**
     * Compared as plain text, so JSON with the same content but different spacing counts as a new
     * snapshot.
     */
    private String lastSnapshot;

    public DrawingSession(String lastSnapshot, Function1<? super String, Unit> persistSnapshot) {
        this.persistSnapshot = persistSnapshot;
        currentDrawing = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        active = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        // An initial snapshot that is not valid JSON is discarded.
        if (lastSnapshot != null) {
            try {
                // The parsed object is discarded; building it serves only as a validity check.
                new JSONObject(lastSnapshot);
            } catch (Throwable e) {
                lastSnapshot = null;
            }
        }
        this.lastSnapshot = lastSnapshot;
    }

    public DrawingSession(String lastSnapshot, Function1<? super String, Unit> persistSnapshot, int mask,
            DefaultConstructorMarker marker) {
        // Bit 1 of mask replaces lastSnapshot with null, and bit 2 replaces persistSnapshot with a
        // no-op. For example, mask 3 behaves like new DrawingSession(null, no-op).
        this((mask & 1) != 0 ? null : lastSnapshot, (mask & 2) != 0 ? it -> Unit.INSTANCE : persistSnapshot);
    }

    public ChartDrawingSelection getCurrentSelection() {
        return currentDrawing.getValue();
    }

    public boolean isActive() {
        return active.getValue();
    }

    private void setActive(boolean value) {
        active.setValue(value);
    }

    private void setCurrentDrawing(ChartDrawingSelection value) {
        currentDrawing.setValue(value);
    }

    /**
     * Parses the stored text on each call, so changing the returned object does not change
     * lastSnapshot.
     */
    public synchronized JSONObject getSavedSnapshot() throws JSONException {
        String json = lastSnapshot;
        return json != null ? new JSONObject(json) : null;
    }

    /**
     * Replacing the token makes the previous session's later calls fail their token checks. The
     * new session starts inactive, with no selection and no pending restore, so a snapshot
     * deferred before this call is no longer restored on activate.
     */
    public synchronized String startSession(Function1<? super JSONObject, Unit> send) {
        String token = UUID.randomUUID().toString();
        activeToken = token;
        restorePending = false;
        commandSender = send;
        setCurrentDrawing(null);
        setActive(false);
        return token;
    }

    public synchronized void activate(String token) {
        if (!Objects.equals(token, activeToken)) {
            return;
        }
        setActive(true);
        // The flag is cleared before the restore command is sent, so a deferred snapshot is sent
        // only once.
        if (restorePending) {
            restorePending = false;
            restoreSnapshot();
        }
    }

    public synchronized void receiveSnapshot(String json) {
        // An unchanged snapshot returns early and keeps the current selection.
        if (Objects.equals(json, lastSnapshot)) {
            return;
        }
        try {
            new JSONObject(json);
        } catch (Throwable e) {
            return;
        }
        lastSnapshot = json;
        setCurrentDrawing(null);
        // If the session is inactive, the flag stays set and activate sends the restore later. If
        // it is active, the restore goes out immediately.
        restorePending = !isActive();
        if (isActive()) {
            restoreSnapshot();
        }
    }

    public synchronized void acceptSnapshot(String token, String json) {
        // Rejected while a restore is pending, so a snapshot reported by the session before the
        // received one is applied cannot overwrite it. An identical string is not persisted again.
        if (!Objects.equals(token, activeToken) || restorePending || Objects.equals(json, lastSnapshot)) {
            return;
        }
        try {
            new JSONObject(json);
        } catch (Throwable e) {
            return;
        }
        lastSnapshot = json;
        persistSnapshot.invoke(json);
    }

    /**
     * Returns true when the selection is set, or when it is cleared by the literal text "null".
     * Returns false for a stale token or any failed parse or check, leaving the current selection
     * unchanged.
     */
    public synchronized boolean applyRemoteUpdate(String token, String json) {
        if (!Objects.equals(token, activeToken)) {
            return false;
        }
        if (Objects.equals(json, "null")) {
            setCurrentDrawing(null);
            return true;
        }
        ChartDrawingSelection selection;
        try {
            JSONObject root = new JSONObject(json);
            long revision = root.getLong("revision");
            String drawingId = root.getString("drawingId");
            String color = root.getString("color");
            // Linear search for the LineStyle whose wire value equals the "lineStyle" field. No
            // match throws, which the catch below turns into false.
            Iterator<LineStyle> styles = LineStyle.getEntries().iterator();
            LineStyle lineStyle;
            do {
                if (!styles.hasNext()) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                lineStyle = styles.next();
            } while (!Objects.equals(lineStyle.getWireValue(), root.getString("lineStyle")));
            int lineWidth = root.getInt("lineWidth");
            // Only widths 1 to 4 are accepted, the same range sendLineWidth allows. For example, a
            // width of 5 makes the call return false.
            if (1 > lineWidth || lineWidth >= 5) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            boolean draft = root.getBoolean("isDraft");
            selection = new ChartDrawingSelection(token, revision, drawingId, color, lineStyle, lineWidth, draft);
        } catch (Throwable e) {
            selection = null;
        }
        if (selection == null) {
            return false;
        }
        setCurrentDrawing(selection);
        return true;
    }

    /**
     * Begin is the only command gated on the active flag; the other send methods need only a token
     * and a sender.
     */
    public void sendBegin(ChartToolType tool) {
        try {
            if (!isActive()) {
                return;
            }
            sendWithToken(new JSONObject().put("type", "begin").put("tool", tool.getWireValue()));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public void sendCancel() {
        try {
            sendWithToken(new JSONObject().put("type", "cancel"));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public void sendDelete(ChartDrawingSelection selection) {
        try {
            sendForDrawing(selection, new JSONObject().put("type", "delete"));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public void sendColor(ChartDrawingSelection selection, String color) {
        try {
            sendStyle(selection, new JSONObject().put("color", color));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public void sendLineStyle(ChartDrawingSelection selection, LineStyle style) {
        try {
            sendStyle(selection, new JSONObject().put("lineStyle", style.getWireValue()));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A width outside 1 to 4, such as 0 or 5, sends nothing and raises no error.
     */
    public void sendLineWidth(ChartDrawingSelection selection, int width) {
        try {
            if (1 <= width && width < 5) {
                sendStyle(selection, new JSONObject().put("lineWidth", width));
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Leaves lastSnapshot in place, so the next session can still read it through
     * getSavedSnapshot.
     */
    public synchronized void endSession(String token) {
        if (!Objects.equals(token, activeToken)) {
            return;
        }
        activeToken = null;
        commandSender = null;
        setCurrentDrawing(null);
        setActive(false);
    }

    /**
     * A style command carries only the changed key, plus type, drawingId, revision and token.
     */
    private void sendStyle(ChartDrawingSelection selection, JSONObject updates) throws JSONException {
        sendForDrawing(selection, updates.put("type", "style"));
    }

    // Commands are only sent for the drawing that is currently selected.
    private void sendForDrawing(ChartDrawingSelection selection, JSONObject command) throws JSONException {
        // Token, revision and drawingId must all match. A selection held from an earlier revision
        // or session therefore sends nothing.
        ChartDrawingSelection current = getCurrentSelection();
        if (current != null
                && Objects.equals(current.getToken(), selection.getToken())
                && current.getRevision() == selection.getRevision()
                && Objects.equals(current.getDrawingId(), selection.getDrawingId())) {
            sendWithToken(command.put("drawingId", selection.getDrawingId()).put("revision", selection.getRevision()));
        }
    }

    private void sendWithToken(JSONObject command) throws JSONException {
        // Adds the token to the command object itself before passing it to the sender.
        String token = activeToken;
        if (token != null) {
            Function1<? super JSONObject, Unit> sender = commandSender;
            if (sender != null) {
                sender.invoke(command.put("token", token));
            }
        }
    }

    private void restoreSnapshot() {
        try {
            String json = lastSnapshot;
            if (json != null) {
                // The stored text is parsed again and nested as an object under "snapshot", not as
                // a string.
                sendWithToken(new JSONObject().put("type", "restore").put("snapshot", new JSONObject(json)));
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
