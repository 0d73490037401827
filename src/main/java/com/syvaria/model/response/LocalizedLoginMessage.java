/*
 * Immutable value holding two non-null strings, lang and text, with equality, hashing and toString
 * based on both fields.
 */
package com.syvaria.model.response;

import kotlin.jvm.internal.Intrinsics;

final class LocalizedLoginMessage {
    private final String lang;
    private final String text;

    /**
     * Both arguments are checked at runtime, and a null one throws, so the fields are never null.
     */
    public LocalizedLoginMessage(String lang, String text) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        Intrinsics.checkNotNullParameter(text, "text");
        this.lang = lang;
        this.text = text;
    }

    public final String getLang() {
        return this.lang;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalizedLoginMessage)) {
            return false;
        }
        LocalizedLoginMessage localizedLoginMessage = (LocalizedLoginMessage) obj;
        // lang is compared first; text decides equality only when the lang values match.
        if (!Intrinsics.areEqual(this.lang, localizedLoginMessage.lang)) {
            return false;
        }
        return Intrinsics.areEqual(this.text, localizedLoginMessage.text);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as lang*31+text, consistent with equals; there is no null guard
        // because the constructor rejects nulls.
        return (this.lang.hashCode() * 31) + this.text.hashCode();
    }

    @Override
    public String toString() {
        return "LocalizedLoginMessage(lang=" + this.lang + ", text=" + this.text + ")";
    }
}
