/*
 * Maps Ifttt objects to and from a 29-column SQLite table named "Ifttt", using the Storm
 * TableHelper contract and a type converter per field. createSql defines the schema.
 * getEditableValues and newInstance convert between objects and rows, and buildFilter turns a
 * partly filled object into equality conditions. getRowValues and bindRowValues move whole rows as
 * string arrays, falling back to getDefaultValues for columns a cursor lacks. All of these rely on
 * one shared order, the declaration order of Columns, so array slot k, the k-th schema column and
 * the k-th cursor position mean the same field.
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
import com.turbomanage.storm.types.ShortConverter;
import com.turbomanage.storm.types.StringConverter;
import com.solvonor.android.data.converters.BigIntegerConverter;
import com.solvonor.android.data.converters.EdgeDataConverter;
import com.solvonor.android.data.converters.GeoTriggerDataConverter;
import com.solvonor.android.data.converters.RuleAdvancedInfoConverter;
import com.solvonor.android.data.converters.TimeInfoConverter;
import com.solvonor.android.data.enums.IftttType;
import com.solvonor.android.data.objects.Ifttt;

/**
 * Helper for the Ifttt entity, with every column handled explicitly in each method rather than by
 * reflection, so adding a field means editing every method below in the same slot.
 */
public class IftttTable extends TableHelper<Ifttt> {

    /**
     * Used as the SQL table name by createSql and dropSql, so renaming it changes which table both
     * statements touch.
     */
    @Override
    public String getTableName() {
        return "Ifttt";
    }

