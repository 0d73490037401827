package trading.api;

import C8.e_2;

public interface TimeClient {
    Object getServerTime2(e_2 continuation);

    Object getTime2(e_2 continuation);

    /**
     * Unlike the two getters, this takes a long argument.
     */
    Object syncTime(long j, e_2 continuation);
}
