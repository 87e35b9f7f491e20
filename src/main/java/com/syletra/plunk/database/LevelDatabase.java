package com.syletra.plunk.database;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.theme.Theme;
import com.syletra.plunk.theme.TileSet;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.level.LevelElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Manages accessing level data and associated data from a bundled sqlite database.
 */
public final class LevelDatabase extends SQLiteOpenHelper {

    private static final String TAG = "database";

    private static final String DATABASE_FILE = "marble_puzzle.db";
    /**
     * Must equal the version stored in the bundled asset, or openAndVerify fails again after the
     * copy and installDatabase returns false. Changing it makes every installed copy with the old
     * version get replaced.
     */
    private static final int DATABASE_VERSION = 200;
    
    private SQLiteDatabase db;
    private final String dbPath;

    private static int levelCount = -1;

    /**
     * Provides access to the database, replacing it with the bundled version as needed.
     */
    public LevelDatabase() {
        super(Globals.getContext(), DATABASE_FILE, null, DATABASE_VERSION);
        db = null;

        // The database is opened by path, not through the helper, so the path is resolved once
        // here.
        final File dbFile = Globals.getContext().getDatabasePath(DATABASE_FILE);
        dbPath = dbFile.getPath();
        // The database is installed right away, so the constructor copies the asset if the
        // installed file is missing or has another version.
        installDatabase();
    }

    private static void closeInputStream(final InputStream input) {
        try {
            input.close();
        }
        catch (final IOException ioe) {
            Log.e(TAG, "Can't close database input stream.");
        }
    }

    private static void copyStream(final InputStream input, final OutputStream output) {
        final byte[] buffer = new byte[1024];
        try {
            while (true) {
                final int readCount = input.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (readCount > 0) {
                    output.write(buffer, 0, readCount);
                }
                else {
                    break;
                }
            }
            output.flush();
        }
        catch (final IOException ioe) {
            Log.e(TAG, "Failure copying the levels database.");
            Assert.assertTrue(false);
        }
    }

    private static void closeOutputStream(final OutputStream output) {
        try {
            output.close();
        }
        catch (final IOException ioe) {
            Log.e(TAG, "Can't close database output stream.");
        }
    }

    private synchronized int[] getLevelIdsInPack(final int packId) {
        final String[] columns = { "_id" };
        final String[] args = { Integer.toString(packId) };
        ensureOpen();
        // Sorted by order_in_pack, so the array gives the levels in the order they are played
        // within the pack. A pack with no levels yields an empty array.
        final Cursor cursor = db.query("level", columns, "pack_id = ?", args, null, null, "order_in_pack");

        final int[] ids = new int[cursor.getCount()];
        cursor.moveToFirst();

        int index = 0;
        while (! cursor.isAfterLast()) {
            ids[index] = cursor.getInt(0);
            cursor.moveToNext();
            index++;
        }

        cursor.close();

        return ids;
    }

    private synchronized int[] getAllLevelIds() {
        final String[] columns = { "_id" };
        ensureOpen();
        final Cursor cursor = db.query("level", columns, null, null, null, null, "_id");
        final int[] ids = new int[cursor.getCount()];
        cursor.moveToFirst();

        int index = 0;
        while (! cursor.isAfterLast()) {
            ids[index] = cursor.getInt(0);
            index++;
            cursor.moveToNext();
        }
        
        cursor.close();

        return ids;
    }

    /**
     * Makes sure that the database works the way we expect it to.
     *  If it doesn't (e.g. if a database does not exist at all),
     *  then a database is copied from our resources.
     * @return true if the database can be used, false if a problem occurred.
     */
    private synchronized boolean installDatabase() {
        boolean result = openAndVerify();

        // The asset overwrites whatever file is at dbPath, so any installed copy with a different
        // version is discarded.
        if (!result) {
            // Runs first so that the helper creates the database file and its directory, which the
            // FileOutputStream below needs in order to open dbPath.
            createEmptyDatabase();

            final InputStream input = openAssetStream();
            final OutputStream output = openTargetStream();
            // Streams are closed only after the copy and flush finish; the file is then reopened
            // and checked again.
            copyStream(input, output);
            closeInputStream(input);
            closeOutputStream(output);

            // Try again now that we've created the database.
            result = openAndVerify();
        }

        return result;
    }

    /**
     * Tries to open the database and ensures that it is the correct version.
     * @return Whether the levels database was opened and is good to use.
     */
    private boolean openAndVerify() {
        try {
            // Read-only is enough because the file is only ever replaced by copying the asset;
            // CREATE_IF_NECESSARY lets a missing file open as an empty database whose version
            // fails the check below.
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.CREATE_IF_NECESSARY);
            
            // Any version other than DATABASE_VERSION, higher or lower, counts as unusable, so db
            // is cleared and the caller copies the bundled file over it.
            if (db.getVersion() != DATABASE_VERSION) {
                db.close();
                db = null;
            }
        }
        catch (final SQLException sqle) {
            // Treated as an unusable database; the caller copies it from the assets.
        }

