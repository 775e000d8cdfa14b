/*
 * Supplies the Storm DatabaseFactory values (database name, version and the table helpers for the
 * schema) and gives out one shared WiznDatabaseHelper built with an instance of this factory.
 * getDatabaseHelper creates that helper lazily the first time it is called, under a class lock;
 * after that, every call returns the same object.
 */
package com.solvonor.android.data.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.api.DatabaseFactory;
import com.solvonor.android.data.objects.dao.DebuggerTable;
import com.solvonor.android.data.objects.dao.HubTable;
import com.solvonor.android.data.objects.dao.IftttTable;
import com.solvonor.android.data.objects.dao.IpCameraTable;
import com.solvonor.android.data.objects.dao.PersonalizationDataTable;
import com.solvonor.android.data.objects.dao.PlaceTable;
import com.solvonor.android.data.objects.dao.RoomTable;
import com.solvonor.android.data.objects.dao.SceneTable;

public class WizndbFactory implements DatabaseFactory {

    /**
     * One shared array is created once and returned as is by getTableHelpers, not a fresh copy.
     */
    private final static TableHelper[] TABLE_HELPERS = {new HubTable(), new PlaceTable(), new RoomTable(),
            new SceneTable(), new IpCameraTable(), new DebuggerTable(), new PersonalizationDataTable(), new IftttTable()};
    private static final String DB_NAME = "wizndb";
    private static final int DB_VERSION = 100;

    /**
     * Volatile, so a thread that sees the field set also sees a fully constructed helper in the
     * double-checked lock below.
     */
    private static volatile DatabaseHelper mInstance;

    private WizndbFactory() {
    }

    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (mInstance == null) {
            synchronized (WizndbFactory.class) {
                if (mInstance == null) {
                    // The application context is used so that the singleton does not hold an
                    // Activity. Only the first caller's context matters; later arguments are
                    // ignored.
                    mInstance = new WiznDatabaseHelper(context.getApplicationContext(), new WizndbFactory());
                }
            }
        }
        return mInstance;
    }

    @Override
    public TableHelper[] getTableHelpers() {
        return TABLE_HELPERS;
    }

    @Override
    public String getName() {
        return DB_NAME;
    }

    @Override
    public int getVersion() {
        return DB_VERSION;
    }
}
