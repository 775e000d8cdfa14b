/*
 * Maps Room objects to and from the SQLite table Room for the Storm TableHelper base class, in the
 * same way as the Place helper but with eight columns. createSql, the Columns enum and indexes 0
 * to 7 of the string arrays must list the columns in one order. PLACEID holds a BigInteger as
 * text, read and written with the same converter as ID. Entities pass through newInstance and
 * getEditableValues, string rows through getRowValues and bindRowValues, and buildFilter makes
 * equality conditions from a partly filled Room.
 */
package com.solvonor.android.data.objects.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.DateConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;
import com.solvonor.android.data.converters.BigIntegerConverter;
import com.solvonor.android.data.objects.Room;

/**
 * Table Helper for Room
 */
public class RoomTable extends TableHelper<Room> {

    /**
     * The same name is repeated in createSql and dropSql.
     */
    @Override
    public String getTableName() {
        return "Room";
    }

    /**
     * _id is the local row id and maps to the roomId field, not to the ID column.
     */
    @Override
    public Column getIdCol() {
        return Columns._id;
    }

    /**
     * getColumns().length is 8 here, and enum order gives each column its array index.
     */
    @Override
    public Column[] getColumns() {
        return Columns.values();
    }

    /**
     * Apart from _id, no column is declared NOT NULL, so any field may be stored as SQL NULL.
     * PLACEID is TEXT to hold BigIntegerConverter output.
     */
    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS Room("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ","
                + "ID TEXT" + ","
                + "PLACEID TEXT" + ","
                + "NAME TEXT" + ","
                + "ICO TEXT" + ","
                + "ICOBASE64 TEXT" + ","
                + "CREATEDAT INTEGER" + ","
                + "UPDATEDAT INTEGER"
                + ")";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS Room";
    }

    /**
     * No upgrade statement is given for any pair of versions.
     */
    @Override
    public String upgradeSql(int from, int to) {
        return null;
    }

    /**
     * Defaults come from a new Room, passed through each converter's toSql and toString. This
     * gives the text that getRowValues uses when a column is absent from the cursor.
     */
    @Override
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        Room entity = new Room();

        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getRoomId()));
        values[1] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(entity.getId()));
        values[2] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(entity.getPlaceId()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getName()));
        values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getIco()));
        values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getIcoBase64()));
        values[6] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getCreatedAt()));
        values[7] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getUpdatedAt()));

        return values;
    }

    /**
     * Position is array index plus one, so rowValues[2] (PLACEID) binds at 3 and rowValues[7]
     * (UPDATEDAT) at 8. A null string binds SQL NULL; otherwise fromString undoes the toString
     * applied in getRowValues.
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
            insertHelper.bind(3, BigIntegerConverter.GET.fromString(rowValues[2]));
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
            insertHelper.bind(6, StringConverter.GET.fromString(rowValues[5]));
        }
        if (rowValues[6] == null) {
            insertHelper.bindNull(7);
        } else {
            insertHelper.bind(7, DateConverter.GET.fromString(rowValues[6]));
        }
        if (rowValues[7] == null) {
            insertHelper.bindNull(8);
        } else {
            insertHelper.bind(8, DateConverter.GET.fromString(rowValues[7]));
        }
    }

    /**
     * Columns are found by name, and an index below zero selects the default. A cursor without
     * PLACEID, for instance, still returns eight entries with the default in slot 2.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] rowValues = new String[getColumns().length];
        String[] defaultValues = getDefaultValues();

        int idx = cursor.getColumnIndex("_id");
        rowValues[0] = idx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, idx));
        idx = cursor.getColumnIndex("ID");
        rowValues[1] = idx < 0 ? defaultValues[1] : BigIntegerConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("PLACEID");
        rowValues[2] = idx < 0 ? defaultValues[2] : BigIntegerConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("NAME");
        rowValues[3] = idx < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("ICO");
        rowValues[4] = idx < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("ICOBASE64");
        rowValues[5] = idx < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(cursor, idx));
        idx = cursor.getColumnIndex("CREATEDAT");
        rowValues[6] = idx < 0 ? defaultValues[6] : DateConverter.GET.toString(getLongOrNull(cursor, idx));
        idx = cursor.getColumnIndex("UPDATEDAT");
        rowValues[7] = idx < 0 ? defaultValues[7] : DateConverter.GET.toString(getLongOrNull(cursor, idx));

        return rowValues;
    }

    /**
     * Positions 0 to 7 must follow createSql order. Only _id is read with a primitive getter; ID
     * and PLACEID go through getStringOrNull and BigIntegerConverter, and the dates through
     * getLongOrNull and DateConverter.
     */
    @Override
    public Room newInstance(Cursor cursor) {
        Room entity = new Room();

        entity.setRoomId(cursor.getLong(0));
        entity.setId(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, 1)));
        entity.setPlaceId(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, 2)));
        entity.setName(cursor.getString(3));
        entity.setIco(cursor.getString(4));
        entity.setIcoBase64(cursor.getString(5));
        entity.setCreatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, 6)));
        entity.setUpdatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, 7)));


        return entity;
    }

    /**
     * The values include _id as well as every data column, with PLACEID and ID in their
     * BigIntegerConverter SQL form.
     */
    @Override
    public ContentValues getEditableValues(Room entity) {
        ContentValues values = new ContentValues();

        values.put("_id", entity.getRoomId());
        values.put("ID", BigIntegerConverter.GET.toSql(entity.getId()));
        values.put("PLACEID", BigIntegerConverter.GET.toSql(entity.getPlaceId()));
        values.put("NAME", entity.getName());
        values.put("ICO", entity.getIco());
        values.put("ICOBASE64", entity.getIcoBase64());
        values.put("CREATEDAT", DateConverter.GET.toSql(entity.getCreatedAt()));
        values.put("UPDATEDAT", DateConverter.GET.toSql(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(Room entity) {
        return entity.getRoomId();
    }

    @Override
    public void setId(Room entity, long rowId) {
        entity.setRoomId(rowId);
    }

    /**
     * Each field that differs by != from a new Room's adds one eq condition. Setting only placeId
     * on the example, for instance, yields a single PLACEID condition, and a field left at its
     * default never filters.
     */
    @Override
    public Query buildFilter(Query query, Room example) {
        Room defaults = new Room();

        if (example.getRoomId() != defaults.getRoomId()) {
            query = query.eq(Columns._id, LongConverter.GET.toSql(example.getRoomId()));
        }
        if (example.getId() != defaults.getId()) {
            query = query.eq(Columns.ID, BigIntegerConverter.GET.toSql(example.getId()));
        }
        if (example.getPlaceId() != defaults.getPlaceId()) {
            query = query.eq(Columns.PLACEID, BigIntegerConverter.GET.toSql(example.getPlaceId()));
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
        if (example.getCreatedAt() != defaults.getCreatedAt()) {
            query = query.eq(Columns.CREATEDAT, DateConverter.GET.toSql(example.getCreatedAt()));
        }
        if (example.getUpdatedAt() != defaults.getUpdatedAt()) {
            query = query.eq(Columns.UPDATEDAT, DateConverter.GET.toSql(example.getUpdatedAt()));
        }

        return query;
    }

    /**
     * The constant names double as SQL column names; asc and desc append the ordering keyword, as
     * in CREATEDAT.desc() returning "CREATEDAT DESC".
     */
    public enum Columns implements Column {
        _id,
        ID,
        PLACEID,
        NAME,
        ICO,
        ICOBASE64,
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
