package com.welratro.arl.net.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory which uses GSON to serialize instances of class T to JSON (and back).
 */
public class GsonConverterFactory2 extends Converter.Factory {

  /**
   * Create an instance using a default {@link com.google.gson.Gson} instance for conversion.
   */
  public static GsonConverterFactory2 create() {
    // Each call builds a fresh default Gson, so no custom type adapters or naming policies apply.
    return create(new Gson());
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  public static GsonConverterFactory2 create(Gson gson) {
    // Passing null here fails immediately in the constructor.
    return new GsonConverterFactory2(gson);
  }

  private final Gson gson;

  private GsonConverterFactory2(Gson gson) {
    // Rejects null up front so a missing Gson cannot surface later as a failure inside a
    // converter.
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  /**
   * Handles every response type, including ResponseBody returns. Any response that reaches this
   * converter is parsed as JSON.
   */
  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                          Annotation[] annotations, Retrofit retrofit) {
    // Gson caches adapters per type, so repeated lookups for the same type are cheap.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                  Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }
}
