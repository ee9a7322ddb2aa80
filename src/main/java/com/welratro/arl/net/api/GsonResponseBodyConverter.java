/*
 * Reads the whole response body as a string and parses it with the Gson adapter for the declared
 * return type. Any failure while parsing is printed and replaced by a RuntimeException with a
 * fixed message.
 */
package com.welratro.arl.net.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // Loads the entire body into memory at once, so large payloads are held whole.
        String jsonString = value.string();

        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(jsonString.getBytes());
            Reader reader = new InputStreamReader(bi);
            JsonReader jsonReader = gson.newJsonReader(reader);

            return adapter.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("数据结构异常!");
        } finally {
            // Runs on both success and failure, so the body is released either way.
            value.close();
        }
    }

}
