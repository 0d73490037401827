package trading.api;

import kotlinx.coroutines.flow.StateFlow;

import kotlin.coroutines.Continuation;

/**
 * start, stop and invalidate return immediately. Only refreshState suspends.
 */
public interface StateHolder {
    StateFlow getState();

    void invalidate();

    Object refreshState(Continuation continuation);

    void start();

    void stop();
}
