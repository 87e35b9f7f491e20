/*
 * Persists a player's progress in an SQLite file, in two tables: level_results has one row per
 * level (best time, award, unlocked), and player_state has a single row holding keys, flags,
 * achievements, a random seed and the last level started. Opening the helper in the constructor
 * runs onCreate or onUpgrade, and the three per-level columns are then copied into in-memory
 * sparse maps. Level getters read only those maps. Level setters write the map first, then the
 * database row. player_state values are queried and updated directly every time. Every write
 * signals BackupManager, and database access is serialized on the shared static LOCK.
 */
package com.syletra.plunk.database;

import android.annotation.TargetApi;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Settings;
import com.syletra.plunk.awards.Achievement;

import java.util.Random;

/**
 * Calls that use player_state pass no WHERE clause and assert that exactly one row changed, so
 * they depend on onCreate leaving a single row in that table.
 */
public final class PlayerDatabase extends SQLiteOpenHelper {

  /**
   * Every database read and write synchronizes on this object, across all instances. The public
   * synchronized methods also lock the instance, so each call takes the instance monitor first and
   * LOCK second.
   */
  public static final Object LOCK = new Object();
  /**
   * Stays null if getWritableDatabase throws; ensureOpen retries the open before each use.
   */
  private SQLiteDatabase database = null;

  /**
   * Per-level caches filled once in the constructor and kept in step by the setters. Level getters
   * never query the database, so a row changed outside this class is not seen until a new instance
   * loads it.
   */
  private SparseIntArray awardIds = null;
  /**
   * Values are boxed Long best times, which getBestTime casts back.
   */
  private SparseArray bestTimes = null;
  private SparseBooleanArray unlockedLevels = null;

  private boolean created = false;
  /**
   * Stays null on runtimes where the BackupManager class cannot be loaded, and notifyBackupChanged
   * then does nothing.
   */
  private BackupManager backupManager = null;

  public PlayerDatabase() {
    // The version passed here is 200. The first getWritableDatabase call compares it with the
    // stored version and runs onCreate for a new file or onUpgrade for an older one.
    super(Globals.getContext(), "player_records.db", null, 200);
    initBackupManager();
    synchronized(LOCK) {
      // The database must be open, and created or migrated, before the three loaders run, because
      // each of them queries level_results.
      openDatabase();
      loadAwards();
      loadBestTimes();
      loadUnlockedLevels();
    }
  }

  /**
   * Reads the key count from the handle passed in rather than the field. It is called from
   * onUpgrade, which runs inside getWritableDatabase before openDatabase has assigned the field.
   */
  private static int readNumKeys(final SQLiteDatabase db) {
    String[] columns = { "num_keys" };
    int numKeys;

    synchronized(LOCK) {
      Cursor cursor = db.query("player_state", columns, null, null, null, null, null, "1");
      cursor.moveToFirst();
      Assert.assertTrue(!cursor.isAfterLast());
      numKeys = cursor.getInt(0);
      cursor.close();
    }

    return numKeys;
  }

  /**
   * Holds LOCK for the whole update, insert and retry, so no other access can run between the
   * failed update and the new row. The inserted row sets only level_id, so the other columns take
   * their schema defaults. For example, setBestTime(7, 4200) on a level with no row inserts (7,
   * -1, 0, 0), and the retry then sets best_time to 4200.
   */
  private void updateLevelRow(final int levelNum, final String table, final ContentValues newValues, final String whereClause, final String[] whereArgs) {
    synchronized(LOCK) {
      ensureOpen();
      // No row for this level yet: insert one, then apply the update again.
      if (database.update(table, newValues, whereClause, whereArgs) == 0) {
        ContentValues row = new ContentValues(1);
        row.put("level_id", levelNum);
        ensureOpen();
        database.insert("level_results", null, row);
        // After the insert, exactly one row must match the level_id clause.
        Assert.assertTrue(database.update(table, newValues, whereClause, whereArgs) == 1);
      }
    }
  }

  /**
   * DEFAULT 0 gives the existing player_state row a false value for the new column. If the column
   * already exists, the SQLiteException is ignored so the migration can go on to the next column.
   */
  private static void addBooleanColumn(final SQLiteDatabase db, final String tableName, final String columnName) {
    String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " INTEGER DEFAULT 0";
    Log.d("database", "Adding boolean column '" + columnName + "' to table '" + tableName + "'");
    try {
      db.execSQL(sql);
    } catch(SQLiteException e) {
    }
  }

