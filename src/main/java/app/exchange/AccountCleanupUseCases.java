package app.exchange;

/**
 * Holds the accounts use case and the connections cache use case.
 */
public final class AccountCleanupUseCases {
    private final AccountsUseCase accountsUseCase;
    private final AccountDataRemover deleteConnectionsCacheUseCase;

    /**
     * Both use cases are stored as passed; the class exposes no methods.
     */
    public AccountCleanupUseCases(AccountsUseCase accountsUseCase, AccountDataRemover deleteConnectionsCacheUseCase) {
        this.accountsUseCase = accountsUseCase;
        this.deleteConnectionsCacheUseCase = deleteConnectionsCacheUseCase;
    }
}
