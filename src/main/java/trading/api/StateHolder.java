package trading.api;

import ma.P_2;

import C8.e_2;

/**
 * start, stop and invalidate return immediately. Only refreshState suspends.
 */
public interface StateHolder {
    P_2 getState();

    void invalidate();

    Object refreshState(e_2 continuation);

    void start();

    void stop();
}
