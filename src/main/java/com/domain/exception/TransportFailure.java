package com.domain.exception;

import N8.p_2;

/**
 * Pairs an error code with the throwable that caused it.
 */
final class TransportFailure {
	private final String code;
	private final Throwable throwable;
	public TransportFailure(String code, Throwable throwable) {
		p_2.g(code, "code");
		p_2.g(throwable, "throwable");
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
	 * Two failures are equal only when both the code and the throwable match by p_2.b.
	 */
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof TransportFailure)) return false;
		TransportFailure that = (TransportFailure)other;
		if (!p_2.b(this.code, that.code)) return false;
		if (!p_2.b(this.throwable, that.throwable)) return false;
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
