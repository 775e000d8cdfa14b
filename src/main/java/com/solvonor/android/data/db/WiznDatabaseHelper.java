package com.solvonor.android.data.db;

import android.content.Context;

import androidx.annotation.Keep;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.api.DatabaseFactory;

/**
 * Storm builds this helper through WizndbFactory, which supplies the table list, name and version;
 * the constants here repeat the factory's values.
 */
@Keep
public class WiznDatabaseHelper extends DatabaseHelper {

    /**
     * Must stay equal to WizndbFactory.DB_NAME, since both name the same database file.
     */
    public static final String DB_NAME = "wizndb";
    /**
     * Must stay equal to WizndbFactory.DB_VERSION; raising the factory's value is what triggers an
     * upgrade.
     */
    public static final int DB_VERSION = 100;

    public WiznDatabaseHelper(Context context, DatabaseFactory df) {
        super(context, df);
    }

    /**
     * Returns the desired strategy when upgrading to a newer version of the app
     * See enum UpgradeStrategy.
     */
    @Override
    public UpgradeStrategy getUpgradeStrategy() {
        // Upgrades back up existing rows and restore them into the new schema rather than dropping
        // the tables.
        return UpgradeStrategy.BACKUP_RESTORE;
    }
}
