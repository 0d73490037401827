/*
 * Converts an ApiKeyInfoResult into ApiKeyExpirationInfo, copying the deadline day, expiry time
 * and creation time across unchanged; toApiKeyInfo only delegates to the private builder.
 */
package app.bybit.trading;

import app.trading.ApiKeyExpirationInfo;

import com.selrolin.model.response.ApiKeyInfoResult;

import org.jetbrains.annotations.NotNull;

public abstract class ApiKeyInfoMapper {
	@NotNull
	public static final ApiKeyExpirationInfo toApiKeyInfo(@NotNull ApiKeyInfoResult result) {
		return buildApiKeyInfo(result);
	}

	private static final ApiKeyExpirationInfo buildApiKeyInfo(ApiKeyInfoResult response) {
		// mask 8 leaves the fourth argument at its default value
		return new ApiKeyExpirationInfo(response.getDeadlineDay(), response.getExpiredAt(), response.getCreatedAt(), false, 8, null);
	}
}
