/*
 * Stores per-level results and a single row of player state in a local SQLite database, which
 * opens as soon as an instance is built. On first open, onCreate builds both tables, unlocks the
 * first level and writes the default player-state row. The constructor then loads level_results
 * into three in-memory maps. Level getters read only those maps, while level setters change the
 * map and then write through to the table, inserting a row for the level first if it has none.
 * Player-state accessors go straight to the database, reopening the handle whenever it is missing
 * or closed.
 */
package com.syletra.plunk.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Settings;

import java.util.HashMap;
import java.util.Random;

/**
 * Every public method is synchronized on the instance, so a cache change and the database write
 * that follows it run as one step with respect to other callers.
 */
public class PlayerRecordsDatabase extends SQLiteOpenHelper
{
    /** Database config */
    private static final String DATABASE_FILE_NAME = "player_records.db";
    private static final int DATABASE_VERSION = 1;

    /** Level results table */
    private static final String TABLE_NAME_LEVEL_RESULTS = "level_results";
    private static final String FIELD_NAME_LEVEL_RESULTS_LEVEL_ID = "level_id";
    private static final String FIELD_NAME_LEVEL_RESULTS_BEST_TIME = "best_time";
    private static final String FIELD_NAME_LEVEL_RESULTS_AWARD_ID = "award_id";
    private static final String FIELD_NAME_LEVEL_RESULTS_UNLOCKED = "unlocked";

    /** Player state table */
    private static final String TABLE_NAME_PLAYER_STATE = "player_state";
    private static final String TABLE_NAME_PLAYER_STATE_ID = "id";
    private static final String FIELD_NAME_PLAYER_STATE_LAST_STARTED_LEVEL_ID = "last_level_started_level_id";
    private static final String FIELD_NAME_PLAYER_STATE_NUM_KEYS = "num_keys";
    private static final String FIELD_NAME_PLAYER_STATE_UPGRADED = "upgraded_to_full";
    private static final String FIELD_NAME_PLAYER_STATE_DBSEED = "dbseed";

    /** Database */
    private SQLiteDatabase _sqlite_database = null;

    // Caches
    private HashMap<Integer, Integer> _level_award_id_cache = null;
    /**
     * Keyed by level id and filled once from every level_results row during construction. After
     * that only the setters change these maps, so the getters never read the table.
     */
    private HashMap<Integer, Long> _best_time_cache = null;
    private HashMap<Integer, Boolean> _unlocked_cache = null;

    /**
     * Uses the app context from Globals and the default cursor factory. Because initialize opens
     * the database at once, on first launch onCreate runs inside this constructor, before the
     * caches are loaded.
     */
    public PlayerRecordsDatabase()
    {
        super(Globals.getContext(), DATABASE_FILE_NAME, null, DATABASE_VERSION);
        initialize();
    }

