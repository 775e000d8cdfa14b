/*
 * Maps IpCamera objects to and from a SQLite table named IpCamera for the Storm TableHelper base
 * class. The Columns enum fixes one column order, and every method depends on it: positional
 * cursor reads in newInstance, array slots in getDefaultValues and getRowValues, and 1-based
 * binding indexes in bindRowValues. Field values pass through the converter singletons. toSql is
 * used for ContentValues and query filters, fromSql for cursor reads, and toString/fromString for
 * the all-string row form. That string form lets a row read by getRowValues be handed straight to
 * bindRowValues. The TYPE enum skips the converters and is stored by its constant name.
 */
package com.solvonor.android.data.objects.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DateConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;
import com.solvonor.android.data.converters.BigIntegerConverter;
import com.solvonor.android.data.enums.CameraType;
import com.solvonor.android.data.objects.IpCamera;

/**
 * Each IpCamera field has one column here, and each column is handled with the converter that
 * matches the field's Java type, so changing a field's type means changing its converter in every
 * method below.
 */
public class IpCameraTable extends TableHelper<IpCamera> {

    /**
     * Table columns and their sort directives.
     *
     */
    public static enum Columns implements Column {
        /**
         * Local autoincrement primary key, separate from the ID column. Constants must stay in the
         * same order as the createSql columns, because their ordinal is used as the cursor
         * position and array index elsewhere.
         */
        _id,
        ID,
        NAME,
        TYPE,
        MODELNUMBER,
        IPADDRESS,
        HUBID,
        PORT,
        SNAPSHOTPORT,
        MOUNTEDUPSIDEDOWN,
        USERNAME,
        PASSWORD,
        CREATEDAT,
        UPDATEDAT,
        ISPASSWORDCHANGED,
        ROOMID,
        CAMID,
        MACID,
        LOCALPORT,
        USEINSECURE,
        USEINSECURELANPORT,
        SSID,
        STREAMURL;

        @Override
        public String asc() {
            return name() + " ASC";
        }
        @Override
        public String desc() {
            return name() + " DESC";
        }
    }

    @Override
    public Column getIdCol() {
        return Columns._id;
    }

    @Override
    public Column[] getColumns() {
        return Columns.values();
    }

    @Override
    public String getTableName() {
        return "IpCamera";
    }

    @Override
    public void setId(IpCamera ipcamera, long id) {
        ipcamera.set_id(id);
    }

