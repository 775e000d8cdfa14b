/*
 * Maps Place objects to and from the SQLite table Place for the Storm TableHelper base class.
 * Eleven columns are declared three times in the same order: in createSql, in the Columns enum,
 * and as indexes 0 to 10 of the string arrays used by getDefaultValues, getRowValues and
 * bindRowValues. A column added or moved must therefore change all three together. Rows travel as
 * entities through newInstance and getEditableValues, and as string arrays through getRowValues
 * and bindRowValues, each value passing through the converter for its type. buildFilter turns a
 * partly filled Place into equality conditions.
 */
package com.solvonor.android.data.objects.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.DateConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;
import com.solvonor.android.data.converters.BigIntegerConverter;
import com.solvonor.android.data.objects.Place;

/**
 * Table Helper for Place
 */
public class PlaceTable extends TableHelper<Place> {

    /**
     * The same literal appears in createSql and dropSql, so renaming the table means changing all
     * three.
     */
    @Override
    public String getTableName() {
        return "Place";
    }

    /**
     * The local _id column is the row id; getId and setId map it to the placeId field, which is
     * separate from the ID column.
     */
    @Override
    public Column getIdCol() {
        return Columns._id;
    }

    /**
     * Enum order fixes the index of every column in the string arrays below, and
     * getColumns().length gives 11; values() returns a new array on each call.
     */
    @Override
    public Column[] getColumns() {
        return Columns.values();
    }

    /**
     * ID and CREATEDBY are TEXT because they hold BigIntegerConverter output, while CREATEDAT and
     * UPDATEDAT are INTEGER, matching the long values read back through getLongOrNull. LATITUDE
     * and LONGITUDE are NOT NULL, so every row written must carry both.
     */
    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS Place("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ","
                + "ID TEXT" + ","
                + "NAME TEXT" + ","
                + "ICO TEXT" + ","
                + "ICOBASE64 TEXT" + ","
                + "LATITUDE REAL NOT NULL" + ","
                + "LONGITUDE REAL NOT NULL" + ","
                + "TIMEZONEID TEXT" + ","
                + "CREATEDBY TEXT" + ","
                + "CREATEDAT INTEGER" + ","
                + "UPDATEDAT INTEGER"
                + ")";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS Place";
    }

    /**
     * No upgrade statement is given for any pair of versions.
     */
    @Override
    public String upgradeSql(int from, int to) {
        return null;
    }

