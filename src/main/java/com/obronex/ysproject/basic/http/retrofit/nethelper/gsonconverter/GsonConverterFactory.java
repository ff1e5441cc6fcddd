/*
 * Retrofit converter factory that sends every response body, whatever its declared type, to
 * GsonResponseBodyConverter with one shared Gson. It overrides no request-body method, so
 * Retrofit's built-in converters handle request bodies.
 */
package com.obronex.ysproject.basic.http.retrofit.nethelper.gsonconverter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 返回体都交给 GsonResponseBodyConverter（按 code 分流）。请求体都是 RequestBody/Part，用 Retrofit 自带的转换。
 */
public class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, so this factory accepts every response type, and Retrofit never asks
        // any converter factory added after it.
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