    @Override
    public synchronized void close()
    {
        // Skipped when no handle was ever obtained. Errors are only printed. Accessors that touch
        // the database reopen it later through openDatabaseIfNeeded, but the cache-backed getters
        // keep answering without it.
        if (_sqlite_database != null) {
            try {
                super.close();
                _sqlite_database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // SQLiteOpenHelper calls this only when the database file does not exist yet. The tables
        // must be created before the rows below can be written into them.
        createLevelResultsTable(db);
        createPlayerStateTable(db);

        // Make sure the user can click on the first level
        unlockFirstLevel(db);

        // Pre-initialize player state
        setDefaultPlayerState(db);
    }

    /**
     * Both version hooks leave the schema untouched, so an existing file keeps the tables it was
     * created with if DATABASE_VERSION differs from its stored version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public synchronized void setBestTime(int level_id, long best_time)
    {
        String[] where_args = { Integer.toString(level_id) };
        ContentValues row_values = new ContentValues(1);
        row_values.put(FIELD_NAME_LEVEL_RESULTS_BEST_TIME, best_time);
        // The map changes first, and getBestTime reads only the map.
        _best_time_cache.put(level_id, best_time);
        updateOrInitializeAndUpdate(level_id,
                TABLE_NAME_LEVEL_RESULTS,
                row_values,
                FIELD_NAME_LEVEL_RESULTS_LEVEL_ID + " = ?",
                where_args);
    }

    public synchronized void setAward(int level_id, int award_id)
    {
        String[] where_args = { Integer.toString(level_id) };
        ContentValues row_values = new ContentValues(1);
        row_values.put(FIELD_NAME_LEVEL_RESULTS_AWARD_ID, award_id);
        _level_award_id_cache.put(level_id, award_id);
        updateOrInitializeAndUpdate(level_id,
                TABLE_NAME_LEVEL_RESULTS,
                row_values,
                FIELD_NAME_LEVEL_RESULTS_LEVEL_ID + " = ?",
                where_args);
    }

    public synchronized void setUnlocked(int level_id, boolean unlocked_state)
    {
        String[] where_args = { Integer.toString(level_id) };
        ContentValues row_values = new ContentValues(1);

        // Stored as the text "1" or "0". The column's INTEGER affinity turns this into a number,
        // which initializeUnlockedCache reads back with getInt.
        row_values.put(FIELD_NAME_LEVEL_RESULTS_UNLOCKED, unlocked_state ? "1" : "0");
        _unlocked_cache.put(level_id, unlocked_state);
        updateOrInitializeAndUpdate(level_id,
                TABLE_NAME_LEVEL_RESULTS,
                row_values,
                FIELD_NAME_LEVEL_RESULTS_LEVEL_ID + " = ?",
                where_args);
    }

    public synchronized long getBestTime(int level_id)
    {
        Long best_time_object = _best_time_cache.get(level_id);
        // Returns -1 for a level missing from the cache, the same value as the best_time column
        // default.
        return best_time_object == null ? -1 : best_time_object.longValue();
    }

    public synchronized int getAward(int level_id)
    {
        Integer award_object = _level_award_id_cache.get(level_id);
        // Returns 0 for a level missing from the cache, matching the award_id column default.
        return award_object == null ? 0 : award_object.intValue();
    }

    public synchronized boolean getUnlocked(int level_id)
    {
        Boolean unlocked_object = _unlocked_cache.get(level_id);
        // A level with no row counts as locked. At creation only the first level is given a row.
        return unlocked_object == null ? false : unlocked_object.booleanValue();
    }

    public synchronized void setLastLevelStarted(int level_id)
    {
        ContentValues row_values = new ContentValues(1);
        // An update with no where clause writes every row of player_state. The assertion expects
        // exactly the one row that setDefaultPlayerState created.
        row_values.put(FIELD_NAME_PLAYER_STATE_LAST_STARTED_LEVEL_ID, Integer.toString(level_id));
        openDatabaseIfNeeded();
        int num_rows_affected = _sqlite_database.update(TABLE_NAME_PLAYER_STATE,
                row_values, null, null);

        Assert.assertTrue(num_rows_affected == 1);
    }

    public synchronized int getLastLevelStarted()
    {
        String[] columns = new String[1];
        columns[0] = FIELD_NAME_PLAYER_STATE_LAST_STARTED_LEVEL_ID;
        openDatabaseIfNeeded();
        // The limit "1" returns at most one player-state row.
        Cursor cursor = _sqlite_database.query(TABLE_NAME_PLAYER_STATE, columns, null, null, null, null, null, "1");

        int last_level_started;
        // An empty player_state table falls back to the first level instead of failing.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();

            last_level_started = cursor.getInt(0);
        } else {
            // Fall back to the first level
            last_level_started = Settings.FIRST_LEVEL_ID;
        }
        cursor.close();

        return last_level_started;
    }

    public synchronized int getNumKeys()
    {
        String[] columns = new String[1];
        columns[0] = FIELD_NAME_PLAYER_STATE_NUM_KEYS;
        openDatabaseIfNeeded();
        Cursor cursor = _sqlite_database.query(TABLE_NAME_PLAYER_STATE, columns, null, null, null, null, null, "1");
        // Expects the player-state row to exist. The assertion checks that the cursor sits on a
        // row before getInt reads it.
        cursor.moveToFirst();
        Assert.assertTrue(!cursor.isAfterLast());

        int num_keys = cursor.getInt(0);
        cursor.close();

        return num_keys;
    }

    public synchronized void setNumKeys(int num_keys)
    {
        ContentValues row_values = new ContentValues(1);
        // Passed as text, which INTEGER affinity stores as a number, so getNumKeys can read it
        // with getInt.
        row_values.put(FIELD_NAME_PLAYER_STATE_NUM_KEYS, Integer.toString(num_keys));
        openDatabaseIfNeeded();
        int num_rows_affected = _sqlite_database.update(TABLE_NAME_PLAYER_STATE, row_values, null, null);
        Assert.assertTrue(num_rows_affected == 1);

        // Billing hears about the new count only once Globals reports it is initialized.
        if (Globals.isInitialized()) {
            Globals.getBilling().onKeyCountChange();
        }
    }

    public synchronized void setUpgradedToFull(boolean upgraded_to_full)
    {
        ContentValues row_values = new ContentValues(1);
        row_values.put(FIELD_NAME_PLAYER_STATE_UPGRADED, upgraded_to_full ? 1 : 0);
        openDatabaseIfNeeded();
        int num_rows_affected = _sqlite_database.update(TABLE_NAME_PLAYER_STATE, row_values, null, null);
        Assert.assertTrue(num_rows_affected == 1);

        // Tell our billing state that we've upgraded to full so that it can update anything if necessary
        if (upgraded_to_full && Globals.isInitialized()) {
            Globals.getBilling().onUpgradedToFull();
        }
    }

    public synchronized boolean getUpgradedToFull()
    {
        String[] columns = new String[1];
        columns[0] = FIELD_NAME_PLAYER_STATE_UPGRADED;
        openDatabaseIfNeeded();
        Cursor cursor = _sqlite_database.query(TABLE_NAME_PLAYER_STATE, columns, null, null, null, null, null, "1");
        cursor.moveToFirst();
        Assert.assertTrue(!cursor.isAfterLast());

        // Any stored value other than 1 reads as false. setUpgradedToFull only ever stores 1 or 0.
        boolean upgraded = cursor.getInt(0) == 1;
        cursor.close();

        return upgraded;
    }

    public synchronized long getDBSeed()
    {
        String[] columns = new String[1];
        columns[0] = FIELD_NAME_PLAYER_STATE_DBSEED;
        openDatabaseIfNeeded();
        Cursor cursor = _sqlite_database.query(TABLE_NAME_PLAYER_STATE, columns, null, null, null, null, null, "1");
        cursor.moveToFirst();
        Assert.assertTrue(!cursor.isAfterLast());

        // The seed is drawn once in setDefaultPlayerState and no method here changes it, so it
        // stays fixed for the life of the database file.
        long db_seed = cursor.getLong(0);
        cursor.close();

        return db_seed;
    }

    private void initialize()
    {
        // The handle must be open before the caches are filled. Each cache query also checks it
        // through openDatabaseIfNeeded.
        open();
        initializeAwardIdCache();
        initializeBestTimeCache();
        initializeUnlockedCache();
    }

    private void initializeAwardIdCache()
    {
        String[] columns = new String[2];
        columns[0] = FIELD_NAME_LEVEL_RESULTS_LEVEL_ID;
        columns[1] = FIELD_NAME_LEVEL_RESULTS_AWARD_ID;
        openDatabaseIfNeeded();
        // With no selection, every level_results row is read.
        Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL_RESULTS, columns, null, null, null, null, null);

        _level_award_id_cache = new HashMap<Integer, Integer>();

        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and the map stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int level_id = cursor.getInt(0);
            int award_id = cursor.getInt(1);
            _level_award_id_cache.put(level_id, award_id);
            cursor.moveToNext();
        }
        cursor.close();
    }

    private void initializeBestTimeCache()
    {
        String[] columns = new String[2];
        columns[0] = FIELD_NAME_LEVEL_RESULTS_LEVEL_ID;
        columns[1] = FIELD_NAME_LEVEL_RESULTS_BEST_TIME;
        openDatabaseIfNeeded();
        Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL_RESULTS, columns, null, null, null, null, null);

        _best_time_cache = new HashMap<Integer, Long>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int level_id = cursor.getInt(0);
            long best_time = cursor.getLong(1);
            _best_time_cache.put(level_id, best_time);
            cursor.moveToNext();
        }
        cursor.close();
    }

    private void initializeUnlockedCache()
    {
        String[] columns = new String[2];
        columns[0] = FIELD_NAME_LEVEL_RESULTS_LEVEL_ID;
        columns[1] = FIELD_NAME_LEVEL_RESULTS_UNLOCKED;
        openDatabaseIfNeeded();
        Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL_RESULTS, columns, null, null, null, null, null);

        _unlocked_cache = new HashMap<Integer, Boolean>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int level_id = cursor.getInt(0);
            int unlocked_int = cursor.getInt(1);
            // Any nonzero stored value counts as unlocked.
            boolean unlocked = unlocked_int == 0 ? false : true;
            _unlocked_cache.put(level_id, unlocked);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Example: setBestTime(5, 4200) for a level with no row. The first update touches 0 rows. A
     * row (5, -1, 0, 0) is then inserted with the column defaults, and the second update sets
     * best_time to 4200, asserted to touch exactly one row. When the row already exists, only the
     * first update runs.
     */
    private void updateOrInitializeAndUpdate(int level_id, String table, ContentValues row_values, String where_clause, String[] where_args)
    {
        openDatabaseIfNeeded();
        int num_rows_affected = _sqlite_database.update(table, row_values, where_clause, where_args);
        if (num_rows_affected == 0) {
            initializeEmptyRecordForLevel(level_id);
            Assert.assertTrue(_sqlite_database.update(table, row_values, where_clause, where_args) == 1);
        }
    }

    private void open()
    {
        try {
            // Getting the writable database triggers onCreate when the file is new. A
            // SQLiteException is logged and leaves _sqlite_database as it was.
            _sqlite_database = getWritableDatabase();
        } catch (SQLiteException e) {
            Log.e("database", "Caught SQLiteException when creating an empty database.");
            e.printStackTrace();
        }
    }

    private void createLevelResultsTable(SQLiteDatabase db)
    {
        // IF NOT EXISTS makes this harmless against an existing table. The defaults -1, 0 and 0
        // are the same values the getters return for levels missing from the caches.
        try {
            // Level results table
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LEVEL_RESULTS
                    + " (" + FIELD_NAME_LEVEL_RESULTS_LEVEL_ID + " INTEGER PRIMARY KEY"
                    + ", " + FIELD_NAME_LEVEL_RESULTS_BEST_TIME + " INTEGER DEFAULT -1"
                    + ", " + FIELD_NAME_LEVEL_RESULTS_AWARD_ID + " INTEGER DEFAULT 0"
                    + ", " + FIELD_NAME_LEVEL_RESULTS_UNLOCKED + " INTEGER DEFAULT 0"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createPlayerStateTable(SQLiteDatabase db)
    {
        // The id column is an INTEGER PRIMARY KEY, so SQLite fills it as the rowid when
        // setDefaultPlayerState leaves it out.
        try{
            // State of the player, single-row table with lots of columns
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PLAYER_STATE
                    + " (" + TABLE_NAME_PLAYER_STATE_ID + " INTEGER NOT NULL PRIMARY KEY"
                    + ", " + FIELD_NAME_PLAYER_STATE_LAST_STARTED_LEVEL_ID + " INTEGER"
                    + ", " + FIELD_NAME_PLAYER_STATE_NUM_KEYS + " INTEGER DEFAULT 0"
                    + ", " + FIELD_NAME_PLAYER_STATE_UPGRADED + " INTEGER DEFAULT 0"
                    + ", " + FIELD_NAME_PLAYER_STATE_DBSEED + " BIGINT"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void unlockFirstLevel(SQLiteDatabase db)
    {
        // Only level_id and unlocked are set, so best_time and award_id take their column
        // defaults. replace overwrites any existing row with the same level id.
        ContentValues row_values = new ContentValues(2);
        row_values.put(FIELD_NAME_LEVEL_RESULTS_LEVEL_ID, Settings.FIRST_LEVEL_ID);
        row_values.put(FIELD_NAME_LEVEL_RESULTS_UNLOCKED, 1);

        db.replace(TABLE_NAME_LEVEL_RESULTS, null, row_values);
    }

    private void setDefaultPlayerState(SQLiteDatabase db)
    {
        // nextLong may return any long, including negative values, and that value becomes the
        // stored seed.
        Random random = new Random();
        ContentValues row_values = new ContentValues(4);
        row_values.put(FIELD_NAME_PLAYER_STATE_LAST_STARTED_LEVEL_ID, Settings.FIRST_LEVEL_ID);
        row_values.put(FIELD_NAME_PLAYER_STATE_NUM_KEYS, Settings.INITIAL_NUM_KEYS);
        row_values.put(FIELD_NAME_PLAYER_STATE_UPGRADED, 0);
        row_values.put(FIELD_NAME_PLAYER_STATE_DBSEED, random.nextLong());

        // Since id is left out, each call adds a new row. Only onCreate calls this, which keeps
        // player_state at a single row.
        db.replace(TABLE_NAME_PLAYER_STATE, null, row_values);
    }

    private void openDatabaseIfNeeded()
    {
        // Covers both a handle that was never obtained and one that close() has shut.
        if (_sqlite_database == null) {
            open();
        }
        else if (!_sqlite_database.isOpen()) {
            open();
        }

        Assert.assertTrue(_sqlite_database != null);
        Assert.assertTrue(_sqlite_database.isOpen());
    }

    private void initializeEmptyRecordForLevel(int level_id)
    {
        // Only the key is given, so best_time, award_id and unlocked take -1, 0 and 0.
        ContentValues row_values = new ContentValues(1);
        row_values.put(FIELD_NAME_LEVEL_RESULTS_LEVEL_ID, level_id);
        openDatabaseIfNeeded();
        _sqlite_database.insert(TABLE_NAME_LEVEL_RESULTS, null, row_values);
    }
}
