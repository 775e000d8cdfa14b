/*
 * Maps Hub objects to and from rows of a SQLite table named Hub, on top of the Storm TableHelper
 * base class. newInstance reads a row by fixed cursor position. getEditableValues writes one as
 * ContentValues keyed by column name. Dates are stored as integers, and nodes, attributes, ACLs,
 * config and geo are stored as text, each through its converter. A second path moves rows as
 * string arrays: getRowValues turns a cursor row into strings, filling absent columns from
 * getDefaultValues, and bindRowValues parses such an array back and binds it to an insert helper.
 * buildFilter turns a partly filled Hub into equality conditions on a query.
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
import com.solvonor.android.data.converters.AclsConverter;
import com.solvonor.android.data.converters.AttributesConverter;
import com.solvonor.android.data.converters.HubConfigConverter;
import com.solvonor.android.data.converters.NodesConverter;
import com.solvonor.android.data.converters.PointConverter;
import com.solvonor.android.data.objects.Hub;

/**
 * Holds no fields of its own. Every method builds its result from its arguments or from a freshly
 * constructed Hub, so one instance can serve any number of calls.
 */
public class HubTable extends TableHelper<Hub> {

  /**
   * The enum names are used verbatim as SQL column names through name(). Their ordinal() indexes
   * the string arrays used by getDefaultValues, getRowValues and bindRowValues.
   */
  public enum Columns implements Column {
    /**
     * Declaration order matters. It must match the column order in createSql and the positions 0
     * to 22 read in newInstance. A new column therefore has to be added at the same place there
     * and in bindRowValues, and also in each per-column method.
     */
    _id, HUBID, DATEOFMANUFACTURE, DATEOFINSTALLATION, FIRMWAREVERSION, NODES, NAME,
    PROTOCOLVERSION, CREATEDAT, UPDATEDAT, ATTRIBUTES, SSID, SECONDARYSSID,
    ACLS, LASTKNOWNIP, LASTKNOWNPORT, WIFIMAC, ISPRECONFIGUREDKIT, TYPE,
    SHORTID, VARIANT, CONFIGINFO, GEO;

    /**
     * Builds an ORDER BY fragment; for example, NAME.asc() gives "NAME ASC".
     */
    public String asc() {
      return name() + " ASC";
    }

    public String desc() {
      return name() + " DESC";
    }
  }

  @Override
  public String getTableName() {
    // Must match the table name written into createSql and dropSql.
    return "Hub";
  }

  @Override
  public Column[] getColumns() {
    return Columns.values();
  }

  @Override
  public Column getIdCol() {
    // _id is the AUTOINCREMENT primary key declared in createSql.
    return Columns._id;
  }

  @Override
  public long getId(Hub entity) {
    return entity.getId();
  }

  @Override
  public void setId(Hub entity, long newId) {
    entity.setId(newId);
  }