        return (db != null);
    }

    private void createEmptyDatabase() {
        try {
            final SQLiteDatabase newDb = getReadableDatabase();
            // Both the helper and the returned handle are closed so nothing holds the file open
            // while the asset is copied over it.
            close();
            newDb.close();
        }
        catch (SQLiteException sqle) {
            Log.e(TAG, "Caught SQLiteException when creating an empty database.");
        }
        catch (IllegalStateException ise) {
            Log.e(TAG, "Caught an IllegalStateException when creating an empty database.");
        }
    }

    private static InputStream openAssetStream() {
        InputStream stream = null;
        try {
            final AssetManager assets = Globals.getContext().getAssets();
            stream = assets.open(DATABASE_FILE);
        }
        catch (final IOException ioe) {
            Log.e(TAG, "Unable to open the levels database asset file!");
            Assert.assertTrue(false);
        }
        return stream;
    }

    private OutputStream openTargetStream() {
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(dbPath);
        }
        catch (final FileNotFoundException e) {
            Log.e(TAG, "Can't create database file in database directory.");
            Assert.assertTrue(false);
        }
        return stream;
    }

    /**
     * Ensures that the database is in a state where we can query it.
     */
    private void ensureOpen() {
        // A handle that is null or has been closed triggers the full open, verify and copy
        // sequence again.
        if (db==null) {
            installDatabase();
        }
        else if (! db.isOpen()) {
            installDatabase();
        }

        Assert.assertTrue(db != null);
        Assert.assertTrue(db.isOpen());
    }

    /**
     * Load a level
     * @param levelId The id of the level to load
     * @param tileSet The tile set to attach to the level
     * @return a Level constructed with the level's data, or null if the id was not found in the database.
     */
    public final synchronized Level loadLevel(final int levelId, final TileSet tileSet) {
        final String[] columns = { "name", "width", "height", "difficulty", "silver_time", "gold_time", "availability" };
        final String[] args = { Integer.toString(levelId) };
        ensureOpen();
        final Cursor cursor = db.query("level", columns, "_id = ?", args, null, null, null);

        Level level = null;
        // No row with this id returns null, not an exception.
        if (cursor.getCount() == 0) {
            Log.w(TAG, "Failed to load level id " + levelId + " from database: No level found with that id.");
            level = null;
        }
        else {
            cursor.moveToFirst();
            // Column indexes follow the order of the columns array above.
            final String name = cursor.getString(0);
            final int width = cursor.getInt(1);
            final int height = cursor.getInt(2);
            final int difficulty = cursor.getInt(3);
            final int silverTime = cursor.getInt(4);
            final int goldTime = cursor.getInt(5);
			final int availability = cursor.getInt(6);
            level = new Level(tileSet, levelId, name, width, height, difficulty, silverTime, goldTime, availability);
        }

        cursor.close();

        return level;
    }

    /**
     * Make a level pack.
     * @param packId the id of the pack
     * @param themes the collection of theme definitions to use to construct the pack with.
     * @return a TileSet representing the level pack and applying the specified theme.
     */
    public final synchronized TileSet loadPack(final int packId, final Theme[] themes) {
        final String[] columns = { "style_id" };
        final String[] args = { Integer.toString(packId) };
        ensureOpen();
        final Cursor cursor = db.query("packs", columns, "_id = ?", args, null, null, null);

        // Exactly one pack row must match packId.
        Assert.assertTrue(cursor.getCount() == 1);

        cursor.moveToFirst();
        // style_id is used directly as an index into themes, so it must lie in 0 to themes.length
        // - 1.
        final int themeIndex = cursor.getInt(0);
        Assert.assertTrue(themeIndex >= 0);
        Assert.assertTrue(themeIndex < themes.length);

        final Theme theme = themes[themeIndex];

        // This runs a second query while this cursor is still open. The call is allowed because
        // synchronized methods can be re-entered on the same instance.
        final int[] levelIds = getLevelIdsInPack(packId);
        final TileSet tileSet = new TileSet(this, packId, levelIds, theme);

        cursor.close();

        return tileSet;
    }

    public final synchronized int[] getPackIds() {
        final String[] columns = { "_id" };
        ensureOpen();
        final Cursor cursor = db.query("packs", columns, null, null, null, null, "_id");
        final int[] ids = new int[cursor.getCount()];
        cursor.moveToFirst();

        int index = 0;
        while (! cursor.isAfterLast()) {
            ids[index] = cursor.getInt(0);
            index++;
            cursor.moveToNext();
        }

        cursor.close();

        return ids;
    }

    /**
     * Retrieve the list of level elements for a specific level.
     * @param levelId The level to load elements for.
     * @return An array of the level's LevelElement data.
     */
    public final synchronized LevelElement[] loadLevelElements(final int levelId) {
        final String[] columns = { "type_id", "x", "y", "rotation", "width" };
        final String[] args = { Integer.toString(levelId) };
        ensureOpen();
        final Cursor cursor = db.query("level_element", columns, "level_id = ?", args, null, null, null);
        final LevelElement[] elements = new LevelElement[cursor.getCount()];

        cursor.moveToFirst();
        int index = 0;
        // On an empty result isAfterLast is already true, so an unknown level id gives a
        // zero-length array.
        while (! cursor.isAfterLast())
        {
            final int typeId = cursor.getInt(0);
            final int x = cursor.getInt(1);
            final int y = cursor.getInt(2);
            final int rotation = cursor.getInt(3);
            final int width = cursor.getInt(4);
            final LevelElement element = new LevelElement(typeId, x, y, rotation, width);
            elements[index] = element;
            cursor.moveToNext();
            index++;
        }

        // Rows come back in no stated order because the query has no orderBy.
        cursor.close();

        return elements;
    }

    /**
     * Cached in a static field, so the count is computed once and shared by every instance. It is
     * not recomputed if the database is replaced later.
     */
    public final synchronized int getLevelCount() {
        // -1 marks "not yet counted"; a real count is never negative.
        if (levelCount == -1) {
            levelCount = getAllLevelIds().length;
        }
        return levelCount;
    }

    @Override
	public final void onCreate(final SQLiteDatabase database) {
        // Not used; the database is copied from the assets.
    }

    @Override
	public final void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Not used; a database with another version is replaced from the assets.
    }

    @Override
	public final void onDowngrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Not used; a database with another version is replaced from the assets.
    }
}
