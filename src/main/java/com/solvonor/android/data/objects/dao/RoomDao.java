package com.solvonor.android.data.objects.dao;

import android.content.Context;

import com.solvonor.android.data.db.WizndbFactory;
import com.solvonor.android.data.objects.Room;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

/**
 * Reads and writes Room rows of the app's database through RoomTable.
 */
public class RoomDao extends SQLiteDao<Room> {

    public RoomDao(Context ctx) {
        super(ctx);
    }

    @Override
    public DatabaseHelper getDbHelper(Context ctx) {
        return WizndbFactory.getDatabaseHelper(ctx);
    }

    @Override
    public TableHelper getTableHelper() {
        return new RoomTable();
    }
}