    /**
     * Built from a freshly constructed Place, so each default is whatever the Place constructor
     * leaves in that field. The converter's toSql puts it into SQL form and its toString then
     * turns it into text. getRowValues falls back on these entries.
     */
    @Override
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        Place entity = new Place();

        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getPlaceId()));
        values[1] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(entity.getId()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getName()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getIco()));
        values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getIcoBase64()));
        values[5] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(entity.getLatitude()));
        values[6] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(entity.getLongitude()));
        values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getTimeZoneId()));
        values[8] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(entity.getCreatedBy()));
        values[9] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getCreatedAt()));
        values[10] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getUpdatedAt()));

        return values;
    }

    /**
     * Reverses getRowValues: each string is parsed with the same converter that produced it and
     * bound at the 1-based position one above its array index, so rowValues[5] (LATITUDE) goes to
     * position 6. A null entry binds SQL NULL, and the array needs at least 11 entries.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper insertHelper, String[] rowValues) {
        if (rowValues[0] == null) {
            insertHelper.bindNull(1);
        } else {
            insertHelper.bind(1, LongConverter.GET.fromString(rowValues[0]));
        }
        if (rowValues[1] == null) {
            insertHelper.bindNull(2);
        } else {
            insertHelper.bind(2, BigIntegerConverter.GET.fromString(rowValues[1]));
        }
        if (rowValues[2] == null) {
            insertHelper.bindNull(3);
        } else {
            insertHelper.bind(3, StringConverter.GET.fromString(rowValues[2]));
        }
        if (rowValues[3] == null) {
            insertHelper.bindNull(4);
        } else {
            insertHelper.bind(4, StringConverter.GET.fromString(rowValues[3]));
        }
        if (rowValues[4] == null) {
            insertHelper.bindNull(5);
        } else {
            insertHelper.bind(5, StringConverter.GET.fromString(rowValues[4]));
        }
        if (rowValues[5] == null) {
            insertHelper.bindNull(6);
        } else {
            insertHelper.bind(6, DoubleConverter.GET.fromString(rowValues[5]));
        }
        if (rowValues[6] == null) {
            insertHelper.bindNull(7);
        } else {
            insertHelper.bind(7, DoubleConverter.GET.fromString(rowValues[6]));
        }
        if (rowValues[7] == null) {
            insertHelper.bindNull(8);
        } else {
            insertHelper.bind(8, StringConverter.GET.fromString(rowValues[7]));
        }
        if (rowValues[8] == null) {
            insertHelper.bindNull(9);
        } else {
            insertHelper.bind(9, BigIntegerConverter.GET.fromString(rowValues[8]));
        }
        if (rowValues[9] == null) {
            insertHelper.bindNull(10);
        } else {
            insertHelper.bind(10, DateConverter.GET.fromString(rowValues[9]));
        }
        if (rowValues[10] == null) {
            insertHelper.bindNull(11);
        } else {
            insertHelper.bind(11, DateConverter.GET.fromString(rowValues[10]));
        }
    }

    /**
     * Looks each column up by name rather than by position, so a cursor lacking a column (index
     * -1) gets that column's default string instead. For example, a cursor with only _id and NAME
     * yields defaults in the other nine slots. The defaults are computed once, before any lookup.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] rowValues = new String[getColumns().length];
        String[] defaultValues = getDefaultValues();

        int idx = cursor.getColumnIndex("_id");
        rowValues[0] = idx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, idx));
        idx = cursor.getColumnIndex("ID");
        rowValues[1] = idx < 0 ? defaultValues[1] : BigIntegerConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("NAME");
        rowValues[2] = idx < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("ICO");
        rowValues[3] = idx < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("ICOBASE64");
        rowValues[4] = idx < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("LATITUDE");
        rowValues[5] = idx < 0 ? defaultValues[5] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, idx));
        idx = cursor.getColumnIndex("LONGITUDE");
        rowValues[6] = idx < 0 ? defaultValues[6] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, idx));
        idx = cursor.getColumnIndex("TIMEZONEID");
        rowValues[7] = idx < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("CREATEDBY");
        rowValues[8] = idx < 0 ? defaultValues[8] : BigIntegerConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("CREATEDAT");
        rowValues[9] = idx < 0 ? defaultValues[9] : DateConverter.GET.toString(getLongOrNull(cursor, idx));
        idx = cursor.getColumnIndex("UPDATEDAT");
        rowValues[10] = idx < 0 ? defaultValues[10] : DateConverter.GET.toString(getLongOrNull(cursor, idx));

        return rowValues;
    }

    /**
     * Reads by fixed positions 0 to 10, so the cursor's columns must come in createSql order. _id,
     * the text fields and the coordinates use the cursor's own getters, while ID, CREATEDBY and
     * the two dates go through getStringOrNull or getLongOrNull and then their converters.
     */
    @Override
    public Place newInstance(Cursor cursor) {
        Place entity = new Place();

        entity.setPlaceId(cursor.getLong(0));
        entity.setId(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, 1)));
        entity.setName(cursor.getString(2));
        entity.setIco(cursor.getString(3));
        entity.setIcoBase64(cursor.getString(4));
        entity.setLatitude(cursor.getDouble(5));
        entity.setLongitude(cursor.getDouble(6));
        entity.setTimeZoneId(cursor.getString(7));
        entity.setCreatedBy(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, 8)));
        entity.setCreatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, 9)));
        entity.setUpdatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, 10)));


        return entity;
    }

    /**
     * Includes _id along with the data columns, so the values carry the entity's current placeId.
     * BigInteger and date fields are put in their toSql forms, matching the TEXT and INTEGER
     * column types.
     */
    @Override
    public ContentValues getEditableValues(Place entity) {
        ContentValues values = new ContentValues();

        values.put("_id", entity.getPlaceId());
        values.put("ID", BigIntegerConverter.GET.toSql(entity.getId()));
        values.put("NAME", entity.getName());
        values.put("ICO", entity.getIco());
        values.put("ICOBASE64", entity.getIcoBase64());
        values.put("LATITUDE", entity.getLatitude());
        values.put("LONGITUDE", entity.getLongitude());
        values.put("TIMEZONEID", entity.getTimeZoneId());
        values.put("CREATEDBY", BigIntegerConverter.GET.toSql(entity.getCreatedBy()));
        values.put("CREATEDAT", DateConverter.GET.toSql(entity.getCreatedAt()));
        values.put("UPDATEDAT", DateConverter.GET.toSql(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(Place entity) {
        return entity.getPlaceId();
    }

    @Override
    public void setId(Place entity, long rowId) {
        entity.setPlaceId(rowId);
    }

    /**
     * Builds a query by example. Each field of example that differs, compared with !=, from the
     * same field of a new Place adds an eq condition on its column, chained onto query. An example
     * left at all defaults returns query unchanged, while one with only a name set adds just the
     * condition NAME equal to that name.
     */
    @Override
    public Query buildFilter(Query query, Place example) {
        Place defaults = new Place();

        // A field equal to the constructor default adds no condition, so this method cannot filter
        // on that default value itself.
        if (example.getPlaceId() != defaults.getPlaceId()) {
            query = query.eq(Columns._id, LongConverter.GET.toSql(example.getPlaceId()));
        }
        if (example.getId() != defaults.getId()) {
            query = query.eq(Columns.ID, BigIntegerConverter.GET.toSql(example.getId()));
        }
        if (example.getName() != defaults.getName()) {
            query = query.eq(Columns.NAME, StringConverter.GET.toSql(example.getName()));
        }
        if (example.getIco() != defaults.getIco()) {
            query = query.eq(Columns.ICO, StringConverter.GET.toSql(example.getIco()));
        }
        if (example.getIcoBase64() != defaults.getIcoBase64()) {
            query = query.eq(Columns.ICOBASE64, StringConverter.GET.toSql(example.getIcoBase64()));
        }
        if (example.getLatitude() != defaults.getLatitude()) {
            query = query.eq(Columns.LATITUDE, DoubleConverter.GET.toSql(example.getLatitude()));
        }
        if (example.getLongitude() != defaults.getLongitude()) {
            query = query.eq(Columns.LONGITUDE, DoubleConverter.GET.toSql(example.getLongitude()));
        }
        if (example.getTimeZoneId() != defaults.getTimeZoneId()) {
            query = query.eq(Columns.TIMEZONEID, StringConverter.GET.toSql(example.getTimeZoneId()));
        }
        if (example.getCreatedBy() != defaults.getCreatedBy()) {
            query = query.eq(Columns.CREATEDBY, BigIntegerConverter.GET.toSql(example.getCreatedBy()));
        }
        if (example.getCreatedAt() != defaults.getCreatedAt()) {
            query = query.eq(Columns.CREATEDAT, DateConverter.GET.toSql(example.getCreatedAt()));
        }
        if (example.getUpdatedAt() != defaults.getUpdatedAt()) {
            query = query.eq(Columns.UPDATEDAT, DateConverter.GET.toSql(example.getUpdatedAt()));
        }

        return query;
    }

    /**
     * Constant names are used as the SQL column names through name(). asc and desc give ordering
     * fragments; for example, NAME.asc() returns "NAME ASC".
     */
    public enum Columns implements Column {
        _id,
        ID,
        NAME,
        ICO,
        ICOBASE64,
        LATITUDE,
        LONGITUDE,
        TIMEZONEID,
        CREATEDBY,
        CREATEDAT,
        UPDATEDAT,
        ;

        @Override
        public String asc() {
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }
    }
}
