package app.account;

import kotlin.coroutines.Continuation;

import com.syvaria.local.AccountData;

import kotlinx.coroutines.flow.Flow;

/**
 * Every method except accountsFlow takes a continuation and returns Object.
 */
public interface AccountStore {
    Flow accountsFlow();

    Object deleteAccount(AccountData accountData, Continuation continuation);

    Object getAccounts(Continuation continuation);

    Object saveAccount(AccountData accountData, Continuation continuation);
}
