/*
 * Maps Scene objects to and from a SQLite table named Scene, following the Storm ORM TableHelper
 * contract. Each of the sixteen columns has one fixed position, and that position is shared by the
 * Columns enum, the CREATE TABLE statement, the string arrays from getRowValues and
 * getDefaultValues, the 1-based InsertHelper slots in bindRowValues and the cursor positions read
 * by newInstance. Adding or reordering a column therefore means changing all of them together.
 * Object-typed fields pass through converters to TEXT or INTEGER values, and booleans are stored
 * as 1 or 0. getRowValues and bindRowValues move rows as strings, while getEditableValues and
 * newInstance move whole entities.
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
import com.turbomanage.storm.types.ShortConverter;
import com.turbomanage.storm.types.StringConverter;
import com.solvonor.android.data.converters.BigIntegerConverter;
import com.solvonor.android.data.converters.EdgeDataConverter;
import com.solvonor.android.data.converters.NodeAppActionsConverter;
import com.solvonor.android.data.converters.RuleActionsConverter;
import com.solvonor.android.data.objects.Scene;

public class SceneTable extends TableHelper<Scene> {
  @Override
  public TableHelper.Column[] getColumns() {
    // Returning the enum's values keeps column order equal to declaration order, which every
    // positional index in this class relies on.
    return Columns.values();
  }

  @Override
  public TableHelper.Column getIdCol() {
    // _id is the SQLite row id, and getId and setId map it to the entity's localId rather than to
    // the ID column.
    return Columns._id;
  }

  @Override
  public String getTableName() {
    return "Scene";
  }

  @Override
  public String[] getRowValues(Cursor c) {
    // The array length comes from the column count, so indices 0 to 15 here line up with Columns
    // ordinals.
    String[] values = new String[getColumns().length];
    // Defaults are computed once per call and used for any column the cursor lacks.
    String[] defaultValues = getDefaultValues();

    int k;

    // Columns are found by name, not position, so the cursor may carry a subset of columns or a
    // different order. getColumnIndex gives -1 for an absent column, and the k < 0 branch then
    // takes the default string; for example, a projection without EDGEID gives k = -1 at that step
    // and values[14] = defaultValues[14].
    k = c.getColumnIndex("_id");
    values[0] = k < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, k));

    k = c.getColumnIndex("ID");
    // ID is a TEXT column, so it is read as a string and handed to the BigInteger converter's
    // toString.
    values[1] = k < 0 ? defaultValues[1] : BigIntegerConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("NAME");
    values[2] = k < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("APPACTIONS");
    values[3] = k < 0 ? defaultValues[3] : NodeAppActionsConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("RULEACTIONS");
    values[4] = k < 0 ? defaultValues[4] : RuleActionsConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("ICO");
    values[5] = k < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("ICOBASE64");
    values[6] = k < 0 ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("ISICOBIN");
    // Booleans are read as integers, matching the 1/0 encoding used on write.
    values[7] = k < 0 ? defaultValues[7] : BooleanConverter.GET.toString(getIntOrNull(c, k));

    k = c.getColumnIndex("LOCALLOOPCREATED");
    values[8] = k < 0 ? defaultValues[8] : BooleanConverter.GET.toString(getIntOrNull(c, k));

    k = c.getColumnIndex("TEMPID");
    values[9] = k < 0 ? defaultValues[9] : ShortConverter.GET.toString(getShortOrNull(c, k));

    k = c.getColumnIndex("EDGEDATA");
    values[10] = k < 0 ? defaultValues[10] : EdgeDataConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("CLOUDID");
    values[11] = k < 0 ? defaultValues[11] : IntegerConverter.GET.toString(getIntOrNull(c, k));

    k = c.getColumnIndex("CREATEDAT");
    // Dates are read as longs because CREATEDAT and UPDATEDAT are INTEGER columns.
    values[12] = k < 0 ? defaultValues[12] : DateConverter.GET.toString(getLongOrNull(c, k));

    k = c.getColumnIndex("UPDATEDAT");
    values[13] = k < 0 ? defaultValues[13] : DateConverter.GET.toString(getLongOrNull(c, k));

    k = c.getColumnIndex("EDGEID");
    values[14] = k < 0 ? defaultValues[14] : StringConverter.GET.toString(getStringOrNull(c, k));

    k = c.getColumnIndex("DELETED");
    values[15] = k < 0 ? defaultValues[15] : BooleanConverter.GET.toString(getIntOrNull(c, k));
    return values;
  }

  @Override
  public Query buildFilter(Query q, Scene entity) {
    // Works as query by example: each field adds an equality condition only when it differs from
    // what a freshly constructed Scene holds, so fields left at their defaults do not constrain
    // the query. Primitive fields compare by value, while for object fields != compares references
    // against the new instance's values.
    Scene def = new Scene();

    if (entity.getLocalId() != def.getLocalId()) {
      // q is reassigned to the result of eq each time, so the conditions chain in column order.
      q = q.eq(Columns._id, LongConverter.GET.toSql(entity.getLocalId()));
    }

    if (entity.getId() != def.getId()) {
      q = q.eq(Columns.ID, BigIntegerConverter.GET.toSql(entity.getId()));
    }

    if (entity.getName() != def.getName()) {
      q = q.eq(Columns.NAME, StringConverter.GET.toSql(entity.getName()));
    }

    if (entity.getAppActions() != def.getAppActions()) {
      q = q.eq(Columns.APPACTIONS, NodeAppActionsConverter.GET.toSql(entity.getAppActions()));
    }

    if (entity.getRuleActions() != def.getRuleActions()) {
      q = q.eq(Columns.RULEACTIONS, RuleActionsConverter.GET.toSql(entity.getRuleActions()));
    }

    if (entity.getIco() != def.getIco()) {
      q = q.eq(Columns.ICO, StringConverter.GET.toSql(entity.getIco()));
    }

    if (entity.getIcoBase64() != def.getIcoBase64()) {
      q = q.eq(Columns.ICOBASE64, StringConverter.GET.toSql(entity.getIcoBase64()));
    }

    if (entity.isIsIcoBin() != def.isIsIcoBin()) {
      // If a fresh Scene's flag is false, an entity with true adds ISICOBIN equal to the SQL form
      // of true, while false adds nothing, so a filter cannot ask for a flag equal to its default.
      q = q.eq(Columns.ISICOBIN, BooleanConverter.GET.toSql(entity.isIsIcoBin()));
    }

    if (entity.isLocalLoopCreated() != def.isLocalLoopCreated()) {
      q = q.eq(Columns.LOCALLOOPCREATED, BooleanConverter.GET.toSql(entity.isLocalLoopCreated()));
    }

    if (entity.getTempId() != def.getTempId()) {
      q = q.eq(Columns.TEMPID, ShortConverter.GET.toSql(entity.getTempId()));
    }

    if (entity.getEdgeData() != def.getEdgeData()) {
      q = q.eq(Columns.EDGEDATA, EdgeDataConverter.GET.toSql(entity.getEdgeData()));
    }

    if (entity.getCloudId() != def.getCloudId()) {
      q = q.eq(Columns.CLOUDID, IntegerConverter.GET.toSql(entity.getCloudId()));
    }

    if (entity.getCreatedAt() != def.getCreatedAt()) {
      q = q.eq(Columns.CREATEDAT, DateConverter.GET.toSql(entity.getCreatedAt()));
    }

    if (entity.getUpdatedAt() != def.getUpdatedAt()) {
      q = q.eq(Columns.UPDATEDAT, DateConverter.GET.toSql(entity.getUpdatedAt()));
    }

    if (entity.getEdgeId() != def.getEdgeId()) {
      q = q.eq(Columns.EDGEID, StringConverter.GET.toSql(entity.getEdgeId()));
    }

    if (entity.isDeleted() != def.isDeleted()) {
      q = q.eq(Columns.DELETED, BooleanConverter.GET.toSql(entity.isDeleted()));
    }

    // If no field differs from the defaults, q comes back without added conditions.
    return q;
  }

  @Override
  public String[] getDefaultValues() {
    String[] values = new String[getColumns().length];
    // Each default is pushed through toSql and then toString, giving the same string form
    // getRowValues builds from a cursor, so the two arrays can be mixed index by index.
    Scene entity = new Scene();

    values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getLocalId()));
    values[1] = BigIntegerConverter.GET.toString(BigIntegerConverter.GET.toSql(entity.getId()));
    values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getName()));
    values[3] = NodeAppActionsConverter.GET.toString(NodeAppActionsConverter.GET.toSql(entity.getAppActions()));
    values[4] = RuleActionsConverter.GET.toString(RuleActionsConverter.GET.toSql(entity.getRuleActions()));
    values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getIco()));
    values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getIcoBase64()));
    values[7] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(entity.isIsIcoBin()));
    values[8] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(entity.isLocalLoopCreated()));
    values[9] = ShortConverter.GET.toString(ShortConverter.GET.toSql(entity.getTempId()));
    values[10] = EdgeDataConverter.GET.toString(EdgeDataConverter.GET.toSql(entity.getEdgeData()));
    values[11] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(entity.getCloudId()));
    values[12] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getCreatedAt()));
    values[13] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getUpdatedAt()));
    values[14] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getEdgeId()));
    values[15] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(entity.isDeleted()));

    return values;
  }

  @Override
  public ContentValues getEditableValues(Scene entity) {
    ContentValues values = new ContentValues();

    // _id is put even when localId still holds its default, so the row id written is whatever
    // localId currently holds.
    values.put("_id", Long.valueOf(entity.getLocalId()));
    values.put("ID", BigIntegerConverter.GET.toSql(entity.getId()));
    values.put("NAME", entity.getName());
    values.put("APPACTIONS", NodeAppActionsConverter.GET.toSql(entity.getAppActions()));
    values.put("RULEACTIONS", RuleActionsConverter.GET.toSql(entity.getRuleActions()));
    values.put("ICO", entity.getIco());
    values.put("ICOBASE64", entity.getIcoBase64());
    // Booleans become 1 or 0, the same encoding newInstance reads back with == 1.
    values.put("ISICOBIN", entity.isIsIcoBin() ? 1 : 0);
    values.put("LOCALLOOPCREATED", entity.isLocalLoopCreated() ? 1 : 0);
    // TEMPID and CLOUDID come from primitive getters, so they always supply a value for their NOT
    // NULL columns.
    values.put("TEMPID", Short.valueOf(entity.getTempId()));
    values.put("EDGEDATA", EdgeDataConverter.GET.toSql(entity.getEdgeData()));
    values.put("CLOUDID", Integer.valueOf(entity.getCloudId()));
    values.put("CREATEDAT", DateConverter.GET.toSql(entity.getCreatedAt()));
    values.put("UPDATEDAT", DateConverter.GET.toSql(entity.getUpdatedAt()));
    values.put("EDGEID", entity.getEdgeId());
    values.put("DELETED", entity.isDeleted() ? 1 : 0);
    return values;
  }

  @Override
  public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
    // InsertHelper slots are 1-based, so values[i] is bound at i + 1. A null string binds SQL
    // NULL, which SQLite rejects for the NOT NULL columns such as ISICOBIN.
    if (values[0] == null) {
      helper.bindNull(1);
    } else {
      // Example: values[0] = "42" binds the long 42 in slot 1.
      helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
    }

    if (values[1] == null) {
      helper.bindNull(2);
    } else {
      helper.bind(2, BigIntegerConverter.GET.fromString(values[1]));
    }

    if (values[2] == null) {
      helper.bindNull(3);
    } else {
      helper.bind(3, StringConverter.GET.fromString(values[2]));
    }

    if (values[3] == null) {
      helper.bindNull(4);
    } else {
      helper.bind(4, NodeAppActionsConverter.GET.fromString(values[3]));
    }

    if (values[4] == null) {
      helper.bindNull(5);
    } else {
      helper.bind(5, RuleActionsConverter.GET.fromString(values[4]));
    }

    if (values[5] == null) {
      helper.bindNull(6);
    } else {
      helper.bind(6, StringConverter.GET.fromString(values[5]));
    }

    if (values[6] == null) {
      helper.bindNull(7);
    } else {
      helper.bind(7, StringConverter.GET.fromString(values[6]));
    }

    if (values[7] == null) {
      helper.bindNull(8);
    } else {
      // The string is parsed back to the converter's numeric form and bound as an int, matching
      // the 1/0 storage.
      helper.bind(8, BooleanConverter.GET.fromString(values[7]).intValue());
    }

    if (values[8] == null) {
      helper.bindNull(9);
    } else {
      helper.bind(9, BooleanConverter.GET.fromString(values[8]).intValue());
    }

    if (values[9] == null) {
      helper.bindNull(10);
    } else {
      // Example: values[9] = "5" binds the short 5 in slot 10.
      helper.bind(10, ShortConverter.GET.fromString(values[9]).shortValue());
    }

    if (values[10] == null) {
      helper.bindNull(11);
    } else {
      helper.bind(11, EdgeDataConverter.GET.fromString(values[10]));
    }

    if (values[11] == null) {
      helper.bindNull(12);
    } else {
      helper.bind(12, IntegerConverter.GET.fromString(values[11]).intValue());
    }

    if (values[12] == null) {
      helper.bindNull(13);
    } else {
      // Dates bind as longs, the INTEGER form held in CREATEDAT and UPDATEDAT.
      helper.bind(13, DateConverter.GET.fromString(values[12]).longValue());
    }

    if (values[13] == null) {
      helper.bindNull(14);
    } else {
      helper.bind(14, DateConverter.GET.fromString(values[13]).longValue());
    }

    if (values[14] == null) {
      helper.bindNull(15);
    } else {
      helper.bind(15, StringConverter.GET.fromString(values[14]));
    }

    if (values[15] == null) {
      helper.bindNull(16);
    } else {
      helper.bind(16, BooleanConverter.GET.fromString(values[15]).intValue());
    }
  }

  @Override
  public long getId(Scene entity) {
    return entity.getLocalId();
  }

  @Override
  public Scene newInstance(Cursor c) {
    Scene entity = new Scene();
    // Unlike getRowValues, this reads by fixed position, so the cursor must project all sixteen
    // columns in Columns order, as the table from createSql does.
    entity.setLocalId(c.getLong(0));
    // Nullable TEXT columns go through getStringOrNull, so the converters receive null when the
    // stored value is NULL.
    entity.setId(BigIntegerConverter.GET.fromSql(getStringOrNull(c, 1)));
    entity.setName(c.getString(2));
    entity.setAppActions(NodeAppActionsConverter.GET.fromSql(getStringOrNull(c, 3)));
    entity.setRuleActions(RuleActionsConverter.GET.fromSql(getStringOrNull(c, 4)));
    entity.setIco(c.getString(5));
    entity.setIcoBase64(c.getString(6));
    // Only a stored 1 maps to true, and 0 or any other integer gives false.
    entity.setIsIcoBin(c.getInt(7) == 1);
    entity.setLocalLoopCreated(c.getInt(8) == 1);
    entity.setTempId(c.getShort(9));
    entity.setEdgeData(EdgeDataConverter.GET.fromSql(getStringOrNull(c, 10)));
    entity.setCloudId(c.getInt(11));
    // getLongOrNull lets a NULL date reach the converter as null instead of as a number.
    entity.setCreatedAt(DateConverter.GET.fromSql(getLongOrNull(c, 12)));
    entity.setUpdatedAt(DateConverter.GET.fromSql(getLongOrNull(c, 13)));
    entity.setEdgeId(c.getString(14));
    entity.setDeleted(c.getInt(15) == 1);
    return entity;
  }

  @Override
  public void setId(Scene entity, long id) {
    // Writes the row id into localId, the same field getId reads back.
    entity.setLocalId(id);
  }

  @Override
  public String createSql() {
    // AUTOINCREMENT lets SQLite assign _id, and IF NOT EXISTS makes repeated creation harmless.
    // NOT NULL marks the columns backed by primitive fields, TEXT columns hold converter output,
    // and the two date columns hold INTEGER values.
    final String sql = "CREATE TABLE IF NOT EXISTS Scene(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
        + ",ID TEXT"
        + ",NAME TEXT"
        + ",APPACTIONS TEXT"
        + ",RULEACTIONS TEXT"
        + ",ICO TEXT"
        + ",ICOBASE64 TEXT"
        + ",ISICOBIN INTEGER NOT NULL"
        + ",LOCALLOOPCREATED INTEGER NOT NULL"
        + ",TEMPID INTEGER NOT NULL"
        + ",EDGEDATA TEXT"
        + ",CLOUDID INTEGER NOT NULL"
        + ",CREATEDAT INTEGER"
        + ",UPDATEDAT INTEGER"
        + ",EDGEID TEXT"
        + ",DELETED INTEGER NOT NULL"
        + ")";
    return sql;
  }

  @Override
  public String dropSql() {
    // IF EXISTS turns dropping an absent table into a no-op.
    return "DROP TABLE IF EXISTS Scene";
  }

  @Override
  public String upgradeSql(int oldVers, int newVers) {
    // Returns null for every pair of versions.
    return null;
  }

  /**
   * Ordinal order is the positional contract shared with createSql, the value arrays and
   * newInstance. Each constant's name doubles as its SQL column name, including the lower-case
   * _id.
   */
  public enum Columns implements TableHelper.Column {
    _id,
    ID,
    NAME,
    APPACTIONS,
    RULEACTIONS,
    ICO,
    ICOBASE64,
    ISICOBIN,
    LOCALLOOPCREATED,
    TEMPID,
    EDGEDATA,
    CLOUDID,
    CREATEDAT,
    UPDATEDAT,
    EDGEID,
    DELETED;

    @Override
    public String asc() {
      // Builds an ORDER BY fragment from the enum name, so NAME.asc() gives "NAME ASC" and desc
      // gives "NAME DESC".
      return name() + " ASC";
    }

    @Override
    public String desc() {
      return name() + " DESC";
    }

  }
}
