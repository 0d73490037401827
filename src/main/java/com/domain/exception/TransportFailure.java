package com.domain.exception;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs an error code with the throwable that caused it.
 */
final class TransportFailure {
	private final String code;
	private final Throwable throwable;
	public TransportFailure(String code, Throwable throwable) {
		Intrinsics.checkNotNullParameter(code, "code");
		Intrinsics.checkNotNullParameter(throwable, "throwable");
		this.code = code;
		this.throwable = throwable;
	}
	public String getCode() {
		return this.code;
	}
	public Throwable getThrowable() {
		return this.throwable;
	}
	/**
	 * Two failures are equal only when both the code and the throwable match by Intrinsics.areEqual.
	 */
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof TransportFailure)) return false;
		TransportFailure that = (TransportFailure)other;
		if (!Intrinsics.areEqual(this.code, that.code)) return false;
		if (!Intrinsics.areEqual(this.throwable, that.throwable)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		// Both fields are non-null, as the constructor checks this, so no null guard is needed.
		// The result combines as code hash times 31 plus throwable hash.
		int result = this.code.hashCode();
		result = result * 31 + this.throwable.hashCode();
		return result;
	}
	@Override
	public String toString() {
		return "TransportFailure(code=" + this.code + ", throwable=" + this.throwable + ")";
	}
}
