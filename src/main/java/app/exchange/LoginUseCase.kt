package app.exchange;

import kotlin.coroutines.Continuation;
import trading.api.OrderCancelClient;

public final class LoginUseCase {
    private final OrderCancelClient loginRepository;

    public LoginUseCase(OrderCancelClient loginRepository) {
        this.loginRepository = loginRepository;
    }

    /**
     * The three credentials are forwarded unchanged, and the result is returned as is.
     */
    public final Object login(String apiKey, String apiSecret, String passphrase, Continuation continuation) {
        return loginRepository.cancelOrderForSymbol(apiKey, apiSecret, passphrase, continuation);
    }
}
