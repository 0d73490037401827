package app.bybit.trading;

import ja.A0_2;

import java.util.concurrent.atomic.AtomicReference;

import ma.F_2;

import app.exchange.ExpiredKeyEntry;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import trading.api.CredentialsSource;

/**
 * Holder for one account stream. Every field is set once at construction; only the value inside
 * connectionState can change afterwards.
 */
final class AccountStreamEntry {
	@NotNull
	private final CredentialsSource.Credentials credentials;
	@NotNull
	private final F_2 flow;
	@NotNull
	private final A0_2 job;
	@NotNull
	private final AtomicReference connectionState;
	@NotNull
	private final ExpiredKeyEntry credentialRequest;

	public AccountStreamEntry(CredentialsSource.Credentials credentials, F_2 flow, A0_2 job, AtomicReference connectionState, ExpiredKeyEntry credentialRequest) {
		this.credentials = credentials;
		this.flow = flow;
		this.job = job;
		this.connectionState = connectionState;
		this.credentialRequest = credentialRequest;
	}

	@NotNull
	public final AtomicReference getConnectionState() {
		return this.connectionState;
	}

	@NotNull
	public final ExpiredKeyEntry getCredentialRequest() {
		return this.credentialRequest;
	}

	@NotNull
	public final CredentialsSource.Credentials getCredentials() {
		return this.credentials;
	}

	@NotNull
	public final F_2 getFlow() {
		return this.flow;
	}

	@NotNull
	public final A0_2 getJob() {
		return this.job;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof AccountStreamEntry))
			return false;
		AccountStreamEntry that = (AccountStreamEntry) other;
		if (!Intrinsics.areEqual(this.credentials, that.credentials))
			return false;
		if (!Intrinsics.areEqual(this.flow, that.flow))
			return false;
		if (!Intrinsics.areEqual(this.job, that.job))
			return false;
		// AtomicReference does not override equals, so this is an identity check. Two entries
		// match only if they share the same holder object, whatever value it currently holds.
		if (!Intrinsics.areEqual(this.connectionState, that.connectionState))
			return false;
		if (!Intrinsics.areEqual(this.credentialRequest, that.credentialRequest))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the fields with multiplier 31 in the same order as equals. connectionState hashes
		// by identity, so changing the value it holds never changes this hash.
		return (
				(
						(
								((this.credentials.hashCode() * 31 + this.flow.hashCode()) * 31)
										+ this.job.hashCode()
						) * 31
				)
						+ this.connectionState.hashCode()
		) * 31 + this.credentialRequest.hashCode();
	}

	@NotNull
	@Override
	public String toString() {
		return (
				"AccountStreamEntry(credentials=" + this.credentials + ", flow=" + this.flow + ", job="
						+ this.job + ", connectionState=" + this.connectionState + ", credentialRequest="
						+ this.credentialRequest + ")"
		);
	}
}
