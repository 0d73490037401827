/*
 * Value holder pairing a request path with its body map; equals, hashCode and toString all use
 * both fields.
 */
package exchange.telrevex;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Path and request body of a Telrevex order command.
 */
public final class OrderCommand {
    private final Map<String, Object> body;
    private final String path;

    public OrderCommand(String path, Map<String, Object> body) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(body, "body");
        this.path = path;
        // The map is kept by reference, so later changes by the caller show through getBody and
        // change equals and hashCode results.
        this.body = body;
    }

    public final Map<String, Object> getBody() {
        return this.body;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderCommand)) {
            return false;
        }
        OrderCommand orderCommand = (OrderCommand) other;
        return Intrinsics.areEqual(this.path, orderCommand.path) && Intrinsics.areEqual(this.body, orderCommand.body);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * path hash + body hash, so commands equal under equals
        // always hash alike.
        return (this.path.hashCode() * 31) + this.body.hashCode();
    }

    @Override
    public String toString() {
        return "TelrevexOrderCommand(path=" + this.path + ", body=" + this.body + ')';
    }
}
