package trading.api;

import kotlin.coroutines.Continuation;

public interface TimeClient {
    Object getServerTime2(Continuation continuation);

    Object getTime2(Continuation continuation);

    /**
     * Unlike the two getters, this takes a long argument.
     */
    Object syncTime(long j, Continuation continuation);
}
