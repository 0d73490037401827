package trading.api;

import app.trading.LeverageResult;
import app.trading.Outcome;

import com.domain.exception.ValidateException;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

/**
 * Only requestLeverage is abstract. Every other member defaults to a null, fixed or "not
 * supported" result, so a provider without futures leverage needs to implement only
 * requestLeverage.
 */
public interface LeverageClient {
    Object requestLeverage(String str, String str2, Continuation continuation);

    /**
     * The private key goes in the first argument and the public key in the second. Keep that order
     * when implementing requestLeverage.
     */
    static Object queryLeverage(LeverageClient $this, CredentialsSource.Credentials credentials, Continuation continuation) {
        return $this.requestLeverage(credentials.getPrivateKey(), credentials.getPublicKey(), continuation);
    }

    default Object getLeverage(CredentialsSource.Credentials credentials, Continuation continuation) {
        return queryLeverage(this, credentials, continuation);
    }

    /**
     * This routes to getLeverageOrNull, which by default returns null whatever credentials are
     * given.
     */
    static Object fetchLeverage(LeverageClient $this, CredentialsSource.Credentials credentials, Continuation continuation) {
        return $this.getLeverageOrNull(credentials.getPrivateKey(), credentials.getPublicKey(), continuation);
    }

    default Object fetchLeverageFromCredentials(CredentialsSource.Credentials credentials, Continuation continuation) throws ValidateException {
        return fetchLeverage(this, credentials, continuation);
    }

    static Object getNoLeverage(LeverageClient $this, String str, String str2, Continuation continuation) {
        return null;
    }

    default Object getLeverageOrNull(String str, String str2, Continuation continuation) {
        return getNoLeverage(this, str, str2, continuation);
    }

    /**
     * Returns Unit.INSTANCE without calling the client.
     */
    static Object getDefaultLeverage(LeverageClient $this, Continuation continuation) {
        return Unit.INSTANCE;
    }

    default Object getDefaultLeverageInfo(Continuation continuation) {
        return getDefaultLeverage(this, continuation);
    }

    /**
     * The exception is returned as a value, not thrown, so callers must inspect the result type.
     */
    static Object rejectLeverageChange(LeverageClient $this, String str, String str2, Continuation continuation) {
        return new LeverageResult.UnsupportedFeatureException("Futures leverage is not supported for this account provider");
    }

    default Object rejectLeverage(String str, String str2, Continuation continuation) {
        return rejectLeverageChange(this, str, str2, continuation);
    }

    /**
     * The default returns an Outcome.OutcomeError, a different result type from
     * rejectLeverageChange.
     */
    static Object rejectLeverageSet(LeverageClient $this, String str, String str2, int i, Continuation continuation) {
        return new Outcome.OutcomeError("Futures leverage is not supported for this account provider");
    }

    default Object setLeverage(String str, String str2, int i, Continuation continuation) {
        return rejectLeverageSet(this, str, str2, i, continuation);
    }
}
