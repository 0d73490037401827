/*
 * Enumerates the reasons an ApiResult error can carry, each constant holding a string code.
 */
package app.trading;

public enum ErrorReason {
    EMPTY_TOKEN("empty_token"),
    NOT_AUTHENTICATED("not_authenticated"),
    HTTP_ERROR("http_error"),
    NETWORK_ERROR("network_error"),
    UNEXPECTED("unexpected");

    /**
     * Set once per constant; for every constant it is the constant name in lower case.
     */
    private final String code;

    private ErrorReason(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