  @Override
  public Hub newInstance(Cursor cursor) {
    // Reads by position, not by name, so it relies on the cursor holding all 23 columns in the
    // order createSql declares them. A projection with fewer or reordered columns would fill the
    // wrong fields.
    Hub entity = new Hub();
    entity.setId(cursor.getLong(0));
    entity.setHubId(cursor.getString(1));
    // Nullable columns are read through the OrNull helpers and handed to their converter, while
    // the NOT NULL integer columns below are read with plain getInt.
    entity.setDateOfManufacture(DateConverter.GET.fromSql(getLongOrNull(cursor, 2)));
    entity.setDateOfInstallation(DateConverter.GET.fromSql(getLongOrNull(cursor, 3)));
    entity.setFirmwareVersion(cursor.getString(4));
    // Nodes, attributes, ACLs, config and geo live in TEXT columns. Their converters define the
    // text format, and fromSql must stay able to read rows that were stored earlier.
    entity.setNodes(NodesConverter.GET.fromSql(getStringOrNull(cursor, 5)));
    entity.setName(cursor.getString(6));
    entity.setProtocolVersion(cursor.getInt(7));
    entity.setCreatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, 8)));
    entity.setUpdatedAt(DateConverter.GET.fromSql(getLongOrNull(cursor, 9)));
    entity.setAttributes(AttributesConverter.GET.fromSql(getStringOrNull(cursor, 10)));
    entity.setSsid(cursor.getString(11));
    entity.setSecondarySsid(cursor.getString(12));
    entity.setAcls(AclsConverter.GET.fromSql(getStringOrNull(cursor, 13)));
    entity.setLastKnownIp(cursor.getString(14));
    entity.setLastKnownPort(cursor.getInt(15));
    entity.setWifiMac(cursor.getString(16));
    // Only a stored 1 yields true; 0 or any other integer yields false. getEditableValues writes
    // exactly 1 or 0, so rows written by it round-trip.
    entity.setIsPreConfiguredKit(cursor.getInt(17) == 1);
    entity.setType(cursor.getInt(18));
    entity.setShortId(cursor.getInt(19));
    entity.setVariant(cursor.getInt(20));
    entity.setConfigInfo(HubConfigConverter.GET.fromSql(getStringOrNull(cursor, 21)));
    entity.setGeo(PointConverter.GET.fromSql(getStringOrNull(cursor, 22)));
    return entity;
  }

  @Override
  public Query buildFilter(Query query, Hub filter) {
    // A fresh Hub supplies the "unset" value for every field. A filter field counts as set only
    // when != finds it different from that value, which compares values for primitives and
    // references for objects. For example, a Hub whose only change is a name different from the
    // constructed default yields a single eq on NAME, and a Hub left exactly as constructed adds
    // no condition.
    Hub blankFilter = new Hub();
    if (filter.getId() != blankFilter.getId()) {
      query = query.eq(Columns._id,
          LongConverter.GET.toSql(filter.getId()));
    }
    if (filter.getHubId() != blankFilter.getHubId()) {
      query = query.eq(Columns.HUBID,
          StringConverter.GET.toSql(filter.getHubId()));
    }
    if (filter.getDateOfManufacture() != blankFilter.getDateOfManufacture()) {
      query = query.eq(Columns.DATEOFMANUFACTURE,
          DateConverter.GET.toSql(filter.getDateOfManufacture()));
    }
    if (filter.getDateOfInstallation() != blankFilter.getDateOfInstallation()) {
      query = query.eq(Columns.DATEOFINSTALLATION,
          DateConverter.GET.toSql(filter.getDateOfInstallation()));
    }
    if (filter.getFirmwareVersion() != blankFilter.getFirmwareVersion()) {
      query = query.eq(Columns.FIRMWAREVERSION,
          StringConverter.GET.toSql(filter.getFirmwareVersion()));
    }
    if (filter.getNodes() != blankFilter.getNodes()) {
      query = query.eq(Columns.NODES,
          NodesConverter.GET.toSql(filter.getNodes()));
    }
    if (filter.getName() != blankFilter.getName()) {
      query = query.eq(Columns.NAME,
          StringConverter.GET.toSql(filter.getName()));
    }
    // For primitive fields a filter cannot ask for the default itself. If a new Hub holds
    // protocolVersion 0, for instance, filtering for 0 adds nothing and leaves every protocol
    // version matching.
    if (filter.getProtocolVersion() != blankFilter.getProtocolVersion()) {
      query = query.eq(Columns.PROTOCOLVERSION,
          IntegerConverter.GET.toSql(filter.getProtocolVersion()));
    }
    if (filter.getCreatedAt() != blankFilter.getCreatedAt()) {
      query = query.eq(Columns.CREATEDAT,
          DateConverter.GET.toSql(filter.getCreatedAt()));
    }
    if (filter.getUpdatedAt() != blankFilter.getUpdatedAt()) {
      query = query.eq(Columns.UPDATEDAT,
          DateConverter.GET.toSql(filter.getUpdatedAt()));
    }
    if (filter.getAttributes() != blankFilter.getAttributes()) {
      query = query.eq(Columns.ATTRIBUTES,
          AttributesConverter.GET.toSql(filter.getAttributes()));
    }
    if (filter.getSsid() != blankFilter.getSsid()) {
      query = query.eq(Columns.SSID,
          StringConverter.GET.toSql(filter.getSsid()));
    }
    if (filter.getSecondarySsid() != blankFilter.getSecondarySsid()) {
      query = query.eq(Columns.SECONDARYSSID,
          StringConverter.GET.toSql(filter.getSecondarySsid()));
    }
    if (filter.getAcls() != blankFilter.getAcls()) {
      query = query.eq(Columns.ACLS,
          AclsConverter.GET.toSql(filter.getAcls()));
    }
    if (filter.getLastKnownIp() != blankFilter.getLastKnownIp()) {
      query = query.eq(Columns.LASTKNOWNIP,
          StringConverter.GET.toSql(filter.getLastKnownIp()));
    }
    if (filter.getLastKnownPort() != blankFilter.getLastKnownPort()) {
      query = query.eq(Columns.LASTKNOWNPORT,
          IntegerConverter.GET.toSql(filter.getLastKnownPort()));
    }
    if (filter.getWifiMac() != blankFilter.getWifiMac()) {
      query = query.eq(Columns.WIFIMAC,
          StringConverter.GET.toSql(filter.getWifiMac()));
    }
    // Likewise the boolean can only be filtered for the opposite of a new Hub's value.
    if (filter.isIsPreConfiguredKit() != blankFilter.isIsPreConfiguredKit()) {
      query = query.eq(Columns.ISPRECONFIGUREDKIT,
          BooleanConverter.GET.toSql(filter.isIsPreConfiguredKit()));
    }
    if (filter.getType() != blankFilter.getType()) {
      query = query.eq(Columns.TYPE,
          IntegerConverter.GET.toSql(filter.getType()));
    }
    if (filter.getShortId() != blankFilter.getShortId()) {
      query = query.eq(Columns.SHORTID,
          IntegerConverter.GET.toSql(filter.getShortId()));
    }
    if (filter.getVariant() != blankFilter.getVariant()) {
      query = query.eq(Columns.VARIANT,
          IntegerConverter.GET.toSql(filter.getVariant()));
    }
    if (filter.getConfigInfo() != blankFilter.getConfigInfo()) {
      query = query.eq(Columns.CONFIGINFO,
          HubConfigConverter.GET.toSql(filter.getConfigInfo()));
    }
    if (filter.getGeo() != blankFilter.getGeo()) {
      query = query.eq(Columns.GEO,
          PointConverter.GET.toSql(filter.getGeo()));
    }
    // Conditions are added in Columns order. When no field is set, the query passed in is returned
    // untouched.
    return query;
  }

  @Override
  public ContentValues getEditableValues(Hub object) {
    // Puts every column, _id included, keyed by its enum name. The int and boolean columns are
    // always present, which satisfies their NOT NULL constraints in createSql.
    ContentValues values = new ContentValues();
    values.put(Columns._id.name(), object.getId());
    values.put(Columns.HUBID.name(), object.getHubId());
    // Dates go through DateConverter.toSql into INTEGER columns, which newInstance reads back with
    // getLongOrNull and DateConverter.fromSql.
    values.put(Columns.DATEOFMANUFACTURE.name(), DateConverter.GET.toSql(object.getDateOfManufacture()));
    values.put(Columns.DATEOFINSTALLATION.name(), DateConverter.GET.toSql(object.getDateOfInstallation()));
    values.put(Columns.FIRMWAREVERSION.name(), object.getFirmwareVersion());
    values.put(Columns.NODES.name(), NodesConverter.GET.toSql(object.getNodes()));
    values.put(Columns.NAME.name(), object.getName());
    values.put(Columns.PROTOCOLVERSION.name(), object.getProtocolVersion());
    values.put(Columns.CREATEDAT.name(), DateConverter.GET.toSql(object.getCreatedAt()));
    values.put(Columns.UPDATEDAT.name(), DateConverter.GET.toSql(object.getUpdatedAt()));
    values.put(Columns.ATTRIBUTES.name(), AttributesConverter.GET.toSql(object.getAttributes()));
    values.put(Columns.SSID.name(), object.getSsid());
    values.put(Columns.SECONDARYSSID.name(), object.getSecondarySsid());
    values.put(Columns.ACLS.name(), AclsConverter.GET.toSql(object.getAcls()));
    values.put(Columns.LASTKNOWNIP.name(), object.getLastKnownIp());
    values.put(Columns.LASTKNOWNPORT.name(), object.getLastKnownPort());
    values.put(Columns.WIFIMAC.name(), object.getWifiMac());
    // Written as 1 or 0 directly, the encoding that newInstance decodes with == 1.
    values.put(Columns.ISPRECONFIGUREDKIT.name(), object.isIsPreConfiguredKit() ? 1 : 0);
    values.put(Columns.TYPE.name(), object.getType());
    values.put(Columns.SHORTID.name(), object.getShortId());
    values.put(Columns.VARIANT.name(), object.getVariant());
    values.put(Columns.CONFIGINFO.name(), HubConfigConverter.GET.toSql(object.getConfigInfo()));
    values.put(Columns.GEO.name(), PointConverter.GET.toSql(object.getGeo()));
    return values;
  }

  @Override
  public String createSql() {
    // Besides _id, the NOT NULL columns are exactly the six read with getInt in newInstance; every
    // text, date or converted column may be NULL. IF NOT EXISTS makes the statement harmless when
    // the table already exists, leaving its schema as it is.
    return "CREATE TABLE IF NOT EXISTS Hub(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,HUBID TEXT,DATEOFMANUFACTURE INTEGER,DATEOFINSTALLATION INTEGER,FIRMWAREVERSION TEXT,NODES TEXT,NAME TEXT,PROTOCOLVERSION INTEGER NOT NULL,CREATEDAT INTEGER,UPDATEDAT INTEGER,ATTRIBUTES TEXT,SSID TEXT,SECONDARYSSID TEXT,ACLS TEXT,LASTKNOWNIP TEXT,LASTKNOWNPORT INTEGER NOT NULL,WIFIMAC TEXT,ISPRECONFIGUREDKIT INTEGER NOT NULL,TYPE INTEGER NOT NULL,SHORTID INTEGER NOT NULL,VARIANT INTEGER NOT NULL,CONFIGINFO TEXT,GEO TEXT)";
  }

  @Override
  public String upgradeSql(int oldVersion, int newVersion) {
    // Returns null for every version pair, so this table supplies no upgrade statement.
    return null;
  }

  @Override
  public String dropSql() {
    // IF EXISTS lets this run even when the table was never created.
    return "DROP TABLE IF EXISTS Hub";
  }

  @Override
  public void bindRowValues(DatabaseUtils.InsertHelper h, String[] vals) {
    // vals is indexed by 0-based Columns ordinal, while InsertHelper parameters are 1-based, so
    // each vals[i] binds to parameter i + 1. A null string becomes SQL NULL, and any other string
    // is parsed back by the same converter getRowValues used to format it. For example, vals[7] =
    // "3" is parsed by IntegerConverter and bound to parameter 8, PROTOCOLVERSION.
    if (vals[0] == null) {
      // For a NOT NULL column such as PROTOCOLVERSION, a null here binds NULL, and SQLite's
      // constraint then fails the insert.
      h.bindNull(1);
    } else {
      h.bind(1, LongConverter.GET.fromString(vals[0]));
    }
    if (vals[1] == null) {
      h.bindNull(2);
    } else {
      h.bind(2, StringConverter.GET.fromString(vals[1]));
    }
    if (vals[2] == null) {
      h.bindNull(3);
    } else {
      h.bind(3, DateConverter.GET.fromString(vals[2]));
    }
    if (vals[3] == null) {
      h.bindNull(4);
    } else {
      h.bind(4, DateConverter.GET.fromString(vals[3]));
    }
    if (vals[4] == null) {
      h.bindNull(5);
    } else {
      h.bind(5, StringConverter.GET.fromString(vals[4]));
    }
    if (vals[5] == null) {
      h.bindNull(6);
    } else {
      h.bind(6, NodesConverter.GET.fromString(vals[5]));
    }
    if (vals[6] == null) {
      h.bindNull(7);
    } else {
      h.bind(7, StringConverter.GET.fromString(vals[6]));
    }
    if (vals[7] == null) {
      h.bindNull(8);
    } else {
      h.bind(8, IntegerConverter.GET.fromString(vals[7]));
    }
    if (vals[8] == null) {
      h.bindNull(9);
    } else {
      h.bind(9, DateConverter.GET.fromString(vals[8]));
    }
    if (vals[9] == null) {
      h.bindNull(10);
    } else {
      h.bind(10, DateConverter.GET.fromString(vals[9]));
    }
    if (vals[10] == null) {
      h.bindNull(11);
    } else {
      h.bind(11, AttributesConverter.GET.fromString(vals[10]));
    }
    if (vals[11] == null) {
      h.bindNull(12);
    } else {
      h.bind(12, StringConverter.GET.fromString(vals[11]));
    }
    if (vals[12] == null) {
      h.bindNull(13);
    } else {
      h.bind(13, StringConverter.GET.fromString(vals[12]));
    }
    if (vals[13] == null) {
      h.bindNull(14);
    } else {
      h.bind(14, AclsConverter.GET.fromString(vals[13]));
    }
    if (vals[14] == null) {
      h.bindNull(15);
    } else {
      h.bind(15, StringConverter.GET.fromString(vals[14]));
    }
    if (vals[15] == null) {
      h.bindNull(16);
    } else {
      h.bind(16, IntegerConverter.GET.fromString(vals[15]));
    }
    if (vals[16] == null) {
      h.bindNull(17);
    } else {
      h.bind(17, StringConverter.GET.fromString(vals[16]));
    }
    if (vals[17] == null) {
      h.bindNull(18);
    } else {
      // vals[17] must be in the form BooleanConverter.toString produces, which is how getRowValues
      // and getDefaultValues store it.
      h.bind(18, BooleanConverter.GET.fromString(vals[17]));
    }
    if (vals[18] == null) {
      h.bindNull(19);
    } else {
      h.bind(19, IntegerConverter.GET.fromString(vals[18]));
    }
    if (vals[19] == null) {
      h.bindNull(20);
    } else {
      h.bind(20, IntegerConverter.GET.fromString(vals[19]));
    }
    if (vals[20] == null) {
      h.bindNull(21);
    } else {
      h.bind(21, IntegerConverter.GET.fromString(vals[20]));
    }
    if (vals[21] == null) {
      h.bindNull(22);
    } else {
      h.bind(22, HubConfigConverter.GET.fromString(vals[21]));
    }
    if (vals[22] == null) {
      h.bindNull(23);
    } else {
      // GEO is the last column, so parameter 23 closes the sequence that starts at _id.
      h.bind(23, PointConverter.GET.fromString(vals[22]));
    }
  }

  @Override
  public String[] getDefaultValues() {
    // The array is sized from getColumns() and filled by ordinal, so slot i always belongs to the
    // i-th Columns constant. Each value takes the same route as real data: from a new Hub's field
    // to its SQL form with toSql, then to text with toString. The result can therefore go into
    // bindRowValues unchanged.
    String[] defVals = new String[getColumns().length];
    // A fresh Hub defines the defaults, so changing Hub's field initialisers changes what missing
    // columns become in getRowValues.
    Hub object = new Hub();
    defVals[Columns._id.ordinal()] = LongConverter.GET.toString(
        LongConverter.GET.toSql(object.getId()));
    defVals[Columns.HUBID.ordinal()] = StringConverter.GET.toString(
        StringConverter.GET.toSql(object.getHubId()));
    defVals[Columns.DATEOFMANUFACTURE.ordinal()] = DateConverter.GET.toString(
        DateConverter.GET.toSql(object.getDateOfManufacture()));
    defVals[Columns.DATEOFINSTALLATION.ordinal()] = DateConverter.GET.toString(
        DateConverter.GET.toSql(object.getDateOfInstallation()));
    defVals[Columns.FIRMWAREVERSION.ordinal()] = StringConverter.GET.toString(
        StringConverter.GET.toSql(object.getFirmwareVersion()));
    defVals[Columns.NODES.ordinal()] = NodesConverter.GET.toString(
        NodesConverter.GET.toSql(object.getNodes()));
    defVals[Columns.NAME.ordinal()] = StringConverter.GET.toString(
        StringConverter.GET.toSql(object.getName()));
    defVals[Columns.PROTOCOLVERSION.ordinal()] = IntegerConverter.GET.toString(
        IntegerConverter.GET.toSql(object.getProtocolVersion()));
    defVals[Columns.CREATEDAT.ordinal()] = DateConverter.GET.toString(
        DateConverter.GET.toSql(object.getCreatedAt()));
    defVals[Columns.UPDATEDAT.ordinal()] = DateConverter.GET.toString(
        DateConverter.GET.toSql(object.getUpdatedAt()));
    defVals[Columns.ATTRIBUTES.ordinal()] = AttributesConverter.GET.toString(
        AttributesConverter.GET.toSql(object.getAttributes()));
    defVals[Columns.SSID.ordinal()] = StringConverter.GET.toString(
        StringConverter.GET.toSql(object.getSsid()));
    defVals[Columns.SECONDARYSSID.ordinal()] = StringConverter.GET.toString(
        StringConverter.GET.toSql(object.getSecondarySsid()));
    defVals[Columns.ACLS.ordinal()] = AclsConverter.GET.toString(
        AclsConverter.GET.toSql(object.getAcls()));
    defVals[Columns.LASTKNOWNIP.ordinal()] = StringConverter.GET.toString(
        StringConverter.GET.toSql(object.getLastKnownIp()));
    defVals[Columns.LASTKNOWNPORT.ordinal()] = IntegerConverter.GET.toString(
        IntegerConverter.GET.toSql(object.getLastKnownPort()));
    defVals[Columns.WIFIMAC.ordinal()] = StringConverter.GET.toString(
        StringConverter.GET.toSql(object.getWifiMac()));
    defVals[Columns.ISPRECONFIGUREDKIT.ordinal()] = BooleanConverter.GET.toString(
        BooleanConverter.GET.toSql(object.isIsPreConfiguredKit()));
    defVals[Columns.TYPE.ordinal()] = IntegerConverter.GET.toString(
        IntegerConverter.GET.toSql(object.getType()));
    defVals[Columns.SHORTID.ordinal()] = IntegerConverter.GET.toString(
        IntegerConverter.GET.toSql(object.getShortId()));
    defVals[Columns.VARIANT.ordinal()] = IntegerConverter.GET.toString(
        IntegerConverter.GET.toSql(object.getVariant()));
    defVals[Columns.CONFIGINFO.ordinal()] = HubConfigConverter.GET.toString(
        HubConfigConverter.GET.toSql(object.getConfigInfo()));
    defVals[Columns.GEO.ordinal()] = PointConverter.GET.toString(
        PointConverter.GET.toSql(object.getGeo()));
    return defVals;
  }

  @Override
  public String[] getRowValues(Cursor cursor) {
    // Unlike newInstance, this locates columns by name with getColumnIndex, so the cursor may hold
    // them in any order or leave some out. A missing column (index -1) takes its value from
    // getDefaultValues. For example, a cursor without GEO still yields a full 23-entry array, with
    // the default geo text in slot 22.
    String[] values = new String[getColumns().length];
    // Built once per call, and built even when every column is present, which constructs a new Hub
    // for each row.
    String[] defValues = getDefaultValues();
    int colIndex = cursor.getColumnIndex(Columns._id.name());
    values[Columns._id.ordinal()] = colIndex < 0 ? defValues[Columns._id.ordinal()] :
        LongConverter.GET.toString(getLongOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.HUBID.name());
    values[Columns.HUBID.ordinal()] = colIndex < 0 ? defValues[Columns.HUBID.ordinal()] :
        StringConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.DATEOFMANUFACTURE.name());
    values[Columns.DATEOFMANUFACTURE.ordinal()] = colIndex < 0 ? defValues[Columns.DATEOFMANUFACTURE.ordinal()] :
        DateConverter.GET.toString(getLongOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.DATEOFINSTALLATION.name());
    values[Columns.DATEOFINSTALLATION.ordinal()] = colIndex < 0 ? defValues[Columns.DATEOFINSTALLATION.ordinal()] :
        DateConverter.GET.toString(getLongOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.FIRMWAREVERSION.name());
    values[Columns.FIRMWAREVERSION.ordinal()] = colIndex < 0 ? defValues[Columns.FIRMWAREVERSION.ordinal()] :
        StringConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.NODES.name());
    values[Columns.NODES.ordinal()] = colIndex < 0 ? defValues[Columns.NODES.ordinal()] :
        NodesConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.NAME.name());
    values[Columns.NAME.ordinal()] = colIndex < 0 ? defValues[Columns.NAME.ordinal()] :
        StringConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.PROTOCOLVERSION.name());
    values[Columns.PROTOCOLVERSION.ordinal()] = colIndex < 0 ? defValues[Columns.PROTOCOLVERSION.ordinal()] :
        IntegerConverter.GET.toString(getIntOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.CREATEDAT.name());
    values[Columns.CREATEDAT.ordinal()] = colIndex < 0 ? defValues[Columns.CREATEDAT.ordinal()] :
        DateConverter.GET.toString(getLongOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.UPDATEDAT.name());
    values[Columns.UPDATEDAT.ordinal()] = colIndex < 0 ? defValues[Columns.UPDATEDAT.ordinal()] :
        DateConverter.GET.toString(getLongOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.ATTRIBUTES.name());
    values[Columns.ATTRIBUTES.ordinal()] = colIndex < 0 ? defValues[Columns.ATTRIBUTES.ordinal()] :
        AttributesConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.SSID.name());
    values[Columns.SSID.ordinal()] = colIndex < 0 ? defValues[Columns.SSID.ordinal()] :
        StringConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.SECONDARYSSID.name());
    values[Columns.SECONDARYSSID.ordinal()] = colIndex < 0 ? defValues[Columns.SECONDARYSSID.ordinal()] :
        StringConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.ACLS.name());
    values[Columns.ACLS.ordinal()] = colIndex < 0 ? defValues[Columns.ACLS.ordinal()] :
        AclsConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.LASTKNOWNIP.name());
    values[Columns.LASTKNOWNIP.ordinal()] = colIndex < 0 ? defValues[Columns.LASTKNOWNIP.ordinal()] :
        StringConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.LASTKNOWNPORT.name());
    values[Columns.LASTKNOWNPORT.ordinal()] = colIndex < 0 ? defValues[Columns.LASTKNOWNPORT.ordinal()] :
        IntegerConverter.GET.toString(getIntOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.WIFIMAC.name());
    values[Columns.WIFIMAC.ordinal()] = colIndex < 0 ? defValues[Columns.WIFIMAC.ordinal()] :
        StringConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.ISPRECONFIGUREDKIT.name());
    // Read as an int and formatted by BooleanConverter, the same form bindRowValues parses back.
    values[Columns.ISPRECONFIGUREDKIT.ordinal()] = colIndex < 0 ? defValues[Columns.ISPRECONFIGUREDKIT.ordinal()] :
        BooleanConverter.GET.toString(getIntOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.TYPE.name());
    values[Columns.TYPE.ordinal()] = colIndex < 0 ? defValues[Columns.TYPE.ordinal()] :
        IntegerConverter.GET.toString(getIntOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.SHORTID.name());
    values[Columns.SHORTID.ordinal()] = colIndex < 0 ? defValues[Columns.SHORTID.ordinal()] :
        IntegerConverter.GET.toString(getIntOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.VARIANT.name());
    values[Columns.VARIANT.ordinal()] = colIndex < 0 ? defValues[Columns.VARIANT.ordinal()] :
        IntegerConverter.GET.toString(getIntOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.CONFIGINFO.name());
    values[Columns.CONFIGINFO.ordinal()] = colIndex < 0 ? defValues[Columns.CONFIGINFO.ordinal()] :
        HubConfigConverter.GET.toString(getStringOrNull(cursor, colIndex));
    colIndex = cursor.getColumnIndex(Columns.GEO.name());
    values[Columns.GEO.ordinal()] = colIndex < 0 ? defValues[Columns.GEO.ordinal()] :
        PointConverter.GET.toString(getStringOrNull(cursor, colIndex));
    // The array has the layout bindRowValues expects, so a row can be copied by passing this
    // result straight to it.
    return values;
  }

}