    /**
     * Binds one string-array row, in Columns order, to the insert helper: slot k of rowValues goes
     * to bind index k + 1, because InsertHelper parameter indices start at 1. A null slot becomes
     * SQL NULL instead of passing through a converter. Each non-null slot is parsed by the same
     * converter that produced it in getRowValues or getDefaultValues, so the array must have at
     * least 29 entries in that order.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper ih, String[] rowValues) {
        // Slot 0 is _id; binding it explicitly keeps the stored local id instead of letting
        // AUTOINCREMENT assign a new one.
        if (rowValues[0] == null) {
            ih.bindNull(1);
        } else {
            ih.bind(1, LongConverter.GET.fromString(rowValues[0]));
        }
        if (rowValues[1] == null) {
            ih.bindNull(2);
        } else {
            ih.bind(2, BigIntegerConverter.GET.fromString(rowValues[1]));
        }
        if (rowValues[2] == null) {
            ih.bindNull(3);
        } else {
            ih.bind(3, StringConverter.GET.fromString(rowValues[2]));
        }
        if (rowValues[3] == null) {
            ih.bindNull(4);
        } else {
            ih.bind(4, StringConverter.GET.fromString(rowValues[3]));
        }
        if (rowValues[4] == null) {
            ih.bindNull(5);
        } else {
            ih.bind(5, IntegerConverter.GET.fromString(rowValues[4]));
        }
        if (rowValues[5] == null) {
            ih.bindNull(6);
        } else {
            // Byte fields use ByteConverter here, while getRowValues reads the same column with
            // getShortOrNull, so the text form must be one ByteConverter can parse back.
            ih.bind(6, ByteConverter.GET.fromString(rowValues[5]));
        }
        if (rowValues[6] == null) {
            ih.bindNull(7);
        } else {
            ih.bind(7, IntegerConverter.GET.fromString(rowValues[6]));
        }
        if (rowValues[7] == null) {
            ih.bindNull(8);
        } else {
            // Booleans go through BooleanConverter, matching the INTEGER NOT NULL column that
            // getEditableValues fills with 1 or 0.
            ih.bind(8, BooleanConverter.GET.fromString(rowValues[7]));
        }
        if (rowValues[8] == null) {
            ih.bindNull(9);
        } else {
            ih.bind(9, StringConverter.GET.fromString(rowValues[8]));
        }
        if (rowValues[9] == null) {
            ih.bindNull(10);
        } else {
            ih.bind(10, IntegerConverter.GET.fromString(rowValues[9]));
        }
        if (rowValues[10] == null) {
            ih.bindNull(11);
        } else {
            ih.bind(11, ByteConverter.GET.fromString(rowValues[10]));
        }
        if (rowValues[11] == null) {
            ih.bindNull(12);
        } else {
            ih.bind(12, IntegerConverter.GET.fromString(rowValues[11]));
        }
        if (rowValues[12] == null) {
            ih.bindNull(13);
        } else {
            ih.bind(13, ShortConverter.GET.fromString(rowValues[12]));
        }
        if (rowValues[13] == null) {
            ih.bindNull(14);
        } else {
            ih.bind(14, ShortConverter.GET.fromString(rowValues[13]));
        }
        if (rowValues[14] == null) {
            ih.bindNull(15);
        } else {
            ih.bind(15, BigIntegerConverter.GET.fromString(rowValues[14]));
        }
        if (rowValues[15] == null) {
            ih.bindNull(16);
        } else {
            ih.bind(16, BooleanConverter.GET.fromString(rowValues[15]));
        }
        if (rowValues[16] == null) {
            ih.bindNull(17);
        } else {
            ih.bind(17, RuleAdvancedInfoConverter.GET.fromString(rowValues[16]));
        }
        if (rowValues[17] == null) {
            ih.bindNull(18);
        } else {
            ih.bind(18, IntegerConverter.GET.fromString(rowValues[17]));
        }
        if (rowValues[18] == null) {
            ih.bindNull(19);
        } else {
            // TYPE is the only slot bound as raw text with no converter, because the enum is
            // stored by its name(), for example a value whose name is "ABC" is stored as "ABC".
            ih.bind(19, rowValues[18]);
        }
        if (rowValues[19] == null) {
            ih.bindNull(20);
        } else {
            ih.bind(20, TimeInfoConverter.GET.fromString(rowValues[19]));
        }
        if (rowValues[20] == null) {
            ih.bindNull(21);
        } else {
            ih.bind(21, BooleanConverter.GET.fromString(rowValues[20]));
        }
        if (rowValues[21] == null) {
            ih.bindNull(22);
        } else {
            // CREATEDAT and UPDATEDAT are parsed by DateConverter and land in INTEGER columns, the
            // same form getRowValues reads with getLongOrNull.
            ih.bind(22, DateConverter.GET.fromString(rowValues[21]));
        }
        if (rowValues[22] == null) {
            ih.bindNull(23);
        } else {
            ih.bind(23, DateConverter.GET.fromString(rowValues[22]));
        }
        if (rowValues[23] == null) {
            ih.bindNull(24);
        } else {
            ih.bind(24, StringConverter.GET.fromString(rowValues[23]));
        }
        if (rowValues[24] == null) {
            ih.bindNull(25);
        } else {
            ih.bind(25, ByteConverter.GET.fromString(rowValues[24]));
        }
        if (rowValues[25] == null) {
            ih.bindNull(26);
        } else {
            ih.bind(26, StringConverter.GET.fromString(rowValues[25]));
        }
        if (rowValues[26] == null) {
            ih.bindNull(27);
        } else {
            ih.bind(27, IntegerConverter.GET.fromString(rowValues[26]));
        }
        if (rowValues[27] == null) {
            ih.bindNull(28);
        } else {
            ih.bind(28, EdgeDataConverter.GET.fromString(rowValues[27]));
        }
        if (rowValues[28] == null) {
            ih.bindNull(29);
        } else {
            ih.bind(29, GeoTriggerDataConverter.GET.fromString(rowValues[28]));
        }
    }

    /**
     * Builds the string form of a freshly constructed Ifttt, one entry per column in Columns
     * order, so missing cursor columns can be filled with whatever the Ifttt constructor sets.
     * Each value goes object to toSql to toString, the same chain getRowValues uses, so both
     * produce text that bindRowValues parses the same way.
     */
    @Override
    public String[] getDefaultValues() {
        // Sized from getColumns() so the array length always equals the number of Columns
        // constants, 29 here.
        String[] columns = new String[getColumns().length];
        // A new instance on each call, so the defaults reflect the constructor at call time;
        // getRowValues calls this once per row.
        Ifttt dummy = new Ifttt();
        columns[0] = LongConverter.GET.toString(LongConverter.GET.toSql(dummy.getLocalId()));
        columns[1] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(dummy.getId()));
        columns[2] = StringConverter.GET.toString(StringConverter.GET.toSql(dummy.getName()));
        columns[3] = StringConverter.GET.toString(StringConverter.GET.toSql(dummy.getHubMac()));
        columns[4] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(dummy.getIfNodeShortId()));
        columns[5] = ByteConverter.GET.toString(ByteConverter.GET.toSql(dummy.getIfAppAddress()));
        columns[6] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(dummy.getIfEvent()));
        columns[7] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(dummy.isIsEnabled()));
        columns[8] = StringConverter.GET.toString(StringConverter.GET.toSql(dummy.getThenHubMac()));
        columns[9] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(dummy.getThenNodeShortId()));
        columns[10] = ByteConverter.GET.toString(ByteConverter.GET.toSql(dummy.getThenAppAddress()));
        columns[11] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(dummy.getThenOperation()));
        columns[12] = ShortConverter.GET.toString(ShortConverter.GET.toSql(dummy.getTempId()));
        columns[13] = ShortConverter.GET.toString(ShortConverter.GET.toSql(dummy.getShortId()));
        columns[14] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(dummy.getSceneId()));
        columns[15] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(dummy.isIsLocalLoopCreated()));
        columns[16] = RuleAdvancedInfoConverter.GET.toString(RuleAdvancedInfoConverter.GET.toSql(dummy.getAdvancedInfo()));
        columns[17] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(dummy.getDelay()));
        // TYPE has no converter: a null enum stays null, otherwise its name() is used, matching
        // how bindRowValues and getEditableValues store it.
        columns[18] = dummy.getType() == null ? null : dummy.getType().name();
        columns[19] = TimeInfoConverter.GET.toString(TimeInfoConverter.GET.toSql(dummy.getTimeInfo()));
        columns[20] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(dummy.isIsDeleted()));
        columns[21] = DateConverter.GET.toString(DateConverter.GET.toSql(dummy.getCreatedAt()));
        columns[22] = DateConverter.GET.toString(DateConverter.GET.toSql(dummy.getUpdatedAt()));
        columns[23] = StringConverter.GET.toString(StringConverter.GET.toSql(dummy.getCreatedBy()));
        columns[24] = ByteConverter.GET.toString(ByteConverter.GET.toSql(dummy.getEdgeSync()));
        columns[25] = StringConverter.GET.toString(StringConverter.GET.toSql(dummy.getEdgeId()));
        columns[26] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(dummy.getCloudId()));
        columns[27] = EdgeDataConverter.GET.toString(EdgeDataConverter.GET.toSql(dummy.getEdgeData()));
        columns[28] = GeoTriggerDataConverter.GET.toString(GeoTriggerDataConverter.GET.toSql(dummy.getGeoTriggerData()));
        return columns;
    }

    /**
     * Column identifiers whose declaration order is the column order for every positional array
     * and for the cursor positions read in newInstance; reordering or inserting a constant shifts
     * all those indices.
     */
    public enum Columns implements TableHelper.Column {
        /**
         * The constant names are the exact SQL column names used as string literals in createSql,
         * getRowValues and getEditableValues, so a rename must be made in all of them.
         */
        _id, ID, NAME, HUBMAC, IFNODESHORTID, IFAPPADDRESS, IFEVENT, ISENABLED, THENHUBMAC, THENNODESHORTID, THENAPPADDRESS, THENOPERATION, TEMPID, SHORTID, SCENEID, ISLOCALLOOPCREATED, ADVANCEDINFO, DELAY, TYPE, TIMEINFO, ISDELETED, CREATEDAT, UPDATEDAT, CREATEDBY, EDGESYNC, EDGEID, CLOUDID, EDGEDATA, GEOTRIGGERDATA;

        /**
         * Gives an ORDER BY fragment, for example CREATEDAT.desc() gives "CREATEDAT DESC".
         */
        public String desc() {
            return name() + " DESC";
        }

        /**
         * Ascending counterpart, for example NAME.asc() gives "NAME ASC".
         */
        public String asc() {
            return name() + " ASC";
        }
    }

    /**
     * The primary key column is _id, the INTEGER PRIMARY KEY AUTOINCREMENT column that getId and
     * setId map to the object's local id.
     */
    public Column getIdCol() {
        return Columns._id;
    }

    /**
     * values() returns constants in declaration order, which is the order all array-based methods
     * here assume.
     */
    @Override
    public Column[] getColumns() {
        return Columns.values();
    }

    /**
     * Turns the current cursor row into the string array consumed by bindRowValues. Columns are
     * looked up by name rather than position, so the cursor may hold any subset in any order. A
     * column the cursor lacks, where getColumnIndex gives -1, takes the matching entry from
     * getDefaultValues. For example, a cursor with only _id and NAME yields those two values from
     * the row and the other 27 from a default Ifttt.
     */
    @Override
    public String[] getRowValues(Cursor c) {
        String[] rowValues = new String[getColumns().length];
        // Computed once up front so the fallback for every absent column comes from the same
        // default instance.
        String[] defaultValues = getDefaultValues();
        // The i < 0 test after each lookup is what picks between the cursor value and the default.
        int i = c.getColumnIndex("_id");
        rowValues[0] = i < 0 ? defaultValues[0] : LongConverter.GET.toString(
                getLongOrNull(c, i));
        i = c.getColumnIndex("ID");
        rowValues[1] = i < 0 ? defaultValues[1] : BigIntegerConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("NAME");
        rowValues[2] = i < 0 ? defaultValues[2] : StringConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("HUBMAC");
        rowValues[3] = i < 0 ? defaultValues[3] : StringConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("IFNODESHORTID");
        rowValues[4] = i < 0 ? defaultValues[4] : IntegerConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("IFAPPADDRESS");
        // Byte columns are read as short and handed to ByteConverter, mirroring getEditableValues,
        // which stores them widened to short.
        rowValues[5] = i < 0 ? defaultValues[5] : ByteConverter.GET.toString(
                getShortOrNull(c, i));
        i = c.getColumnIndex("IFEVENT");
        rowValues[6] = i < 0 ? defaultValues[6] : IntegerConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("ISENABLED");
        // Booleans are read as integers, since the column holds 1 or 0.
        rowValues[7] = i < 0 ? defaultValues[7] : BooleanConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("THENHUBMAC");
        rowValues[8] = i < 0 ? defaultValues[8] : StringConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("THENNODESHORTID");
        rowValues[9] = i < 0 ? defaultValues[9] : IntegerConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("THENAPPADDRESS");
        rowValues[10] = i < 0 ? defaultValues[10] : ByteConverter.GET.toString(
                getShortOrNull(c, i));
        i = c.getColumnIndex("THENOPERATION");
        rowValues[11] = i < 0 ? defaultValues[11] : IntegerConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("TEMPID");
        rowValues[12] = i < 0 ? defaultValues[12] : ShortConverter.GET.toString(
                getShortOrNull(c, i));
        i = c.getColumnIndex("SHORTID");
        rowValues[13] = i < 0 ? defaultValues[13] : ShortConverter.GET.toString(
                getShortOrNull(c, i));
        i = c.getColumnIndex("SCENEID");
        rowValues[14] = i < 0 ? defaultValues[14] : BigIntegerConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("ISLOCALLOOPCREATED");
        rowValues[15] = i < 0 ? defaultValues[15] : BooleanConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("ADVANCEDINFO");
        rowValues[16] = i < 0 ? defaultValues[16] : RuleAdvancedInfoConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("DELAY");
        rowValues[17] = i < 0 ? defaultValues[17] : IntegerConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("TYPE");
        // TYPE is copied as the stored enum name with no converter, the form bindRowValues binds
        // directly.
        rowValues[18] = i < 0 ? defaultValues[18] : getStringOrNull(
                c, i);
        i = c.getColumnIndex("TIMEINFO");
        rowValues[19] = i < 0 ? defaultValues[19] : TimeInfoConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("ISDELETED");
        rowValues[20] = i < 0 ? defaultValues[20] : BooleanConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("CREATEDAT");
        // Date columns are read as longs, matching the INTEGER type given to CREATEDAT and
        // UPDATEDAT in createSql.
        rowValues[21] = i < 0 ? defaultValues[21] : DateConverter.GET.toString(
                getLongOrNull(c, i));
        i = c.getColumnIndex("UPDATEDAT");
        rowValues[22] = i < 0 ? defaultValues[22] : DateConverter.GET.toString(
                getLongOrNull(c, i));
        i = c.getColumnIndex("CREATEDBY");
        rowValues[23] = i < 0 ? defaultValues[23] : StringConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("EDGESYNC");
        rowValues[24] = i < 0 ? defaultValues[24] : ByteConverter.GET.toString(
                getShortOrNull(c, i));
        i = c.getColumnIndex("EDGEID");
        rowValues[25] = i < 0 ? defaultValues[25] : StringConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("CLOUDID");
        rowValues[26] = i < 0 ? defaultValues[26] : IntegerConverter.GET.toString(
                getIntOrNull(c, i));
        i = c.getColumnIndex("EDGEDATA");
        rowValues[27] = i < 0 ? defaultValues[27] : EdgeDataConverter.GET.toString(
                getStringOrNull(c, i));
        i = c.getColumnIndex("GEOTRIGGERDATA");
        rowValues[28] = i < 0 ? defaultValues[28] : GeoTriggerDataConverter.GET.toString(
                getStringOrNull(c, i));
        return rowValues;
    }

    /**
     * Builds a query-by-example filter: every field of obj that differs from a newly constructed
     * Ifttt adds an equality condition on its column, and fields equal to the default add nothing.
     * For example, if only the local id was set to 5 and nothing else differs, the result is the
     * given query plus _id = 5. A field deliberately set to its default value cannot be matched
     * this way, because it is skipped.
     */
    @Override
    public Query buildFilter(Query query, Ifttt obj) {
        // The baseline is a new Ifttt, so what counts as unset depends on the defaults its
        // constructor gives.
        Ifttt defaultInstance = new Ifttt();
        // For primitive fields != compares values; the query is reassigned each time because eq
        // returns the query to continue with.
        if (obj.getLocalId() != defaultInstance.getLocalId()) {
            query = query.eq(Columns._id, LongConverter.GET.toSql(obj.getLocalId()));
        }
        if (obj.getId() != defaultInstance.getId()) {
            query = query.eq(Columns.ID, BigIntegerConverter.GET.toSql(obj.getId()));
        }
        // For object fields such as String, Date or the converter-backed types, != compares
        // references, so any non-null value that is not the same instance as the default's adds a
        // condition, even if it is equal in content.
        if (obj.getName() != defaultInstance.getName()) {
            query = query.eq(Columns.NAME, StringConverter.GET.toSql(obj.getName()));
        }
        if (obj.getHubMac() != defaultInstance.getHubMac()) {
            query = query.eq(Columns.HUBMAC, StringConverter.GET.toSql(obj.getHubMac()));
        }
        if (obj.getIfNodeShortId() != defaultInstance.getIfNodeShortId()) {
            query = query.eq(Columns.IFNODESHORTID, IntegerConverter.GET.toSql(obj.getIfNodeShortId()));
        }
        if (obj.getIfAppAddress() != defaultInstance.getIfAppAddress()) {
            query = query.eq(Columns.IFAPPADDRESS, ByteConverter.GET.toSql(obj.getIfAppAddress()));
        }
        if (obj.getIfEvent() != defaultInstance.getIfEvent()) {
            query = query.eq(Columns.IFEVENT, IntegerConverter.GET.toSql(obj.getIfEvent()));
        }
        if (obj.isIsEnabled() != defaultInstance.isIsEnabled()) {
            query = query.eq(Columns.ISENABLED, BooleanConverter.GET.toSql(obj.isIsEnabled()));
        }
        if (obj.getThenHubMac() != defaultInstance.getThenHubMac()) {
            query = query.eq(Columns.THENHUBMAC, StringConverter.GET.toSql(obj.getThenHubMac()));
        }
        if (obj.getThenNodeShortId() != defaultInstance.getThenNodeShortId()) {
            query = query.eq(Columns.THENNODESHORTID, IntegerConverter.GET.toSql(obj.getThenNodeShortId()));
        }
        if (obj.getThenAppAddress() != defaultInstance.getThenAppAddress()) {
            query = query.eq(Columns.THENAPPADDRESS, ByteConverter.GET.toSql(obj.getThenAppAddress()));
        }
        if (obj.getThenOperation() != defaultInstance.getThenOperation()) {
            query = query.eq(Columns.THENOPERATION, IntegerConverter.GET.toSql(obj.getThenOperation()));
        }
        if (obj.getTempId() != defaultInstance.getTempId()) {
            query = query.eq(Columns.TEMPID, ShortConverter.GET.toSql(obj.getTempId()));
        }
        if (obj.getShortId() != defaultInstance.getShortId()) {
            query = query.eq(Columns.SHORTID, ShortConverter.GET.toSql(obj.getShortId()));
        }
        if (obj.getSceneId() != defaultInstance.getSceneId()) {
            query = query.eq(Columns.SCENEID, BigIntegerConverter.GET.toSql(obj.getSceneId()));
        }
        if (obj.isIsLocalLoopCreated() != defaultInstance.isIsLocalLoopCreated()) {
            query = query.eq(Columns.ISLOCALLOOPCREATED, BooleanConverter.GET.toSql(obj.isIsLocalLoopCreated()));
        }
        if (obj.getAdvancedInfo() != defaultInstance.getAdvancedInfo()) {
            query = query.eq(Columns.ADVANCEDINFO, RuleAdvancedInfoConverter.GET.toSql(obj.getAdvancedInfo()));
        }
        if (obj.getDelay() != defaultInstance.getDelay()) {
            query = query.eq(Columns.DELAY, IntegerConverter.GET.toSql(obj.getDelay()));
        }
        // The enum condition compares by name(), the same text stored in the TYPE column.
        if (obj.getType() != defaultInstance.getType()) {
            query = query.eq(Columns.TYPE, obj.getType() == null ? null : obj.getType().name());
        }
        if (obj.getTimeInfo() != defaultInstance.getTimeInfo()) {
            query = query.eq(Columns.TIMEINFO, TimeInfoConverter.GET.toSql(obj.getTimeInfo()));
        }
        if (obj.isIsDeleted() != defaultInstance.isIsDeleted()) {
            query = query.eq(Columns.ISDELETED, BooleanConverter.GET.toSql(obj.isIsDeleted()));
        }
        // Dates are compared through DateConverter.toSql so the condition value has the form
        // stored in the INTEGER column.
        if (obj.getCreatedAt() != defaultInstance.getCreatedAt()) {
            query = query.eq(Columns.CREATEDAT, DateConverter.GET.toSql(obj.getCreatedAt()));
        }
        if (obj.getUpdatedAt() != defaultInstance.getUpdatedAt()) {
            query = query.eq(Columns.UPDATEDAT, DateConverter.GET.toSql(obj.getUpdatedAt()));
        }
        if (obj.getCreatedBy() != defaultInstance.getCreatedBy()) {
            query = query.eq(Columns.CREATEDBY, StringConverter.GET.toSql(obj.getCreatedBy()));
        }
        if (obj.getEdgeSync() != defaultInstance.getEdgeSync()) {
            query = query.eq(Columns.EDGESYNC, ByteConverter.GET.toSql(obj.getEdgeSync()));
        }
        if (obj.getEdgeId() != defaultInstance.getEdgeId()) {
            query = query.eq(Columns.EDGEID, StringConverter.GET.toSql(obj.getEdgeId()));
        }
        if (obj.getCloudId() != defaultInstance.getCloudId()) {
            query = query.eq(Columns.CLOUDID, IntegerConverter.GET.toSql(obj.getCloudId()));
        }
        if (obj.getEdgeData() != defaultInstance.getEdgeData()) {
            query = query.eq(Columns.EDGEDATA, EdgeDataConverter.GET.toSql(obj.getEdgeData()));
        }
        if (obj.getGeoTriggerData() != defaultInstance.getGeoTriggerData()) {
            query = query.eq(Columns.GEOTRIGGERDATA, GeoTriggerDataConverter.GET.toSql(obj.getGeoTriggerData()));
        }
        // The filter with all accumulated equality conditions, or the query unchanged when every
        // field matches the default.
        return query;
    }

    /**
     * Converts an object into column values for insert or update, keyed by the exact column names.
     * Every column is written, including _id and fields still at their defaults, so an update
     * through these values overwrites the whole row.
     */
    @Override
    public ContentValues getEditableValues(Ifttt obj) {
        ContentValues values = new ContentValues();
        // _id is included, so the row key comes from the object's local id.
        values.put("_id", obj.getLocalId());
        values.put("ID", BigIntegerConverter.GET.toSql(obj.getId()));
        values.put("NAME", obj.getName());
        values.put("HUBMAC", obj.getHubMac());
        values.put("IFNODESHORTID", obj.getIfNodeShortId());
        // Bytes are widened to short before storing; the cast sign-extends, so a byte of -1 is
        // stored as -1 and newInstance's narrowing cast restores it.
        values.put("IFAPPADDRESS", (short) obj.getIfAppAddress());
        values.put("IFEVENT", obj.getIfEvent());
        // true is stored as 1 and false as 0; newInstance treats only exactly 1 as true.
        values.put("ISENABLED", obj.isIsEnabled() ? 1 : 0);
        values.put("THENHUBMAC", obj.getThenHubMac());
        values.put("THENNODESHORTID", obj.getThenNodeShortId());
        values.put("THENAPPADDRESS", (short) obj.getThenAppAddress());
        values.put("THENOPERATION", obj.getThenOperation());
        values.put("TEMPID", obj.getTempId());
        values.put("SHORTID", obj.getShortId());
        values.put("SCENEID", BigIntegerConverter.GET.toSql(obj.getSceneId()));
        values.put("ISLOCALLOOPCREATED", obj.isIsLocalLoopCreated() ? 1 : 0);
        values.put("ADVANCEDINFO", RuleAdvancedInfoConverter.GET.toSql(obj.getAdvancedInfo()));
        values.put("DELAY", obj.getDelay());
        // The enum is stored by name(), or NULL when unset, in the nullable TEXT column.
        values.put("TYPE", obj.getType() == null ? null : obj.getType().name());
        values.put("TIMEINFO", TimeInfoConverter.GET.toSql(obj.getTimeInfo()));
        values.put("ISDELETED", obj.isIsDeleted() ? 1 : 0);
        // DateConverter.toSql supplies the value for the INTEGER date columns that newInstance
        // reads back with getLongOrNull.
        values.put("CREATEDAT", DateConverter.GET.toSql(obj.getCreatedAt()));
        values.put("UPDATEDAT", DateConverter.GET.toSql(obj.getUpdatedAt()));
        values.put("CREATEDBY", obj.getCreatedBy());
        values.put("EDGESYNC", (short) obj.getEdgeSync());
        values.put("EDGEID", obj.getEdgeId());
        values.put("CLOUDID", obj.getCloudId());
        values.put("EDGEDATA", EdgeDataConverter.GET.toSql(obj.getEdgeData()));
        values.put("GEOTRIGGERDATA", GeoTriggerDataConverter.GET.toSql(obj.getGeoTriggerData()));
        return values;
    }

    /**
     * The row id of an object is its local id, the value stored in _id, not the ID column.
     */
    @Override
    public long getId(Ifttt obj) {
        return obj.getLocalId();
    }

    /**
     * Builds an Ifttt from the current cursor row by position, not by name: column k must be the
     * k-th Columns constant, as a SELECT of all columns of this table gives. A cursor with fewer
     * or reordered columns puts values into the wrong fields or fails, unlike getRowValues, which
     * looks columns up by name.
     */
    @Override
    public Ifttt newInstance(Cursor cursor) {
        Ifttt obj = new Ifttt();
        // i is the running column position, advanced once per field in Columns order.
        int i = 0;
        // Read with the post-increment so each setter consumes exactly one position.
        obj.setLocalId(cursor.getLong(i++));
        // Nullable converted columns are read with getStringOrNull or getLongOrNull so that the
        // converter's fromSql receives null for SQL NULL.
        obj.setId(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, i++)));
        obj.setName(cursor.getString(i++));
        obj.setHubMac(cursor.getString(i++));
        obj.setIfNodeShortId(cursor.getInt(i++));
        // The column holds a short written by getEditableValues; narrowing to byte keeps values
        // from -128 to 127 as they were, while a larger stored value such as 200 becomes -56.
        obj.setIfAppAddress((byte) cursor.getShort(i++));
        obj.setIfEvent(cursor.getInt(i++));
        // Only a stored 1 gives true; 0 or any other integer gives false.
        obj.setIsEnabled(cursor.getInt(i++) == 1);
        obj.setThenHubMac(cursor.getString(i++));
        obj.setThenNodeShortId(cursor.getInt(i++));
        obj.setThenAppAddress((byte) cursor.getShort(i++));
        obj.setThenOperation(cursor.getInt(i++));
        obj.setTempId((short) cursor.getShort(i++));
        obj.setShortId((short) cursor.getShort(i++));
        obj.setSceneId(BigIntegerConverter.GET.fromSql(getStringOrNull(cursor, i++)));
        obj.setIsLocalLoopCreated(cursor.getInt(i++) == 1);
        obj.setAdvancedInfo(RuleAdvancedInfoConverter.GET.fromSql(getStringOrNull(cursor, i++)));
        obj.setDelay(cursor.getInt(i++));
        // TYPE needs the position twice, once for the null check and once to read, so i is
        // advanced on the next line instead of inside the call. valueOf throws
        // IllegalArgumentException if the stored text matches no IftttType constant.
        obj.setType(cursor.isNull(i) ? null : IftttType.valueOf(cursor.getString(i)));
        // Separate increment keeps the following reads aligned; dropping it would shift every
        // later field by one column.
        i++;
        obj.setTimeInfo(TimeInfoConverter.GET.fromSql(getStringOrNull(cursor, i++)));
        obj.setIsDeleted(cursor.getInt(i++) == 1);
        // DateConverter.fromSql receives the stored long, or null when the column is NULL.
        obj.setCreatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, i++)));
        obj.setUpdatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, i++)));
        obj.setCreatedBy(cursor.getString(i++));
        obj.setEdgeSync((byte) cursor.getShort(i++));
        obj.setEdgeId(cursor.getString(i++));
        obj.setCloudId(cursor.getInt(i++));
        obj.setEdgeData(EdgeDataConverter.GET.fromSql(getStringOrNull(cursor, i++)));
        obj.setGeoTriggerData(GeoTriggerDataConverter.GET.fromSql(getStringOrNull(cursor, i++)));
        return obj;
    }

    /**
     * Called with the row id, the _id value, after an insert, so the object's local id matches its
     * row.
     */
    @Override
    public void setId(Ifttt obj, long id) {
        obj.setLocalId(id);
    }

    /**
     * Builds the CREATE TABLE statement with columns in Columns order. Primitive fields are
     * INTEGER NOT NULL, while object fields (strings, dates, the enum and the converter-backed
     * types) are nullable, so only those can hold SQL NULL.
     */
    @Override
    public String createSql() {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS makes running the statement again on an existing table do nothing rather
        // than fail.
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(getTableName());
        sb.append("(");
        // AUTOINCREMENT means SQLite assigns a new id when _id is not supplied and does not reuse
        // ids of deleted rows.
        sb.append("_id").append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
        sb.append(",");
        sb.append("ID").append(" ").append("TEXT");
        sb.append(",");
        sb.append("NAME").append(" ").append("TEXT");
        sb.append(",");
        sb.append("HUBMAC").append(" ").append("TEXT");
        sb.append(",");
        // NOT NULL matches fields that getEditableValues always fills with a primitive value, so
        // inserts through it cannot violate the constraint.
        sb.append("IFNODESHORTID").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("IFAPPADDRESS").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("IFEVENT").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("ISENABLED").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("THENHUBMAC").append(" ").append("TEXT");
        sb.append(",");
        sb.append("THENNODESHORTID").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("THENAPPADDRESS").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("THENOPERATION").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("TEMPID").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("SHORTID").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("SCENEID").append(" ").append("TEXT");
        sb.append(",");
        sb.append("ISLOCALLOOPCREATED").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("ADVANCEDINFO").append(" ").append("TEXT");
        sb.append(",");
        sb.append("DELAY").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("TYPE").append(" ").append("TEXT");
        sb.append(",");
        sb.append("TIMEINFO").append(" ").append("TEXT");
        sb.append(",");
        sb.append("ISDELETED").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        // Dates are nullable INTEGER columns, holding whatever DateConverter.toSql gives, or NULL
        // for a null date.
        sb.append("CREATEDAT").append(" ").append("INTEGER");
        sb.append(",");
        sb.append("UPDATEDAT").append(" ").append("INTEGER");
        sb.append(",");
        sb.append("CREATEDBY").append(" ").append("TEXT");
        sb.append(",");
        sb.append("EDGESYNC").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("EDGEID").append(" ").append("TEXT");
        sb.append(",");
        sb.append("CLOUDID").append(" ").append("INTEGER NOT NULL");
        sb.append(",");
        sb.append("EDGEDATA").append(" ").append("TEXT");
        sb.append(",");
        sb.append("GEOTRIGGERDATA").append(" ").append("TEXT");
        sb.append(")");
        return sb.toString();
    }

    /**
     * IF EXISTS lets this run even when the table was never created.
     */
    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    /**
     * Returns null whatever oldVersion and newVersion are, so no upgrade statement comes from this
     * method.
     */
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }
}
