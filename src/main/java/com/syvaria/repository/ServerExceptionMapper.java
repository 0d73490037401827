/*
 * Converts an exception for the price-levels layer. Non-HTTP exceptions come back unchanged. An
 * HttpException becomes a PriceLevelsServerException whose message is taken from its JSON error
 * body if possible, and otherwise from the HTTP status message.
 */
package com.syvaria.repository;

import kotlin.jvm.internal.Intrinsics;

import com.domain.repository.PriceLevelsServerException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvaria.model.response.LoginMessage;

import java.util.Iterator;

import retrofit2.HttpException;
import retrofit2.Response;

import okhttp3.ResponseBody;

import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public abstract class ServerExceptionMapper {
    public static final Exception toServerException(Exception exc) {
        Object result;
        Intrinsics.checkNotNullParameter(exc, "<this>");
        // The same instance is returned, not a wrapper.
        if (!(exc instanceof HttpException)) {
            return exc;
        }
        try {
            HttpException httpException = (HttpException) exc;
            Gson gson = new Gson();
            Response response = httpException.response();
            ResponseBody errorBody;
            String body;
            // With no response or no error body, body stays null; Gson then yields a null object,
            // and the field search finds nothing.
            if (response != null && (errorBody = response.errorBody()) != null) {
                body = errorBody.string();
            } else {
                body = null;
            }
            JsonObject jsonObject = gson.fromJson(body, JsonObject.class);
            // Takes the first of these fields present in the error body
            Iterator it = CollectionsKt.listOf(new String[]{"message", "detail", "error"}).iterator();
            JsonElement jsonElement;
            // Checks message, then detail, then error. For {"detail":{…},"error":{…}}, detail is
            // used. An explicit JSON null still stops the search, because get returns JsonNull
            // rather than null.
            do {
                if (!it.hasNext()) {
                    jsonElement = null;
                    break;
                }
                String key = (String) it.next();
                jsonElement = jsonObject != null ? jsonObject.get(key) : null;
            } while (jsonElement == null);
            String text;
            if (jsonElement != null) {
                // The element must map to LoginMessage. If Gson cannot map it, the exception is
                // caught below and the status message is used instead.
                LoginMessage loginMessage = new Gson().fromJson(jsonElement, LoginMessage.class);
                text = loginMessage != null ? loginMessage.getText() : null;
                // Blank text counts as missing, so the status message is used.
                if (text == null || StringsKt.isBlank(text)) {
                    text = null;
                }
            } else {
                text = null;
            }
            result = text;
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        String str = (String) (result instanceof String ? result : null);
        if (str == null) {
            str = ((HttpException) exc).message();
        }
        // Throws if the status message is also null.
        Intrinsics.checkNotNull(str);
        return new PriceLevelsServerException(str);
    }
}
