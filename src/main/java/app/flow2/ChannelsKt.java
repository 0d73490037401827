/*
 * Helpers over Flow values. findLast hands each item to collectWhile with a callback that records
 * an active item in a ChannelHolder, then returns what the holder contains. createChannel pairs a
 * FrameClock and a Transform in a ChannelCollector.
 */
package app.flow2;

import functions.SuspendFunction1;

import runtime.ChannelHolder;

import kotlinx.coroutines.channels.Channel;
import streams.CollectorsKt;
import kotlinx.coroutines.flow.Flow;

public abstract class ChannelsKt {
    public static final Flow lastMatching(Flow flow) {
        return findLast(flow);
    }

    private static final Flow findLast(Flow flow) {
        final ChannelHolder channelHolder = new ChannelHolder();
        CollectorsKt.collectWhile(flow, new SuspendFunction1() {
            @Override
            public final Object invoke(Object obj) {
                return ChannelsKt.lastMatching$lambda$49(channelHolder, (Flow) obj);
            }
        });
        // Only the callback writes the holder, so this is the item it recorded when it returned
        // false.
        return (Flow) channelHolder.value;
    }

    // Records the first active entry and stops the walk there
    private static final Boolean lastMatching$lambda$49(ChannelHolder channelHolder, Flow flow) {
        boolean z;
        // Returning true keeps the walk going past items whose context is inactive.
        if (flow.context().isActive()) {
            channelHolder.value = flow;
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    public static final Channel createChannel(FrameClock frameClock, Transform transform) {
        return new ChannelCollector(frameClock, transform);
    }
}