    @Override
    public long getId(IpCamera ipcamera) {
        return ipcamera.get_id();
    }

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS IpCamera("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "ID TEXT,"
                + "NAME TEXT,"
                + "TYPE TEXT,"
                + "MODELNUMBER TEXT,"
                + "IPADDRESS TEXT,"
                + "HUBID TEXT,"
                + "PORT INTEGER NOT NULL,"
                + "SNAPSHOTPORT INTEGER NOT NULL,"
                + "MOUNTEDUPSIDEDOWN INTEGER NOT NULL,"
                + "USERNAME TEXT,"
                + "PASSWORD TEXT,"
                + "CREATEDAT INTEGER,"
                + "UPDATEDAT INTEGER,"
                + "ISPASSWORDCHANGED INTEGER NOT NULL,"
                + "ROOMID TEXT,"
                + "CAMID TEXT,"
                + "MACID TEXT,"
                + "LOCALPORT INTEGER NOT NULL,"
                + "USEINSECURE INTEGER NOT NULL,"
                + "USEINSECURELANPORT INTEGER NOT NULL,"
                + "SSID TEXT,"
                + "STREAMURL TEXT"
                + ")";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS IpCamera";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public IpCamera newInstance(Cursor c) {
        IpCamera ipcamera = new IpCamera();
        // Position 0 is _id and is copied into the object's local key, not its ID field.
        ipcamera.set_id(c.getLong(0));
        // getStringOrNull keeps a NULL ID as null before it reaches the converter, instead of
        // handing the converter an empty or missing value.
        ipcamera.setId(BigIntegerConverter.GET.fromSql(getStringOrNull(c, 1)));
        ipcamera.setName(c.getString(2));
        // NULL gives a null type; any other text must equal a CameraType constant name exactly, or
        // valueOf throws IllegalArgumentException.
        ipcamera.setType(c.isNull(3) ? null : CameraType.valueOf(c.getString(3)));
        ipcamera.setModelNumber(c.getString(4));
        ipcamera.setIpAddress(c.getString(5));
        ipcamera.setHubId(c.getString(6));
        ipcamera.setPort(c.getInt(7));
        ipcamera.setSnapshotPort(c.getInt(8));
        // Only the stored value 1 reads back as true; 0 or any other integer, such as 2, reads as
        // false.
        ipcamera.setMountedUpsideDown(c.getInt(9) == 1);
        ipcamera.setUserName(c.getString(10));
        ipcamera.setPassword(c.getString(11));
        // getLongOrNull lets a NULL timestamp reach DateConverter as null, not as 0.
        ipcamera.setCreatedAt(DateConverter.GET.fromSql(getLongOrNull(c, 12)));
        ipcamera.setUpdatedAt(DateConverter.GET.fromSql(getLongOrNull(c, 13)));
        ipcamera.setIsPasswordChanged(c.getInt(14) == 1);
        // ROOMID is stored as text like ID and is converted back through the same BigInteger
        // converter.
        ipcamera.setRoomId(BigIntegerConverter.GET.fromSql(getStringOrNull(c, 15)));
        ipcamera.setCamId(c.getString(16));
        ipcamera.setMacId(c.getString(17));
        ipcamera.setLocalPort(c.getInt(18));
        // Both insecure flags use the same 1-means-true rule as the other boolean columns.
        ipcamera.setUseInSecure(c.getInt(19) == 1);
        ipcamera.setUseInSecureLanPort(c.getInt(20) == 1);
        ipcamera.setSsid(c.getString(21));
        ipcamera.setStreamUrl(c.getString(22));

        return ipcamera;
    }

