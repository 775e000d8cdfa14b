/*
 * Maps Debugger objects to a SQLite table named Debugger through the Storm TableHelper contract.
 * It supplies the create and drop SQL and the column list, and converts rows between objects,
 * cursors, ContentValues and arrays of strings. The column order _id, HUBID, DEBUGDATA, CAPTUREDAT
 * is shared by the enum, the CREATE statement and the index-based code in getRowValues,
 * getDefaultValues, bindRowValues and newInstance, so a change to one needs the same change in
 * all. The capture time is stored as an INTEGER through DateConverter.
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
import com.solvonor.android.data.objects.Debugger;

public class DebuggerTable extends TableHelper<Debugger> {
  public enum Columns implements TableHelper.Column {
    /**
     * Declaration order matters: getColumns returns values(), and the array positions used
     * elsewhere assume this order.
     */
    _id, HUBID, DEBUGDATA, CAPTUREDAT;

    public String asc() {
      return name() + " ASC";
    }

    public String desc() {
      return name() + " DESC";
    }
  }

  public TableHelper.Column[] getColumns() {
    return Columns.values();
  }

  public String createSql() {
    return "CREATE TABLE IF NOT EXISTS Debugger(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,HUBID TEXT,DEBUGDATA TEXT,CAPTUREDAT INTEGER)";
  }

  public String dropSql() {
    return "DROP TABLE IF EXISTS Debugger";
  }

  public String getTableName() {
    return "Debugger";
  }

  /**
   * Looks each column up by name, so the cursor may hold a partial projection; a column it lacks
   * (index below zero) takes the value a fresh Debugger holds, and the result always has four
   * entries.
   */
  public String[] getRowValues(Cursor c) {
    String[] fields = new String[this.getColumns().length];
    String[] def = getDefaultValues();
    int n = c.getColumnIndex("_id");
    fields[0] = n < 0 ? def[0] : LongConverter.GET.toString(getLongOrNull(c, n));
    n = c.getColumnIndex("HUBID");
    fields[1] = n < 0 ? def[1] : StringConverter.GET.toString(getStringOrNull(c, n));
    n = c.getColumnIndex("DEBUGDATA");
    fields[2] = n < 0 ? def[2] : StringConverter.GET.toString(getStringOrNull(c, n));
    n = c.getColumnIndex("CAPTUREDAT");
    fields[3] = n < 0 ? def[3] : DateConverter.GET.toString(getLongOrNull(c, n));
    return fields;
  }

  /**
   * Each default comes from a newly constructed Debugger and passes through toSql and then
   * toString, so it has the same text form that getRowValues produces.
   */
  public String[] getDefaultValues() {
    String[] fields = new String[this.getColumns().length];
    Debugger obj = new Debugger();
    fields[0] = LongConverter.GET.toString(LongConverter.GET.toSql(obj.getLocalId()));
    fields[1] = StringConverter.GET.toString(StringConverter.GET.toSql(obj.getHubId()));
    fields[2] = StringConverter.GET.toString(StringConverter.GET.toSql(obj.getDebugData()));
    fields[3] = DateConverter.GET.toString(DateConverter.GET.toSql(obj.getCapturedAt()));
    return fields;
  }

  public void setId(Debugger obj, long id) {
    obj.setLocalId(id);
  }

  public Column getIdCol() {
    return Columns._id;
  }

  public long getId(Debugger obj) {
    return obj.getLocalId();
  }

  public ContentValues getEditableValues(Debugger obj) {
    ContentValues v = new ContentValues();
    // The id is put together with the other three columns, so these values also carry it.
    v.put("_id", Long.valueOf(obj.getLocalId()));
    v.put("HUBID", obj.getHubId());
    v.put("DEBUGDATA", obj.getDebugData());
    v.put("CAPTUREDAT", DateConverter.GET.toSql(obj.getCapturedAt()));
    return v;
  }

  /**
   * InsertHelper parameters start at 1, so values[i] binds to parameter i+1. For example,
   * values[3] binds to parameter 4, CAPTUREDAT. A null entry binds SQL NULL and skips the
   * converter.
   */
  public void bindRowValues(DatabaseUtils.InsertHelper ih, String[] values) {
    if(values[0] == null) {
      ih.bindNull(1);
    } else {
      ih.bind(1, LongConverter.GET.fromString(values[0]));
    }
    if(values[1] == null) {
      ih.bindNull(2);
    } else {
      ih.bind(2, StringConverter.GET.fromString(values[1]));
    }
    if(values[2] == null) {
      ih.bindNull(3);
    } else {
      ih.bind(3, StringConverter.GET.fromString(values[2]));
    }
    if(values[3] == null) {
      ih.bindNull(4);
    } else {
      ih.bind(4, DateConverter.GET.fromString(values[3]));
    }
  }

  /**
   * Reads by position 0 to 3 rather than by name, so the cursor must return the columns in table
   * order.
   */
  public Debugger newInstance(Cursor c) {
    Debugger obj = new Debugger();
    obj.setLocalId(c.getLong(0));
    obj.setHubId(c.getString(1));
    obj.setDebugData(c.getString(2));
    obj.setCapturedAt(DateConverter.GET.fromSql(getLongOrNull(c, 3)));
    return obj;
  }


  public String upgradeSql(int oldVersion, int newVersion) {
    return null;
  }


  /**
   * Adds an equality term only for fields that differ from a fresh Debugger, so fields left at
   * their defaults add no condition. For example, a filter with only hubId set adds a single HUBID
   * term.
   */
  public Query buildFilter(Query q, Debugger filter) {
    Debugger def = new Debugger();
    if (filter.getLocalId() != def.getLocalId()) {
      q = q.eq(Columns._id, LongConverter.GET.toSql(filter.getLocalId()));
    }
    if (filter.getHubId() != def.getHubId()) {
      q = q.eq(Columns.HUBID, StringConverter.GET.toSql(filter.getHubId()));
    }
    if (filter.getDebugData() != def.getDebugData()) {
      q = q.eq(Columns.DEBUGDATA, StringConverter.GET.toSql(filter.getDebugData()));
    }
    if (filter.getCapturedAt() != def.getCapturedAt()) {
      q = q.eq(Columns.CAPTUREDAT, DateConverter.GET.toSql(filter.getCapturedAt()));
    }
    return q;
  }
}
