package com.solvonor.android.data.converters;

import com.turbomanage.storm.types.TypeConverter;

import java.math.BigInteger;

/**
 * Stores a BigInteger id as its decimal text, which keeps every digit.
 */
public class BigIntegerConverter extends TypeConverter<BigInteger, String> {

    public static final BigIntegerConverter GET = new BigIntegerConverter();

    @Override
    public String toSql(BigInteger value) {
        return value == null ? null : value.toString();
    }

    @Override
    public BigInteger fromSql(String value) {
        return value == null ? null : new BigInteger(value);
    }

    @Override
    public String fromString(String s) {
        return s;
    }
}
