/*
 * Holds, as one immutable record, what belongs to a single account stream: the credentials it was
 * opened with, the Flow of AuthResult values, the coroutine Job running it, a shared
 * AtomicReference to its ConnectionState and an ExpiredKeyEntry. Each field is set once in the
 * constructor and only read through getters. The ConnectionState inside the reference can still be
 * replaced by anyone holding the same reference, so readers see the current state without the
 * entry being rebuilt. Equality, hash and text form cover all five fields.
 */
package app.bybit.trading;

import app.stream.AuthResult;
import app.trading.ConnectionState;

import kotlinx.coroutines.Job;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.flow.Flow;

import app.exchange.ExpiredKeyEntry;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import trading.api.CredentialsSource;

final class AccountStreamEntry {
	@NotNull
	private final CredentialsSource.Credentials credentials;
	@NotNull
	private final Flow<AuthResult> flow;
	@NotNull
	private final Job job;
	/**
	 * The reference is stored, not a snapshot of the state. AtomicReference keeps Object's
	 * identity equals and hashCode, so an entry's hash does not change when the state inside is
	 * set. Two entries compare equal only when they hold the very same reference object.
	 */
	@NotNull
	private final AtomicReference<ConnectionState> connectionState;
	@NotNull
	private final ExpiredKeyEntry credentialRequest;

	public AccountStreamEntry(CredentialsSource.Credentials credentials, Flow<AuthResult> flow, Job job, AtomicReference<ConnectionState> connectionState, ExpiredKeyEntry credentialRequest) {
		this.credentials = credentials;
		this.flow = flow;
		this.job = job;
		this.connectionState = connectionState;
		this.credentialRequest = credentialRequest;
	}

	@NotNull
	public final AtomicReference<ConnectionState> getConnectionState() {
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
	public final Flow<AuthResult> getFlow() {
		return this.flow;
	}

	@NotNull
	public final Job getJob() {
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
		if (!Intrinsics.areEqual(this.connectionState, that.connectionState))
			return false;
		if (!Intrinsics.areEqual(this.credentialRequest, that.credentialRequest))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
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
