package com.syvaria.repository;

import kotlin.jvm.internal.Intrinsics;

import com.domain.repository.PriceLevelsServerException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvaria.model.response.LoginMessage;

import java.util.Iterator;

import retrofit2.HttpException;

import y8.q_2;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import zb.s_2;
import kotlin.text.StringsKt;

public abstract class ServerExceptionMapper {
    /**
     * Non-HTTP exceptions pass through unchanged. HTTP errors become a PriceLevelsServerException
     * carrying a message from the error body.
     */
    public static final Exception toServerException(Exception exc) {
        Object result;
        Intrinsics.checkNotNullParameter(exc, "<this>");
        if (!(exc instanceof HttpException)) {
            return exc;
        }
        try {
            q_2.a_2 companion = q_2.w;
            HttpException httpException = (HttpException) exc;
            Gson gson = new Gson();
            s_2 response = httpException.d();
            Ea.E_2 errorBody;
            String body;
            if (response != null && (errorBody = response.d()) != null) {
                body = errorBody.t();
            } else {
                body = null;
            }
            // A missing body parses to a null object, so the field search below finds nothing.
            JsonObject jsonObject = gson.fromJson(body, JsonObject.class);
            // Takes the first of these fields present in the error body
            Iterator it = CollectionsKt.listOf(new String[]{"message", "detail", "error"}).iterator();
            JsonElement jsonElement;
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
                // The chosen field is parsed as LoginMessage; missing or blank text counts as no
                // text.
                LoginMessage loginMessage = new Gson().fromJson(jsonElement, LoginMessage.class);
                text = loginMessage != null ? loginMessage.getText() : null;
                if (text == null || StringsKt.isBlank(text)) {
                    text = null;
                }
            } else {
                text = null;
            }
            result = q_2.b(text);
        } catch (Throwable throwable) {
            q_2.a_2 companion2 = q_2.w;
            result = q_2.b(ResultKt.createFailure(throwable));
        }
        // A failure anywhere in body parsing is treated the same as finding no text.
        String str = (String) (q_2.f(result) ? null : result);
        if (str == null) {
            // Without usable text from the body, the message from c() is used.
            str = ((HttpException) exc).c();
        }
        Intrinsics.d(str);
        return new PriceLevelsServerException(str);
    }
}
