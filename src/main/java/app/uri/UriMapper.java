package app.uri;

/**
 * Maps data to an intermediate data type.
 *
 * @see StringUriMapper
 * @see ResourceUriMapper
 * @see FileUriMapper
 */
public interface UriMapper<T> {

    /** Return 'true' if this instance can handle the given data. */
    default boolean canHandle(T data) {
        // Accepts any data by default; implementations narrow this by overriding.
        return true;
    }

    /** Convert the data to an intermediate data type. */
    Object map(T data);
}
