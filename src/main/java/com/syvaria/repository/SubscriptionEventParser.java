package com.syvaria.repository;

import kotlin.jvm.internal.Intrinsics;

import app.trading.UserLimits;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvaria.model.response.CloudUserLimits;

import kotlin.ResultKt;

public abstract class SubscriptionEventParser {
    public static final UserLimits parseSubscriptionEvent(JsonObject jsonObject) {
        Object result;
        Intrinsics.checkNotNullParameter(jsonObject, "json");
        try {
            JsonElement jsonElement = jsonObject.get("type");
            // "event" is read only when "type" is absent; a present "type" with another value
            // still leads to a null result.
            if (jsonElement == null) {
                jsonElement = jsonObject.get("event");
            }
            // A non-string or JSON-null type makes getAsString throw, which is caught and leads to
            // null.
            if (!Intrinsics.areEqual(jsonElement != null ? jsonElement.getAsString() : null, "subscription.changed")) {
                return null;
            }
            // Without a data field, Gson receives null and returns null, so the result is null.
            CloudUserLimits cloudUserLimits = new Gson().fromJson(jsonObject.get("data"), CloudUserLimits.class);
            result = cloudUserLimits != null ? cloudUserLimits.toDomain() : null;
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        // A failed parse yields null
        return (UserLimits) (result instanceof UserLimits ? result : null);
    }
}