  /**
   * Writes the column on every row of the table with no WHERE clause. The assert allows only the
   * single-row player_state layout.
   */
  private void setFlag(final String tableName, final String columnName, final boolean value) {
    ContentValues values = new ContentValues(1);
    values.put(columnName, (value) ? 1 : 0);
    synchronized(LOCK) {
      ensureOpen();
      Assert.assertTrue(database.update(tableName, values, null, null) == 1);
    }
  }

  /**
   * Reads the column from the first row. Only the stored value 1 counts as true; 0, and any other
   * number, give false.
   */
  private boolean getFlag(final String tableName, final String columnName) {
    String[] projection = {columnName};
    int flagValue;

    synchronized(LOCK) {
      ensureOpen();
      Cursor cursor = database.query(tableName, projection, null, null, null, null, null, "1");
      cursor.moveToFirst();
      Assert.assertTrue(!cursor.isAfterLast());
      flagValue = cursor.getInt(0);
      cursor.close();
    }

    return flagValue == 1;
  }

  /**
   * Maps each achievement to the player_state column of the same name in lower case. These columns
   * appear in the onCreate schema and are added by the version 200 migration.
   */
  private static String achievementColumn(final Achievement achievement) {
    switch(achievement) {
      case COMPLETED_2_MARBLE_LEVEL:
        return "completed_2_marble_level";
      case COMPLETED_5_MARBLE_LEVEL:
        return "completed_5_marble_level";
      case TOOK_SHORTCUT:
        return "took_shortcut";
      case RATED_GAME:
        return "rated_game";
      case USED_KEY_TO_UNLOCK_LEVEL:
        return "used_key_to_unlock_level";
      case JUMPED_OVER_ONE_HOLE:
        return "jumped_over_one_hole";
      case JUMPED_OVER_TWO_HOLES:
        return "jumped_over_two_holes";
      case COMPLETED_CELL_BLOCK_ONE:
        return "completed_cell_block_one";
      case EARNED_ALL_SILVER_PLUS_ONE_PACK:
        return "earned_all_silver_plus_one_pack";
      case EARNED_ALL_GOLD_ONE_PACK:
        return "earned_all_gold_one_pack";
      case COMPLETED_12_LEVELS:
        return "completed_12_levels";
      case COMPLETED_24_LEVELS:
        return "completed_24_levels";
      case COMPLETED_50_LEVELS:
        return "completed_50_levels";
      case COMPLETED_100_LEVELS:
        return "completed_100_levels";
      case COMPLETED_ALL_LEVELS:
        return "completed_all_levels";
      case EARNED_ALL_SILVER_PLUS:
        return "earned_all_silver_plus";
      case EARNED_12_GOLD:
        return "earned_12_gold";
      case EARNED_24_GOLD:
        return "earned_24_gold";
      case EARNED_50_GOLD:
        return "earned_50_gold";
      case EARNED_100_GOLD:
        return "earned_100_gold";
      case EARNED_ALL_GOLD:
        return "earned_all_gold";
      case UPSIDE_DOWN:
        return "upside_down";
      default:
        return "";
    }
  }

