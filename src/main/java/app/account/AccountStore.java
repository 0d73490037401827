package app.account;

import C8.e_2;

import com.syvaria.local.AccountData;

import ma.i_2;

/**
 * Every method except accountsFlow takes a continuation and returns Object.
 */
public interface AccountStore {
    i_2 accountsFlow();

    Object deleteAccount(AccountData accountData, e_2 continuation);

    Object getAccounts(e_2 continuation);

    Object saveAccount(AccountData accountData, e_2 continuation);
}
