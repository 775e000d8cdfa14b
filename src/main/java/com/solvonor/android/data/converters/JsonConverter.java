package com.solvonor.android.data.converters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvonor.android.serializers.DateSerializer;
import com.turbomanage.storm.types.TypeConverter;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Stores a value in a TEXT column as JSON, dates as epoch milliseconds; null stays SQL NULL.
 */
abstract class JsonConverter<T> extends TypeConverter<T, String> {

    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializer()).create();

    private final Type type;

    JsonConverter(Type type) {
        this.type = type;
    }

    @Override
    public String toSql(T value) {
        return value == null ? null : GSON.toJson(value, type);
    }

    @Override
    public T fromSql(String json) {
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    @Override
    public String fromString(String s) {
        return s;
    }
}
