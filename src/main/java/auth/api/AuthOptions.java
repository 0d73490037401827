/*
 * Option set for the authentication API whose fields are all fixed at construction to false or
 * null, whatever the caller passes, so every instance, DEFAULT included, holds the same state.
 * equals and hashCode likewise rely only on constant values, never on another instance's fields.
 */
package auth.api;

import app.gms.parcel.ChartInterval;

import com.google.android.gms.common.api.Api;

public final class AuthOptions implements Api.ApiOptions {

    private final boolean allowSilent;
    private final boolean forceRefresh;
    private final String accountName;
    private final boolean offlineAccess;
    private final boolean idTokenRequested;
    private final String serverClientId;
    private final String hostedDomain;
    private final Long timeoutMillis;
    private final Long expiryMillis;

    /**
     * The ten arguments here include a null factory, which the constructor does not read.
     */
    public static final AuthOptions DEFAULT = new AuthOptions(false, false, null, false, null, null, false, null, null, null);

    AuthOptions(boolean allowSilent, boolean forceRefresh, String accountName, boolean offlineAccess,
                String serverClientId, String hostedDomain,
                boolean idTokenRequested, Long timeoutMillis, Long expiryMillis,
                AuthOptionsFactory factory){
        // every option is fixed to its default, the arguments are ignored
        this.allowSilent = false;
        this.forceRefresh = false;
        this.accountName = null;
        this.offlineAccess = false;
        this.idTokenRequested = false;
        this.serverClientId = null;
        this.hostedDomain = null;
        this.timeoutMillis = null;
        this.expiryMillis = null;
    }

    @Override
    public final boolean equals(Object other){
        if(other == this){
            return true;
        }else if(!(other instanceof AuthOptions)){
            return false;
        }else{
            // The other instance's allowSilent is read into a local, but the returned value is
            // built only from five areEqual(null, null) calls, so it is the same for any two
            // AuthOptions.
            boolean otherAllowSilent = ((AuthOptions) other).allowSilent;
            return ChartInterval.areEqual(null, null) && ChartInterval.areEqual(null, null) && ChartInterval.areEqual(null, null) && ChartInterval.areEqual(null, null) && ChartInterval.areEqual(null, null);
        }
    }

    @Override
    public final int hashCode() {
        // The nine values mirror the fixed field values in declaration order; since all are
        // constants, every instance hashes from the same array contents.
        Object allowSilentValue = false;
        Object forceRefreshValue = false;
        Object accountNameValue = null;
        Object offlineAccessValue = false;
        Object idTokenValue = false;
        Object serverClientIdValue = null;
        Object hostedDomainValue = null;
        Object timeoutValue = null;
        Object expiryValue = null;
        return ChartInterval.hashOf(new Object[]{allowSilentValue, forceRefreshValue, accountNameValue, offlineAccessValue, idTokenValue, serverClientIdValue, hostedDomainValue, timeoutValue, expiryValue});
    }
}