    @Override
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        IpCamera row = new IpCamera();
        // Slot indexes follow the Columns ordinals, so slot 0 is _id and slot 22 is STREAMURL.
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(row.get_id()));
        values[1] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(row.getId()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getName()));
        // TYPE has no converter; its default is the enum name, or null when the new object has no
        // type.
        values[3] = row.getType() == null ? null : row.getType().name();
        values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getModelNumber()));
        values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getIpAddress()));
        values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getHubId()));
        values[7] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(row.getPort()));
        values[8] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(row.getSnapshotPort()));
        // Booleans are first turned into their SQL form and then into a string, which is the same
        // form getRowValues produces and bindRowValues parses.
        values[9] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isMountedUpsideDown()));
        values[10] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getUserName()));
        values[11] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getPassword()));
        values[12] = DateConverter.GET.toString(DateConverter.GET.toSql(row.getCreatedAt()));
        values[13] = DateConverter.GET.toString(DateConverter.GET.toSql(row.getUpdatedAt()));
        values[14] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isIsPasswordChanged()));
        values[15] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(row.getRoomId()));
        values[16] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getCamId()));
        values[17] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getMacId()));
        values[18] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(row.getLocalPort()));
        values[19] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isUseInSecure()));
        values[20] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isUseInSecureLanPort()));
        values[21] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getSsid()));
        values[22] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getStreamUrl()));

        return values;
    }

    @Override
    public String[] getRowValues(Cursor c) {
        String[] values = new String[getColumns().length];
        // Defaults are computed once per call, even when every column is present.
        String[] defaults = getDefaultValues();
        int col0 = c.getColumnIndex("_id");
        // Read as a nullable long so a NULL stays null through the converter.
        values[0] = col0 < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(c, col0));
        int col1 = c.getColumnIndex("ID");
        values[1] = col1 < 0 ? defaults[1] : BigIntegerConverter.GET.toString(getStringOrNull(c, col1));
        int col2 = c.getColumnIndex("NAME");
        values[2] = col2 < 0 ? defaults[2] : StringConverter.GET.toString(getStringOrNull(c, col2));
        int col3 = c.getColumnIndex("TYPE");
        // TYPE text is copied as stored, without validating it against CameraType.
        values[3] = col3 < 0 ? defaults[3] : (getStringOrNull(c, col3));
        int col4 = c.getColumnIndex("MODELNUMBER");
        values[4] = col4 < 0 ? defaults[4] : StringConverter.GET.toString(getStringOrNull(c, col4));
        int col5 = c.getColumnIndex("IPADDRESS");
        values[5] = col5 < 0 ? defaults[5] : StringConverter.GET.toString(getStringOrNull(c, col5));
        int col6 = c.getColumnIndex("HUBID");
        values[6] = col6 < 0 ? defaults[6] : StringConverter.GET.toString(getStringOrNull(c, col6));
        int col7 = c.getColumnIndex("PORT");
        // Integer columns are read as nullable ints; the schema declares these NOT NULL.
        values[7] = col7 < 0 ? defaults[7] : IntegerConverter.GET.toString(getIntOrNull(c, col7));
        int col8 = c.getColumnIndex("SNAPSHOTPORT");
        values[8] = col8 < 0 ? defaults[8] : IntegerConverter.GET.toString(getIntOrNull(c, col8));
        int col9 = c.getColumnIndex("MOUNTEDUPSIDEDOWN");
        // Boolean columns are read as their stored integer and passed to BooleanConverter for the
        // string form.
        values[9] = col9 < 0 ? defaults[9] : BooleanConverter.GET.toString(getIntOrNull(c, col9));
        int col10 = c.getColumnIndex("USERNAME");
        values[10] = col10 < 0 ? defaults[10] : StringConverter.GET.toString(getStringOrNull(c, col10));
        int col11 = c.getColumnIndex("PASSWORD");
        values[11] = col11 < 0 ? defaults[11] : StringConverter.GET.toString(getStringOrNull(c, col11));
        int col12 = c.getColumnIndex("CREATEDAT");
        // Dates stay in their stored long form here and only change representation to a string.
        values[12] = col12 < 0 ? defaults[12] : DateConverter.GET.toString(getLongOrNull(c, col12));
        int col13 = c.getColumnIndex("UPDATEDAT");
        values[13] = col13 < 0 ? defaults[13] : DateConverter.GET.toString(getLongOrNull(c, col13));
        int col14 = c.getColumnIndex("ISPASSWORDCHANGED");
        values[14] = col14 < 0 ? defaults[14] : BooleanConverter.GET.toString(getIntOrNull(c, col14));
        int col15 = c.getColumnIndex("ROOMID");
        // ROOMID is read as text and kept in BigIntegerConverter's string form, just as ID is.
        values[15] = col15 < 0 ? defaults[15] : BigIntegerConverter.GET.toString(getStringOrNull(c, col15));
        int col16 = c.getColumnIndex("CAMID");
        values[16] = col16 < 0 ? defaults[16] : StringConverter.GET.toString(getStringOrNull(c, col16));
        int col17 = c.getColumnIndex("MACID");
        values[17] = col17 < 0 ? defaults[17] : StringConverter.GET.toString(getStringOrNull(c, col17));
        int col18 = c.getColumnIndex("LOCALPORT");
        values[18] = col18 < 0 ? defaults[18] : IntegerConverter.GET.toString(getIntOrNull(c, col18));
        int col19 = c.getColumnIndex("USEINSECURE");
        values[19] = col19 < 0 ? defaults[19] : BooleanConverter.GET.toString(getIntOrNull(c, col19));
        int col20 = c.getColumnIndex("USEINSECURELANPORT");
        values[20] = col20 < 0 ? defaults[20] : BooleanConverter.GET.toString(getIntOrNull(c, col20));
        int col21 = c.getColumnIndex("SSID");
        values[21] = col21 < 0 ? defaults[21] : StringConverter.GET.toString(getStringOrNull(c, col21));
        int col22 = c.getColumnIndex("STREAMURL");
        values[22] = col22 < 0 ? defaults[22] : StringConverter.GET.toString(getStringOrNull(c, col22));
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper h, String[] rowValues) {
        // A null _id binds NULL, which lets the autoincrement key assign a new value.
        if (rowValues[0] == null) {
            h.bindNull(1);
        }
        else {
            h.bind(1, LongConverter.GET.fromString(rowValues[0]));
        }
        if (rowValues[1] == null) {
            h.bindNull(2);
        }
        else {
            h.bind(2, BigIntegerConverter.GET.fromString(rowValues[1]));
        }
        if (rowValues[2] == null) {
            h.bindNull(3);
        }
        else {
            h.bind(3, StringConverter.GET.fromString(rowValues[2]));
        }
        if (rowValues[3] == null) {
            h.bindNull(4);
        }
        else {
            // TYPE is bound as the raw stored name, matching how getRowValues copied it.
            h.bind(4, rowValues[3]);
        }
        if (rowValues[4] == null) {
            h.bindNull(5);
        }
        else {
            h.bind(5, StringConverter.GET.fromString(rowValues[4]));
        }
        if (rowValues[5] == null) {
            h.bindNull(6);
        }
        else {
            h.bind(6, StringConverter.GET.fromString(rowValues[5]));
        }
        if (rowValues[6] == null) {
            h.bindNull(7);
        }
        else {
            h.bind(7, StringConverter.GET.fromString(rowValues[6]));
        }
        if (rowValues[7] == null) {
            h.bindNull(8);
        }
        else {
            // The NOT NULL port columns reject a NULL bound here, so those slots need a value.
            h.bind(8, IntegerConverter.GET.fromString(rowValues[7]));
        }
        if (rowValues[8] == null) {
            h.bindNull(9);
        }
        else {
            h.bind(9, IntegerConverter.GET.fromString(rowValues[8]));
        }
        if (rowValues[9] == null) {
            h.bindNull(10);
        }
        else {
            // The boolean is parsed back from string form before binding.
            h.bind(10, BooleanConverter.GET.fromString(rowValues[9]));
        }
        if (rowValues[10] == null) {
            h.bindNull(11);
        }
        else {
            h.bind(11, StringConverter.GET.fromString(rowValues[10]));
        }
        if (rowValues[11] == null) {
            h.bindNull(12);
        }
        else {
            h.bind(12, StringConverter.GET.fromString(rowValues[11]));
        }
        if (rowValues[12] == null) {
            h.bindNull(13);
        }
        else {
            // The date string is parsed back to the form DateConverter uses for storage before
            // binding.
            h.bind(13, DateConverter.GET.fromString(rowValues[12]));
        }
        if (rowValues[13] == null) {
            h.bindNull(14);
        }
        else {
            h.bind(14, DateConverter.GET.fromString(rowValues[13]));
        }
        if (rowValues[14] == null) {
            h.bindNull(15);
        }
        else {
            h.bind(15, BooleanConverter.GET.fromString(rowValues[14]));
        }
        if (rowValues[15] == null) {
            h.bindNull(16);
        }
        else {
            // ROOMID is bound the same way as ID, at index 16 for slot 15.
            h.bind(16, BigIntegerConverter.GET.fromString(rowValues[15]));
        }
        if (rowValues[16] == null) {
            h.bindNull(17);
        }
        else {
            h.bind(17, StringConverter.GET.fromString(rowValues[16]));
        }
        if (rowValues[17] == null) {
            h.bindNull(18);
        }
        else {
            h.bind(18, StringConverter.GET.fromString(rowValues[17]));
        }
        if (rowValues[18] == null) {
            h.bindNull(19);
        }
        else {
            h.bind(19, IntegerConverter.GET.fromString(rowValues[18]));
        }
        if (rowValues[19] == null) {
            h.bindNull(20);
        }
        else {
            h.bind(20, BooleanConverter.GET.fromString(rowValues[19]));
        }
        if (rowValues[20] == null) {
            h.bindNull(21);
        }
        else {
            h.bind(21, BooleanConverter.GET.fromString(rowValues[20]));
        }
        if (rowValues[21] == null) {
            h.bindNull(22);
        }
        else {
            h.bind(22, StringConverter.GET.fromString(rowValues[21]));
        }
        if (rowValues[22] == null) {
            h.bindNull(23);
        }
        else {
            // The last column, STREAMURL, is bound at index 23.
            h.bind(23, StringConverter.GET.fromString(rowValues[22]));
        }
    }

    @Override
    public Query buildFilter(Query query, IpCamera filter) {
        IpCamera templateObj = new IpCamera(); // use defaults as template
        // _id takes part like any other field, so a filter carrying a local key narrows the query
        // to that row.
        if (filter.get_id() != templateObj.get_id()) {
            query = query.eq(Columns._id, LongConverter.GET.toSql(filter.get_id()));
        }
        if (filter.getId() != templateObj.getId()) {
            query = query.eq(Columns.ID, BigIntegerConverter.GET.toSql(filter.getId()));
        }
        if (filter.getName() != templateObj.getName()) {
            query = query.eq(Columns.NAME, StringConverter.GET.toSql(filter.getName()));
        }
        // Enum constants are single instances, so != here is a true value comparison.
        if (filter.getType() != templateObj.getType()) {
            // The condition uses the enum name, the same form createSql stores in the TYPE column.
            query = query.eq(Columns.TYPE, (filter.getType()==null? null : filter.getType().name()));
        }
        if (filter.getModelNumber() != templateObj.getModelNumber()) {
            query = query.eq(Columns.MODELNUMBER, StringConverter.GET.toSql(filter.getModelNumber()));
        }
        if (filter.getIpAddress() != templateObj.getIpAddress()) {
            query = query.eq(Columns.IPADDRESS, StringConverter.GET.toSql(filter.getIpAddress()));
        }
        if (filter.getHubId() != templateObj.getHubId()) {
            query = query.eq(Columns.HUBID, StringConverter.GET.toSql(filter.getHubId()));
        }
        if (filter.getPort() != templateObj.getPort()) {
            query = query.eq(Columns.PORT, IntegerConverter.GET.toSql(filter.getPort()));
        }
        if (filter.getSnapshotPort() != templateObj.getSnapshotPort()) {
            query = query.eq(Columns.SNAPSHOTPORT, IntegerConverter.GET.toSql(filter.getSnapshotPort()));
        }
        // A boolean condition is added only when the filter's flag is the opposite of the
        // template's.
        if (filter.isMountedUpsideDown() != templateObj.isMountedUpsideDown()) {
            query = query.eq(Columns.MOUNTEDUPSIDEDOWN, BooleanConverter.GET.toSql(filter.isMountedUpsideDown()));
        }
        if (filter.getUserName() != templateObj.getUserName()) {
            query = query.eq(Columns.USERNAME, StringConverter.GET.toSql(filter.getUserName()));
        }
        if (filter.getPassword() != templateObj.getPassword()) {
            query = query.eq(Columns.PASSWORD, StringConverter.GET.toSql(filter.getPassword()));
        }
        // Dates are compared by reference and, when they differ, matched against the stored long
        // form from DateConverter.
        if (filter.getCreatedAt() != templateObj.getCreatedAt()) {
            query = query.eq(Columns.CREATEDAT, DateConverter.GET.toSql(filter.getCreatedAt()));
        }
        if (filter.getUpdatedAt() != templateObj.getUpdatedAt()) {
            query = query.eq(Columns.UPDATEDAT, DateConverter.GET.toSql(filter.getUpdatedAt()));
        }
        if (filter.isIsPasswordChanged() != templateObj.isIsPasswordChanged()) {
            query = query.eq(Columns.ISPASSWORDCHANGED, BooleanConverter.GET.toSql(filter.isIsPasswordChanged()));
        }
        if (filter.getRoomId() != templateObj.getRoomId()) {
            query = query.eq(Columns.ROOMID, BigIntegerConverter.GET.toSql(filter.getRoomId()));
        }
        if (filter.getCamId() != templateObj.getCamId()) {
            query = query.eq(Columns.CAMID, StringConverter.GET.toSql(filter.getCamId()));
        }
        if (filter.getMacId() != templateObj.getMacId()) {
            query = query.eq(Columns.MACID, StringConverter.GET.toSql(filter.getMacId()));
        }
        if (filter.getLocalPort() != templateObj.getLocalPort()) {
            query = query.eq(Columns.LOCALPORT, IntegerConverter.GET.toSql(filter.getLocalPort()));
        }
        if (filter.isUseInSecure() != templateObj.isUseInSecure()) {
            query = query.eq(Columns.USEINSECURE, BooleanConverter.GET.toSql(filter.isUseInSecure()));
        }
        if (filter.isUseInSecureLanPort() != templateObj.isUseInSecureLanPort()) {
            query = query.eq(Columns.USEINSECURELANPORT, BooleanConverter.GET.toSql(filter.isUseInSecureLanPort()));
        }
        if (filter.getSsid() != templateObj.getSsid()) {
            query = query.eq(Columns.SSID, StringConverter.GET.toSql(filter.getSsid()));
        }
        if (filter.getStreamUrl() != templateObj.getStreamUrl()) {
            query = query.eq(Columns.STREAMURL, StringConverter.GET.toSql(filter.getStreamUrl()));
        }

        return query;
    }

    @Override
    public ContentValues getEditableValues(IpCamera ipCamera) {
        ContentValues values = new ContentValues();
        // _id is included, so the values carry the object's current local key along with its data.
        values.put("_id", LongConverter.GET.toSql(ipCamera.get_id()));
        values.put("ID", BigIntegerConverter.GET.toSql(ipCamera.getId()));
        values.put("NAME", StringConverter.GET.toSql(ipCamera.getName()));
        // A null type is stored as NULL, not as an empty name.
        values.put("TYPE", ipCamera.getType()==null? null : ipCamera.getType().name());
        values.put("MODELNUMBER", StringConverter.GET.toSql(ipCamera.getModelNumber()));
        values.put("IPADDRESS", StringConverter.GET.toSql(ipCamera.getIpAddress()));
        values.put("HUBID", StringConverter.GET.toSql(ipCamera.getHubId()));
        values.put("PORT", IntegerConverter.GET.toSql(ipCamera.getPort()));
        values.put("SNAPSHOTPORT", IntegerConverter.GET.toSql(ipCamera.getSnapshotPort()));
        // Booleans are stored in BooleanConverter's SQL form, which newInstance reads back as true
        // only when it equals 1.
        values.put("MOUNTEDUPSIDEDOWN", BooleanConverter.GET.toSql(ipCamera.isMountedUpsideDown()));
        values.put("USERNAME", StringConverter.GET.toSql(ipCamera.getUserName()));
        values.put("PASSWORD", StringConverter.GET.toSql(ipCamera.getPassword()));
        // Dates go in through DateConverter, matching the INTEGER CREATEDAT and UPDATEDAT columns.
        values.put("CREATEDAT", DateConverter.GET.toSql(ipCamera.getCreatedAt()));
        values.put("UPDATEDAT", DateConverter.GET.toSql(ipCamera.getUpdatedAt()));
        values.put("ISPASSWORDCHANGED", BooleanConverter.GET.toSql(ipCamera.isIsPasswordChanged()));
        // ROOMID is stored in the same text form newInstance reads back with BigIntegerConverter.
        values.put("ROOMID", BigIntegerConverter.GET.toSql(ipCamera.getRoomId()));
        values.put("CAMID", StringConverter.GET.toSql(ipCamera.getCamId()));
        values.put("MACID", StringConverter.GET.toSql(ipCamera.getMacId()));
        values.put("LOCALPORT", IntegerConverter.GET.toSql(ipCamera.getLocalPort()));
        values.put("USEINSECURE", BooleanConverter.GET.toSql(ipCamera.isUseInSecure()));
        values.put("USEINSECURELANPORT", BooleanConverter.GET.toSql(ipCamera.isUseInSecureLanPort()));
        values.put("SSID", StringConverter.GET.toSql(ipCamera.getSsid()));
        values.put("STREAMURL", StringConverter.GET.toSql(ipCamera.getStreamUrl()));
        return values;
    }
}