  /**
   * Loads every level_id to award_id pair. Levels with no row are absent, and getAward reports
   * them as 0.
   */
  private void loadAwards() {
    String[] projection = {"level_id", "award_id"};
    Cursor cursor;
    ensureOpen();
    cursor = database.query("level_results", projection, null, null, null, null, null);
    awardIds = new SparseIntArray();
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      int levelId = cursor.getInt(0);
      int awardLevel = cursor.getInt(1);
      awardIds.put(levelId, awardLevel);
      cursor.moveToNext();
    }
    cursor.close();
  }

  /**
   * A row created only to record an award or an unlock keeps the default best_time of -1, which is
   * cached as is.
   */
  private void loadBestTimes() {
    String[] projection = {"level_id", "best_time"};
    Cursor cursor;
    ensureOpen();
    cursor = database.query("level_results", projection, null, null, null, null, null);
    bestTimes = new SparseArray();
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      int levelId = cursor.getInt(0);
      long bestTime = cursor.getLong(1);
      bestTimes.put(levelId, bestTime);
      cursor.moveToNext();
    }
    cursor.close();
  }

  /**
   * Stores only a stored 0 as locked; any other value counts as unlocked.
   */
  private void loadUnlockedLevels() {
    String[] projection = {"level_id", "unlocked"};
    Cursor cursor;
    ensureOpen();
    cursor = database.query("level_results", projection, null, null, null, null, null);
    unlockedLevels = new SparseBooleanArray();
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      int levelId = cursor.getInt(0);
      // setUnlocked writes the strings "1" and "0". The INTEGER affinity of the column stores them
      // as numbers, so this test reads them correctly.
      boolean unlocked = cursor.getInt(1) != 0;
      unlockedLevels.put(levelId, unlocked);
      cursor.moveToNext();
    }
    cursor.close();
  }

  /**
   * If BackupManager cannot be loaded, the NoClassDefFoundError is caught and only logged, so
   * construction still completes without backup notifications.
   */
  @TargetApi(8)
  private void initBackupManager() {
    try {
      backupManager = new BackupManager(Globals.getContext());
    } catch(NoClassDefFoundError e) {
      Log.w("backup", "Backup/Restore not supported.");
    }
  }

  /**
   * Logs and swallows open failures, leaving database null; ensureOpen's asserts then stop the
   * caller.
   */
  private void openDatabase() {
    try {
      database = getWritableDatabase();
    } catch(SQLiteException e) {
      Log.e("database", "Caught SQLiteException when creating an empty database.");
      e.printStackTrace();
    }
  }

  /**
   * Reopens when the handle was never obtained or has been closed, for example after close(). It
   * then asserts that a usable handle exists, because openDatabase can fail without throwing.
   */
  private void ensureOpen() {
    if(database == null) {
      openDatabase();
    } else if(!database.isOpen()) {
      openDatabase();
    }

    Assert.assertTrue(database != null);
    Assert.assertTrue(database.isOpen());
  }

  /**
   * Only tells the platform that backup data changed; nothing is sent from here.
   */
  private synchronized void notifyBackupChanged() {
    if(backupManager != null) {
      backupManager.dataChanged();
    }
  }

  /**
   * With the limit of 1, the count is 0 or 1. An empty player_state falls back to the first level
   * instead of failing an assert as the other readers do.
   */
  public final synchronized int getLastLevelStartedId() {
    String[] projection = { "last_level_started_level_id" };
    int levelId;

    synchronized(LOCK) {
      ensureOpen();
      Cursor cursor = database.query("player_state", projection, null, null, null, null, null, "1");
      if(cursor.getCount() == 1) {
        cursor.moveToFirst();
        levelId = cursor.getInt(0);
      } else {
        levelId = Settings.FIRST_LEVEL_ID;
      }
      cursor.close();
    }

    return levelId;
  }

  /**
   * Returns -1 both for levels with no cached entry and for rows still holding the default
   * best_time, so callers cannot tell those two cases apart.
   */
  public final synchronized long getBestTime(final int levelNum) {
    Long bestTime = (Long) bestTimes.get(levelNum);
    if(bestTime == null) {
      return -1;
    } else {
      return bestTime.longValue();
    }
  }

  /**
   * The cache is updated before the database write. countCompletedLevels and countGoldAwards read
   * only this cache.
   */
  public final synchronized void setAward(final int levelNum, final int awardType) {
    String whereClause = "level_id = ?";
    String[] selectionArgs = {Integer.toString(levelNum)};
    ContentValues values = new ContentValues(1);
    values.put("award_id", awardType);

    awardIds.put(levelNum, awardType);
    updateLevelRow(levelNum, "level_results", values, whereClause, selectionArgs);
    notifyBackupChanged();
  }

  public final synchronized void setBestTime(final int levelNum, final long bestTime) {
    String selection = "level_id = ?";
    String[] selectionArgs = { Integer.toString(levelNum) };
    ContentValues values = new ContentValues(1);
    values.put("best_time", bestTime);

    bestTimes.put(levelNum, bestTime);
    updateLevelRow(levelNum, "level_results", values, selection, selectionArgs);
    notifyBackupChanged();
  }

  /**
   * The boolean is written as the text "1" or "0", which the column's INTEGER affinity converts to
   * a number.
   */
  public final synchronized void setUnlocked(final int levelNum, final boolean unlocked) {
    String whereClause = "level_id = ?";
    String[] selectionArgs = { Integer.toString(levelNum) };
    ContentValues values = new ContentValues(1);
    String unlockedStr = unlocked ? "1" : "0";
    values.put("unlocked", unlockedStr);

    unlockedLevels.put(levelNum, unlocked);
    updateLevelRow(levelNum, "level_results", values, whereClause, selectionArgs);
    notifyBackupChanged();
  }

  /**
   * Looks up the achievement's column, sets that flag in the single player_state row, then signals
   * backup.
   */
  public final synchronized void setAchievement(final Achievement achievement, final boolean value) {
    setFlag("player_state", achievementColumn(achievement), true);
    notifyBackupChanged();
  }

  /**
   * The store listener is notified only after Globals is initialized, because this can run before
   * the billing manager exists.
   */
  public final synchronized void setUpgraded(final boolean upgraded) {
    setFlag("player_state", "upgraded_to_full", true);

    if (Globals.isInitialized()) {
      Globals.getBillingManager().notifyStoreListener();
    }

    notifyBackupChanged();
  }

  /**
   * Reads the achievement's column from player_state on each call; achievement flags are not
   * cached.
   */
  public final synchronized boolean hasAchievement(final Achievement achievement) {
    return getFlag("player_state", achievementColumn(achievement));
  }

  /**
   * Queries player_state on every call, so it sees the latest value written by setNumKeys.
   */
  public final synchronized int getNumKeys() {
    String[] projection = { "num_keys" };
    int keysNum;

    synchronized(LOCK) {
      ensureOpen();
      Cursor cursor = database.query("player_state", projection, null, null, null, null, null, "1");
      cursor.moveToFirst();
      Assert.assertTrue(!cursor.isAfterLast());
      keysNum = cursor.getInt(0);
      cursor.close();
    }

    return keysNum;
  }

  /**
   * Levels with no cached entry give 0, the same as the award_id column default, so a missing
   * level and a level with no award look alike.
   */
  public final synchronized int getAward(final int levelNum) {
    Integer awardType = awardIds.get(levelNum);
    if(awardType == null) {
      return 0;
    } else {
      return awardType.intValue();
    }
  }

  public final synchronized void setRatingAccepted(final boolean ratingAccepted) {
    setFlag("player_state", "rating_accepted", true);
    notifyBackupChanged();
  }

  public final synchronized void setRatingAwarded(final boolean ratingAwarded) {
    setFlag("player_state", "rating_awarded", true);
    notifyBackupChanged();
  }

  /**
   * A full-version build reports upgraded without reading the database. Otherwise the
   * upgraded_to_full flag decides.
   */
  public final synchronized boolean isUpgraded() {
    if(Globals.getConfig().fullVersion) {
      return true;
    } else {
      return getFlag("player_state", "upgraded_to_full");
    }
  }

  /**
   * Levels missing from the cache count as locked. onCreate seeds only the first level as
   * unlocked.
   */
  public final synchronized boolean isUnlocked(final int levelNum) {
    Boolean unlocked = unlockedLevels.get(levelNum);

    if(unlocked == null) {
      return false;
    } else {
      return unlocked.booleanValue();
    }
  }

  /**
   * Closes the handles. A later call reopens through ensureOpen, but the cached maps are not
   * reloaded.
   */
  @Override
  public final synchronized void close() {
    if(database != null) {
      try {
        super.close();
        database.close();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  public final synchronized void setLastLevelStarted(final int levelId) {
    boolean result;
    ContentValues values = new ContentValues(1);
    // Stored as text; the INTEGER column affinity turns numeric text back into an integer.
    values.put("last_level_started_level_id", Integer.toString(levelId));

    synchronized(LOCK) {
      ensureOpen();
      result = database.update("player_state", values, null, null) == 1;
    }

    Assert.assertTrue(result);
    notifyBackupChanged();
  }

  public final synchronized boolean isRatingAccepted() {
    return getFlag("player_state", "rating_accepted");
  }

  /**
   * Reads the old count first so the billing manager receives the change and not the total. For
   * example, going from 3 keys to 8 reports +5, and going from 8 to 7 reports -1.
   */
  public final synchronized void setNumKeys(final int numberOfKeys) {
    int oldNumKeys = getNumKeys();
    ContentValues values = new ContentValues(1);
    values.put("num_keys", Integer.toString(numberOfKeys));

    synchronized(LOCK) {
      ensureOpen();
      Assert.assertTrue(database.update("player_state", values, null, null) == 1);
    }

    if (Globals.isInitialized()) {
      // Skipped when Globals is not initialized; the database write still happens.
      Globals.getBillingManager().notifyKeys(numberOfKeys - oldNumKeys);
    }

    notifyBackupChanged();
  }

  public final synchronized boolean isShared() {
    return getFlag("player_state", "shared");
  }

  /**
   * Adds the given number to the stored count through setNumKeys, which also reports the change.
   * For example, 3 keys plus 2 stores 5 and reports +2. A negative argument lowers the count.
   */
  public final synchronized void addKeys(final int keysToAdd) {
    int oldNumKeys = getNumKeys();
    setNumKeys(keysToAdd + oldNumKeys);
  }

  public final synchronized boolean isRatingAwarded() {
    return getFlag("player_state", "rating_awarded");
  }

  /**
   * Returns the random seed written once by onCreate.
   */
  public final synchronized long getDbSeed() {
    String[] projection = { "dbseed" };
    long dbSeed;

    synchronized(LOCK) {
      ensureOpen();
      Cursor cursor = database.query("player_state", projection, null, null, null, null, null, "1");
      cursor.moveToFirst();
      Assert.assertTrue(!cursor.isAfterLast());
      dbSeed = cursor.getLong(0);
      cursor.close();
    }

    return dbSeed;
  }

  /**
   * Counts cached levels whose award value is 1, 2 or 3. The default 0 and any other value are not
   * counted. For example, awards {4:3, 5:1, 6:0} give 2.
   */
  public final synchronized int countCompletedLevels() {
    int count = 0;

    for (int i = 0; i < awardIds.size(); i++) {
      switch(awardIds.valueAt(i)) {
      case 1:
      case 2:
      case 3:
        count++;
      }
    }

    return count;
  }

  /**
   * Counts only award value 3; with awards {4:3, 5:1, 6:0} the result is 1.
   */
  public final synchronized int countGoldAwards() {
    int count = 0;

    for (int i = 0; i < awardIds.size(); i++) {
      switch(awardIds.valueAt(i)) {
      case 3:
        count++;
      }
    }

    return count;
  }

  /** The player is past the first level: at least one level has been completed. */
  public final synchronized boolean isIntroComplete() {
    return countCompletedLevels() > 0;
  }

  /**
   * Runs only from getWritableDatabase on a new file, inside the constructor's open. It creates
   * both tables with every column of the current schema, so onUpgrade is not run for a new
   * install.
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    synchronized(LOCK) {
      try {
        // A failed CREATE is only printed; the seeding inserts below still run.
        db.execSQL("CREATE TABLE IF NOT EXISTS level_results (level_id INTEGER PRIMARY KEY, best_time INTEGER DEFAULT -1, award_id INTEGER DEFAULT 0, unlocked INTEGER DEFAULT 0)");
      } catch(SQLException e) {
        e.printStackTrace();
      }

      try {
        db.execSQL("CREATE TABLE IF NOT EXISTS player_state (id INTEGER NOT NULL PRIMARY KEY, last_level_started_level_id INTEGER, num_keys INTEGER DEFAULT 0, upgraded_to_full INTEGER DEFAULT 0, dbseed BIGINT, rating_invited INTEGER DEFAULT 0, rating_accepted INTEGER DEFAULT 0, rating_awarded INTEGER DEFAULT 0, shared INTEGER DEFAULT 0, completed_2_marble_level INTEGER DEFAULT 0, completed_5_marble_level INTEGER DEFAULT 0, took_shortcut INTEGER DEFAULT 0, rated_game INTEGER DEFAULT 0, used_key_to_unlock_level INTEGER DEFAULT 0, jumped_over_one_hole INTEGER DEFAULT 0, jumped_over_two_holes INTEGER DEFAULT 0, completed_cell_block_one INTEGER DEFAULT 0, earned_all_silver_plus_one_pack INTEGER DEFAULT 0, earned_all_gold_one_pack INTEGER DEFAULT 0, completed_12_levels INTEGER DEFAULT 0, completed_24_levels INTEGER DEFAULT 0, completed_50_levels INTEGER DEFAULT 0, completed_100_levels INTEGER DEFAULT 0, completed_all_levels INTEGER DEFAULT 0, earned_all_silver_plus INTEGER DEFAULT 0, earned_12_gold INTEGER DEFAULT 0, earned_24_gold INTEGER DEFAULT 0, earned_50_gold INTEGER DEFAULT 0, earned_100_gold INTEGER DEFAULT 0, earned_all_gold INTEGER DEFAULT 0, upside_down INTEGER DEFAULT 0)");
      } catch(SQLException e) {
        e.printStackTrace();
      }

      ContentValues values = new ContentValues(2);
      values.put("level_id", Integer.valueOf(Settings.FIRST_LEVEL_ID));
      values.put("unlocked", Integer.valueOf(1));
      // replace keys on the level_id primary key, so the first level gets exactly one row, marked
      // unlocked.
      db.replace("level_results", null, values);

      Random rng = new Random();

      values = new ContentValues(4);
      values.put("last_level_started_level_id", Integer.valueOf(Settings.FIRST_LEVEL_ID));
      values.put("num_keys", Integer.valueOf(Settings.INITIAL_NUM_KEYS));
      values.put("upgraded_to_full", Integer.valueOf(0));
      // The seed comes from an unseeded Random, so it differs for each install and is fixed after
      // creation.
      values.put("dbseed", Long.valueOf(rng.nextLong()));
      db.replace("player_state", null, values);
    }

    created = true;
  }

  /**
   * The empty override replaces SQLiteOpenHelper's default, which throws on a downgrade. An older
   * build can therefore open a newer file and keep its data and columns.
   */
  @Override
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Each step checks that old and new versions straddle its threshold, so a jump across several
   * versions runs every matching step once and in ascending order. For example, upgrading from 10
   * to 200 runs all three steps.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    synchronized(LOCK) {
      // ALTER errors are swallowed so that a column that already exists does not stop the rest of
      // the migration.
      if(oldVersion < 12 && newVersion >= 12) {
        Log.d("database", "Adding column to player state table: rating_invited");
        try {
          db.execSQL("ALTER TABLE player_state ADD COLUMN rating_invited INTEGER DEFAULT 0");
        } catch(SQLiteException e) {
        }

        Log.d("database", "Adding column to player state table: rating_accepted");
        try {
          db.execSQL("ALTER TABLE player_state ADD COLUMN rating_accepted INTEGER DEFAULT 0");
        } catch(SQLiteException e) {
        }

        Log.d("database", "Adding column to player state table: rating_awarded");
        try {
          db.execSQL("ALTER TABLE player_state ADD COLUMN rating_awarded INTEGER DEFAULT 0");
        } catch(SQLiteException e) {
        }
      }

      if (oldVersion < 150 && newVersion >= 150) {
        // Each player on a version before 150 is granted 5 extra keys and marked upgraded to full.
        // For example, 3 stored keys become 8.
        int numKeys = readNumKeys(db);
        numKeys += 5;

        ContentValues values = new ContentValues(2);
        values.put("upgraded_to_full", Integer.valueOf(1));
        values.put("num_keys", Integer.valueOf(numKeys));

        synchronized(LOCK) {
          // Updates through the db handle passed in, because the field is not assigned yet while
          // this runs.
          Assert.assertTrue(db.update("player_state", values, null, null) == 1);
        }

        notifyBackupChanged();

        Log.d("database", "Adding column to player state table: shared");
        try {
          db.execSQL("ALTER TABLE player_state ADD COLUMN shared INTEGER DEFAULT 0");
        } catch(SQLiteException e) {
        }
      }

      // Adds one default-0 column for each achievement mapped in achievementColumn, matching the
      // onCreate schema.
      if (oldVersion < 200 && newVersion >= 200) {
        addBooleanColumn(db, "player_state", "completed_2_marble_level");
        addBooleanColumn(db, "player_state", "completed_5_marble_level");
        addBooleanColumn(db, "player_state", "took_shortcut");
        addBooleanColumn(db, "player_state", "rated_game");
        addBooleanColumn(db, "player_state", "used_key_to_unlock_level");
        addBooleanColumn(db, "player_state", "jumped_over_one_hole");
        addBooleanColumn(db, "player_state", "jumped_over_two_holes");
        addBooleanColumn(db, "player_state", "completed_cell_block_one");
        addBooleanColumn(db, "player_state", "earned_all_silver_plus_one_pack");
        addBooleanColumn(db, "player_state", "earned_all_gold_one_pack");
        addBooleanColumn(db, "player_state", "completed_12_levels");
        addBooleanColumn(db, "player_state", "completed_24_levels");
        addBooleanColumn(db, "player_state", "completed_50_levels");
        addBooleanColumn(db, "player_state", "completed_100_levels");
        addBooleanColumn(db, "player_state", "completed_all_levels");
        addBooleanColumn(db, "player_state", "earned_all_silver_plus");
        addBooleanColumn(db, "player_state", "earned_12_gold");
        addBooleanColumn(db, "player_state", "earned_24_gold");
        addBooleanColumn(db, "player_state", "earned_50_gold");
        addBooleanColumn(db, "player_state", "earned_100_gold");
        addBooleanColumn(db, "player_state", "earned_all_gold");
        addBooleanColumn(db, "player_state", "upside_down");
      }
    }
  }

}
