/*
 * Maps PersonalizationData objects to and from a 17-column SQLite table for the Storm TableHelper
 * base class. Rows move as string arrays: getDefaultValues builds one from a freshly constructed
 * object, getRowValues fills one from a cursor and uses the defaults for missing columns, and
 * bindRowValues binds one into an InsertHelper. getEditableValues and newInstance convert single
 * objects directly, and buildFilter turns the fields that differ from their defaults into equality
 * conditions. The Columns enum's declaration order is shared by every positional access here:
 * array index i, bind parameter i+1, cursor index i in newInstance, and the column order in
 * createSql.
 */
package com.solvonor.android.data.objects.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.ByteConverter;
import com.turbomanage.storm.types.DateConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;
import com.solvonor.android.data.converters.BigIntegerConverter;
import com.solvonor.android.data.converters.StringArrayConverter;
import com.solvonor.android.data.enums.ApplianceType;
import com.solvonor.android.data.objects.PersonalizationData;

public class PersonalizationDataTable extends TableHelper<PersonalizationData> {

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper ih, String rowValues[]) {

        if(rowValues[0] == null) {
          ih.bindNull(1);
        } else {
          ih.bind(1, LongConverter.GET.fromString(rowValues[0]));
        }

        if(rowValues[1] == null) {
          ih.bindNull(2);
        } else {
          ih.bind(2, IntegerConverter.GET.fromString(rowValues[1]));
        }

        if(rowValues[2] == null) {
          ih.bindNull(3);
        } else {
          ih.bind(3, StringConverter.GET.fromString(rowValues[2]));
        }

        if(rowValues[3] == null) {
          ih.bindNull(4);
        } else {
          // APPID is parsed as a byte and widened to short, matching the getShortOrNull read in
          // getRowValues and the short cast in getEditableValues.
          ih.bind(4, ByteConverter.GET.fromString(rowValues[3]).shortValue());
        }

        if(rowValues[4] == null) {
          ih.bindNull(5);
        } else {
          ih.bind(5, StringConverter.GET.fromString(rowValues[4]));
        }

        if(rowValues[5] == null) {
          ih.bindNull(6);
        } else {
          ih.bind(6, StringConverter.GET.fromString(rowValues[5]));
        }

        if(rowValues[6] == null) {
          ih.bindNull(7);
        } else {
          ih.bind(7, StringConverter.GET.fromString(rowValues[6]));
        }

        if(rowValues[7] == null) {
          ih.bindNull(8);
        } else {
          ih.bind(8, StringConverter.GET.fromString(rowValues[7]));
        }

        if(rowValues[8] == null) {
          ih.bindNull(9);
        } else {
          // Boolean columns are stored as INTEGER, so the parsed value goes through
          // BooleanConverter rather than being bound as text.
          ih.bind(9, BooleanConverter.GET.fromString(rowValues[8]));
        }

        if(rowValues[9] == null) {
          ih.bindNull(10);
        } else {
          ih.bind(10, BooleanConverter.GET.fromString(rowValues[9]));
        }

        if(rowValues[10] == null) {
          ih.bindNull(11);
        } else {
          // APPLIANCETYPE holds the enum constant's name as text, so the string is bound unchanged
          // with no converter.
          ih.bind(11, rowValues[10]);
        }

        if(rowValues[11] == null) {
          ih.bindNull(12);
        } else {
          ih.bind(12, StringArrayConverter.GET.fromString(rowValues[11]));
        }

        if(rowValues[12] == null) {
          ih.bindNull(13);
        } else {
          ih.bind(13, DateConverter.GET.fromString(rowValues[12]));
        }

        if(rowValues[13] == null) {
          ih.bindNull(14);
        } else {
          ih.bind(14, BigIntegerConverter.GET.fromString(rowValues[13]));
        }

        if(rowValues[14] == null) {
          ih.bindNull(15);
        } else {
          ih.bind(15, BigIntegerConverter.GET.fromString(rowValues[14]));
        }

        if(rowValues[15] == null) {
          ih.bindNull(16);
        } else {
          ih.bind(16, IntegerConverter.GET.fromString(rowValues[15]));
        }

        if(rowValues[16] == null) {
          ih.bindNull(17);
        } else {
          ih.bind(17, StringConverter.GET.fromString(rowValues[16]));
        }
    }

    @Override
    public Column[] getColumns() {
        // values() returns the constants in declaration order, which fixes the row array length at
        // 17 and the meaning of each index.
        return Columns.values();
    }

    @Override
    public String[] getDefaultValues() {
        // Each call constructs a new PersonalizationData, so the defaults are whatever that
        // object's construction leaves in its fields. Each value goes through toSql and then
        // toString, giving the same string form that getRowValues produces from a cursor.
        String rowValues[] = new String[getColumns().length];

        PersonalizationData defaultObject = new PersonalizationData();

        rowValues[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObject.getLocalId()));
        rowValues[1] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObject.getNodeId()));
        rowValues[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObject.getHubId()));
        rowValues[3] = ByteConverter.GET.toString(ByteConverter.GET.toSql(defaultObject.getAppId()));
        rowValues[4] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObject.getName()));
        rowValues[5] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObject.getIco()));
        rowValues[6] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObject.getIcoBase64()));
        rowValues[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObject.getIcoBase64Off()));
        rowValues[8] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultObject.isIsBin()));
        rowValues[9] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultObject.getShouldShowInUi()));
        // A null appliance type stays null; otherwise the constant name is used, the same form
        // stored in the table.
        rowValues[10] = defaultObject.getApplianceType() == null ? null : defaultObject.getApplianceType().name();
        rowValues[11] = StringArrayConverter.GET.toString(StringArrayConverter.GET.toSql(defaultObject.getTags()));
        rowValues[12] = DateConverter.GET.toString(DateConverter.GET.toSql(defaultObject.getLastModifiedAt()));
        rowValues[13] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(defaultObject.getPlaceId()));
        rowValues[14] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(defaultObject.getRoomId()));
        rowValues[15] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObject.getOperatingMode()));
        rowValues[16] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObject.getData1()));

        return rowValues;
    }

    @Override
    public Column getIdCol() {
        // _id is the AUTOINCREMENT primary key that getId and setId map to localId.
        return Columns._id;
    }

    @Override
    public String[] getRowValues(Cursor c) {
        String rowValues[] = new String[getColumns().length];
        String defaultValues[] = getDefaultValues();

        int colIndex = c.getColumnIndex("_id");
        rowValues[0] = colIndex < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIndex));

        colIndex = c.getColumnIndex("NODEID");
        rowValues[1] = colIndex < 0 ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIndex));

        colIndex = c.getColumnIndex("HUBID");
        rowValues[2] = colIndex < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("APPID");
        // APPID is read as a short, the width it was bound with, before ByteConverter turns it
        // back into a string.
        rowValues[3] = colIndex < 0 ? defaultValues[3] : ByteConverter.GET.toString(getShortOrNull(c, colIndex));

        colIndex = c.getColumnIndex("NAME");
        rowValues[4] = colIndex < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("ICO");
        rowValues[5] = colIndex < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("ICOBASE64");
        rowValues[6] = colIndex < 0 ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("ICOBASE64OFF");
        rowValues[7] = colIndex < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("ISBIN");
        // ISBIN and SHOULDSHOWINUI are integers in the table, so they are read with getIntOrNull
        // and rendered by BooleanConverter.
        rowValues[8] = colIndex < 0 ? defaultValues[8] : BooleanConverter.GET.toString(getIntOrNull(c, colIndex));

        colIndex = c.getColumnIndex("SHOULDSHOWINUI");
        rowValues[9] = colIndex < 0 ? defaultValues[9] : BooleanConverter.GET.toString(getIntOrNull(c, colIndex));

        colIndex = c.getColumnIndex("APPLIANCETYPE");
        // The stored enum name is kept as raw text, mirroring the unconverted bind in
        // bindRowValues.
        rowValues[10] = colIndex < 0 ? defaultValues[10] : getStringOrNull(c, colIndex);

        colIndex = c.getColumnIndex("TAGS");
        rowValues[11] = colIndex < 0 ? defaultValues[11] : StringArrayConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("LASTMODIFIEDAT");
        rowValues[12] = colIndex < 0 ? defaultValues[12] : DateConverter.GET.toString(getLongOrNull(c, colIndex));

        colIndex = c.getColumnIndex("PLACEID");
        rowValues[13] = colIndex < 0 ? defaultValues[13] : BigIntegerConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("ROOMID");
        rowValues[14] = colIndex < 0 ? defaultValues[14] : BigIntegerConverter.GET.toString(getStringOrNull(c, colIndex));

        colIndex = c.getColumnIndex("OPERATINGMODE");
        rowValues[15] = colIndex < 0 ? defaultValues[15] : IntegerConverter.GET.toString(getIntOrNull(c, colIndex));

        colIndex = c.getColumnIndex("DATA1");
        rowValues[16] = colIndex < 0 ? defaultValues[16] : StringConverter.GET.toString(getStringOrNull(c, colIndex));

        return rowValues;
    }

    @Override
    public Query buildFilter(Query q, PersonalizationData o) {
        Query query = q;
        PersonalizationData defaultObject = new PersonalizationData();

        // Each eq call returns a Query, which is reassigned so later conditions build on the
        // earlier ones.
        if(o.getLocalId() != defaultObject.getLocalId()) {
          query = query.eq(Columns._id, LongConverter.GET.toSql(o.getLocalId()));
        }

        if(o.getNodeId() != defaultObject.getNodeId()) {
          query = query.eq(Columns.NODEID, IntegerConverter.GET.toSql(o.getNodeId()));
        }

        if(o.getHubId() != defaultObject.getHubId()) {
          query = query.eq(Columns.HUBID, StringConverter.GET.toSql(o.getHubId()));
        }

        if(o.getAppId() != defaultObject.getAppId()) {
          query = query.eq(Columns.APPID, ByteConverter.GET.toSql(o.getAppId()));
        }

        if(o.getName() != defaultObject.getName()) {
          query = query.eq(Columns.NAME, StringConverter.GET.toSql(o.getName()));
        }

        if(o.getIco() != defaultObject.getIco()) {
          query = query.eq(Columns.ICO, StringConverter.GET.toSql(o.getIco()));
        }

        if(o.getIcoBase64() != defaultObject.getIcoBase64()) {
          query = query.eq(Columns.ICOBASE64, StringConverter.GET.toSql(o.getIcoBase64()));
        }

        if(o.getIcoBase64Off() != defaultObject.getIcoBase64Off()) {
          query = query.eq(Columns.ICOBASE64OFF, StringConverter.GET.toSql(o.getIcoBase64Off()));
        }

        if(o.isIsBin() != defaultObject.isIsBin()) {
          query = query.eq(Columns.ISBIN, BooleanConverter.GET.toSql(o.isIsBin()));
        }

        if(o.getShouldShowInUi() != defaultObject.getShouldShowInUi()) {
          query = query.eq(Columns.SHOULDSHOWINUI, BooleanConverter.GET.toSql(o.getShouldShowInUi()));
        }

        if(o.getApplianceType() != defaultObject.getApplianceType()) {
          // When the default appliance type is non-null and o's is null, the condition compares
          // the column with null.
          query = query.eq(Columns.APPLIANCETYPE, o.getApplianceType() == null ? null : o.getApplianceType().name());
        }

        if(o.getTags() != defaultObject.getTags()) {
          query = query.eq(Columns.TAGS, StringArrayConverter.GET.toSql(o.getTags()));
        }

        if(o.getLastModifiedAt() != defaultObject.getLastModifiedAt()) {
          query = query.eq(Columns.LASTMODIFIEDAT, DateConverter.GET.toSql(o.getLastModifiedAt()));
        }

        if(o.getPlaceId() != defaultObject.getPlaceId()) {
          query = query.eq(Columns.PLACEID, BigIntegerConverter.GET.toSql(o.getPlaceId()));
        }

        if(o.getRoomId() != defaultObject.getRoomId()) {
          query = query.eq(Columns.ROOMID, BigIntegerConverter.GET.toSql(o.getRoomId()));
        }

        if(o.getOperatingMode() != defaultObject.getOperatingMode()) {
          query = query.eq(Columns.OPERATINGMODE, IntegerConverter.GET.toSql(o.getOperatingMode()));
        }

        if(o.getData1() != defaultObject.getData1()) {
          query = query.eq(Columns.DATA1, StringConverter.GET.toSql(o.getData1()));
        }

        return query;
    }

    @Override
    public ContentValues getEditableValues(PersonalizationData object) {
        ContentValues cv = new ContentValues();
        cv.put(Columns._id.name(), object.getLocalId());
        cv.put(Columns.NODEID.name(), object.getNodeId());
        cv.put(Columns.HUBID.name(), object.getHubId());
        cv.put(Columns.APPID.name(), (short)object.getAppId());
        cv.put(Columns.NAME.name(), object.getName());
        cv.put(Columns.ICO.name(), object.getIco());
        cv.put(Columns.ICOBASE64.name(), object.getIcoBase64());
        cv.put(Columns.ICOBASE64OFF.name(), object.getIcoBase64Off());
        cv.put(Columns.ISBIN.name(), object.isIsBin() ? 1 : 0);
        cv.put(Columns.SHOULDSHOWINUI.name(), BooleanConverter.GET.toSql(object.getShouldShowInUi()));
        cv.put(Columns.APPLIANCETYPE.name(), object.getApplianceType() == null ? null : object.getApplianceType().name());
        cv.put(Columns.TAGS.name(), StringArrayConverter.GET.toSql(object.getTags()));
        cv.put(Columns.LASTMODIFIEDAT.name(), DateConverter.GET.toSql(object.getLastModifiedAt()));
        cv.put(Columns.PLACEID.name(), BigIntegerConverter.GET.toSql(object.getPlaceId()));
        cv.put(Columns.ROOMID.name(), BigIntegerConverter.GET.toSql(object.getRoomId()));
        cv.put(Columns.OPERATINGMODE.name(), object.getOperatingMode());
        cv.put(Columns.DATA1.name(), object.getData1());
        return cv;
    }

    @Override
    public long getId(PersonalizationData object) {
        // localId is the value stored in the _id column.
        return object.getLocalId();
    }

    @Override
    public PersonalizationData newInstance(Cursor cursor) {
        PersonalizationData object = new PersonalizationData();

        object.setLocalId(cursor.getLong(0));
        object.setNodeId(cursor.getInt(1));
        object.setHubId(cursor.getString(2));
        // The stored short is narrowed to byte, so values outside -128..127 wrap; for example, 200
        // becomes -56.
        object.setAppId((byte)cursor.getShort(3));
        object.setName(cursor.getString(4));
        object.setIco(cursor.getString(5));
        object.setIcoBase64(cursor.getString(6));
        object.setIcoBase64Off(cursor.getString(7));
        // isBin is true only when the stored integer is exactly 1; 0 or any other value gives
        // false.
        object.setIsBin(1 == cursor.getInt(8));
        object.setShouldShowInUi(BooleanConverter.GET.fromSql(getIntOrNull(cursor, 9)));
        // valueOf throws IllegalArgumentException if the stored text is not the name of an
        // ApplianceType constant. NULL is checked first so that it maps to null.
        object.setApplianceType(cursor.isNull(10) ? null : ApplianceType.valueOf(cursor.getString(10)));
        object.setTags(StringArrayConverter.GET.fromSql(getStringOrNull(cursor, 11)));
        object.setLastModifiedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, 12)));
        object.setPlaceId(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, 13)));
        object.setRoomId(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, 14)));
        object.setOperatingMode(cursor.getInt(15));
        object.setData1(cursor.getString(16));

        return object;
    }

    @Override
    public void setId(PersonalizationData object, long id) {
        // Writes the row id into localId, the same field getId reads and getEditableValues stores
        // under _id.
        object.setLocalId(id);
    }

    /**
     * The constant names double as the SQL column names used in ContentValues, filters and
     * ordering. Their order must match createSql and the positional reads in newInstance.
     */
    public enum Columns implements Column {
        _id,
        NODEID,
        HUBID,
        APPID,
        NAME,
        ICO,
        ICOBASE64,
        ICOBASE64OFF,
        ISBIN,
        SHOULDSHOWINUI,
        APPLIANCETYPE,
        TAGS,
        LASTMODIFIEDAT,
        PLACEID,
        ROOMID,
        OPERATINGMODE,
        DATA1;

        @Override
        public String asc() {
            // Produces an ORDER BY fragment such as "NAME ASC" from the constant name.
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }
    }

    @Override
    public String getTableName() {
        return "PersonalizationData";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        // Returns null for every pair of versions, so this table supplies no upgrade statement.
        return null;
    }

    @Override
    public String createSql() {
        // IF NOT EXISTS makes a repeated call leave an existing table untouched. Booleans and the
        // date are stored as INTEGER, while BigIntegers and the tag array are TEXT. The NOT NULL
        // columns are the ones newInstance reads with plain primitive getters.
        return "CREATE TABLE IF NOT EXISTS PersonalizationData" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "NODEID INTEGER NOT NULL," +
                "HUBID TEXT," +
                "APPID INTEGER NOT NULL," +
                "NAME TEXT," +
                "ICO TEXT," +
                "ICOBASE64 TEXT," +
                "ICOBASE64OFF TEXT," +
                "ISBIN INTEGER NOT NULL," +
                "SHOULDSHOWINUI INTEGER," +
                "APPLIANCETYPE TEXT," +
                "TAGS TEXT," +
                "LASTMODIFIEDAT INTEGER," +
                "PLACEID TEXT," +
                "ROOMID TEXT," +
                "OPERATINGMODE INTEGER NOT NULL," +
                "DATA1 TEXT)";
    }

    @Override
    public String dropSql() {
        // IF EXISTS keeps the statement from failing when the table has not been created.
        return "DROP TABLE IF EXISTS PersonalizationData";
    }
}
