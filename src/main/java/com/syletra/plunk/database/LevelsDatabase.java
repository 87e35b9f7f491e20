package com.syletra.plunk.Database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syletra.plunk.LevelSpecification.LevelElementSpecification;
import com.syletra.plunk.LevelSpecification.LevelSpecification;
import com.syletra.plunk.PuzzlePack.PuzzlePack;
import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LevelsDatabase extends SQLiteOpenHelper {
	
	/**
	 * Must equal the version stored inside the asset database file, because
	 * attemptToOpenDatabase() rejects any other value.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_FILE_NAME = "marble_puzzle.db";

	/**
	 * The buffer size only sets the chunk size of the asset copy.
	 */
	private static final int BUFFER_LENGTH = 1024;

	// Database field names
	private static final String TABLE_NAME_LEVEL = "level";
	private static final String TABLE_NAME_PACKS = "packs";
	private static final String TABLE_NAME_LEVEL_ELEMENT = "level_element";
	
	private static final String FIELD_NAME_LEVEL_ID = "_id";
	private static final String FIELD_NAME_LEVEL_PACK_ID = "pack_id";
	private static final String FIELD_NAME_LEVEL_ORDER_IN_PACK = "order_in_pack";
	private static final String FIELD_NAME_LEVEL_NAME = "name";
	private static final String FIELD_NAME_LEVEL_DIFFICULTY = "difficulty";
	private static final String FIELD_NAME_LEVEL_WIDTH = "width";
	private static final String FIELD_NAME_LEVEL_HEIGHT = "height";
	private static final String FIELD_NAME_LEVEL_SILVER_TIME = "silver_time";
	private static final String FIELD_NAME_LEVEL_GOLD_TIME = "gold_time";
	
	private static final String FIELD_NAME_LEVEL_ELEMENT_LEVEL_ID = "level_id";
	private static final String FIELD_NAME_LEVEL_ELEMENT_TYPE_ID = "type_id";
	private static final String FIELD_NAME_LEVEL_ELEMENT_X = "x";
	private static final String FIELD_NAME_LEVEL_ELEMENT_Y = "y";
	private static final String FIELD_NAME_LEVEL_ELEMENT_ROTATION = "rotation";
	private static final String FIELD_NAME_LEVEL_ELEMENT_WIDTH = "width";
	
	private static final String FIELD_NAME_PACKS_ID = "_id";
	private static final String FIELD_NAME_PACKS_STYLE_ID = "style_id";

	
	
	private SQLiteDatabase _sqlite_database = null;
	private String DATABASE_PATH = "";
	private String DATABASE_PATH_AND_NAME = "";
	
	

	public LevelsDatabase()
	{
		// The schema and rows come from the asset file, which is why onCreate, onUpgrade and
		// onDowngrade do nothing.
		super(Globals.getApplicationContext(), DATABASE_FILE_NAME, null, DATABASE_VERSION);

		// The trailing "/" lets the file name be appended directly to form the full path.
		DATABASE_PATH = Globals.getApplicationContext().getDatabasePath(DATABASE_FILE_NAME).getParent() + "/";
		DATABASE_PATH_AND_NAME = DATABASE_PATH + DATABASE_FILE_NAME;

		// The result is not checked here. If opening fails, openDatabaseIfNeeded() retries on the
		// next query and asserts on failure.
		open();
	}


	// Destroys the database object, closing the database if it is open.
	synchronized public void destroy()
	{
		if (_sqlite_database != null)
		{
			try
			{
				// The helper's own database and the one opened directly with openDatabase() are
				// separate handles, so both are closed.
				super.close();
				_sqlite_database.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}



	// Methods required by the SQLiteOpenHelper class.
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	
	synchronized public LevelSpecification loadLevel(int level_id, PuzzlePack puzzle_pack)
	{
		// Fetch data from the table for the given row id.
		String[] columns = new String[]{FIELD_NAME_LEVEL_NAME, FIELD_NAME_LEVEL_WIDTH, FIELD_NAME_LEVEL_HEIGHT, FIELD_NAME_LEVEL_DIFFICULTY, FIELD_NAME_LEVEL_SILVER_TIME, FIELD_NAME_LEVEL_GOLD_TIME};
		String[] selection_args = new String[]{Integer.toString(level_id)};
		String selection_statement = FIELD_NAME_LEVEL_ID + " = ?";
		LevelSpecification level_specification;

		openDatabaseIfNeeded();
		// The column indexes read below (0 to 5) follow the order of the columns array.
		Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL, columns, selection_statement, selection_args, null, null, null); // No group by, having, or order by.

		// If there is a single item found with the given id, return the item data.
		if (cursor.getCount() == 0)
		{
			// Callers receive null for an unknown id. When several rows match, only the first is
			// used.
			level_specification = null;
			Log.w("database", "Failed to load level id " + level_id + " from database: No level found with that id.");
		}
		else
		{
			cursor.moveToFirst();
			String name = cursor.getString(0);
			int width = cursor.getInt(1);
			int height = cursor.getInt(2);
			int difficulty = cursor.getInt(3);
			int silver_time = cursor.getInt(4);
			int gold_time = cursor.getInt(5);
			level_specification = new LevelSpecification(puzzle_pack, level_id, name, width, height, difficulty, silver_time, gold_time);
		}

		cursor.close();
		return level_specification;
	}
	
	
	
	synchronized public LevelElementSpecification[] loadLevelElements(int level_id)
	{
		String[] columns = new String[]{FIELD_NAME_LEVEL_ELEMENT_TYPE_ID, FIELD_NAME_LEVEL_ELEMENT_X, FIELD_NAME_LEVEL_ELEMENT_Y, FIELD_NAME_LEVEL_ELEMENT_ROTATION, FIELD_NAME_LEVEL_ELEMENT_WIDTH};
		String[] selection_args = new String[]{Integer.toString(level_id)};
		String selection_statement = FIELD_NAME_LEVEL_ELEMENT_LEVEL_ID + " = ?";

		openDatabaseIfNeeded();
		// With no order by, elements come back in whatever order SQLite returns them.
		Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL_ELEMENT, columns, selection_statement, selection_args, null, null, null); // No group by, having, or order by.

		// Create an array of level element specifications.
		int number_of_level_elements = cursor.getCount();
		LevelElementSpecification[] level_elements = new LevelElementSpecification[number_of_level_elements];
		// With no rows, moveToFirst() fails and isAfterLast() is already true, so an empty array
		// is returned.
		cursor.moveToFirst();
		int i_element = 0;
		while (cursor.isAfterLast() == false)
		{
			int type_id = cursor.getInt(0);
			int x = cursor.getInt(1);
			int y = cursor.getInt(2);
			int rotation = cursor.getInt(3);
			int width = cursor.getInt(4);
			LevelElementSpecification level_element = new LevelElementSpecification(type_id, x, y, rotation, width);
			level_elements[i_element++] = level_element;
			cursor.moveToNext();
		}

		cursor.close();
		return level_elements;
	}



	synchronized public int[] getPuzzlePackIDs()
	{
		// Fetch data from the packs table.
		String[] columns = new String[]{FIELD_NAME_PACKS_ID};
		String selection_statement = null;
		String[] selection_args = null;
		String group_by = null;
		String having = null;
		// Ordering by id makes the returned ids ascending.
		String order_by = FIELD_NAME_PACKS_ID;

		openDatabaseIfNeeded();
		Cursor cursor = _sqlite_database.query(TABLE_NAME_PACKS, columns, selection_statement, selection_args, group_by, having, order_by);

		// Collect the ids of all packs.
		int number_of_packs = cursor.getCount();
		int[] pack_ids = new int[number_of_packs];
		cursor.moveToFirst();
		int i_pack = 0;
		while (cursor.isAfterLast() == false)
		{
			int pack_id = cursor.getInt(0);
			pack_ids[i_pack++] = pack_id;
			cursor.moveToNext();
		}

		cursor.close();
		return pack_ids;
	}



	synchronized public int[] getLevelIDs()
	{
		// Fetch data from the level table.
		String[] columns = new String[]{FIELD_NAME_LEVEL_ID};
		String selection_statement = null;
		String[] selection_args = null;
		String group_by = null;
		String having = null;
		// Ordering by id makes the returned ids ascending.
		String order_by = FIELD_NAME_LEVEL_ID;

		openDatabaseIfNeeded();
		Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL, columns, selection_statement, selection_args, group_by, having, order_by);

		// Collect the ids of all levels.
		int number_of_levels = cursor.getCount();
		int[] level_ids = new int[number_of_levels];
		cursor.moveToFirst();
		int i_level = 0;
		while (cursor.isAfterLast() == false)
		{
			int level_id = cursor.getInt(0);
			level_ids[i_level++] = level_id;
			cursor.moveToNext();
		}

		cursor.close();
		return level_ids;
	}



	synchronized public PuzzlePack loadPuzzlePack(int pack_id, PuzzlePackStyle styles[])
	{
		// Fetch the puzzle pack style id from the packs table.
		String[] columns = new String[]{FIELD_NAME_PACKS_STYLE_ID};
		String selection_statement = FIELD_NAME_PACKS_ID + " = ?";
		String[] selection_args = new String[]{Integer.toString(pack_id)};

		openDatabaseIfNeeded();
		Cursor cursor = _sqlite_database.query(TABLE_NAME_PACKS, columns, selection_statement, selection_args, null, null, null); // No group by, having, or order by.

		// If for some reason there are multiple items entered with the same id, there is a problem with the data.
		Assert.check(cursor.getCount() == 1);
		cursor.moveToFirst();
		int style_id = cursor.getInt(0);
		// style_id is used directly as an index into styles, so it must lie in 0 to styles.length
		// - 1.
		Assert.check(style_id >= 0);
		Assert.check(style_id < styles.length);
		PuzzlePackStyle style = styles[style_id];
		
		// This runs a second query while the first cursor is still open. Both use the same
		// database handle.
		int[] level_ids = getPuzzlePackLevelIDs(pack_id);
		PuzzlePack puzzle_pack = new PuzzlePack(this, pack_id, level_ids, style);

		cursor.close();
		return puzzle_pack;
	}



	
	// Returns the level id of a randomly selected test level.
	public int chooseRandomTestLevelID()
	{
		// Fetch a single item with no pack assigned randomly from the database.
		String[] columns = new String[]{FIELD_NAME_LEVEL_ID};
		// Levels with no pack are the test levels. IS NULL takes no parameter, so the argument
		// array is empty.
		String selection_statement = FIELD_NAME_LEVEL_PACK_ID + " IS NULL";
		String[] selection_args = new String[0];
		String group_by = null;
		String having = null;
		// Ordering by RANDOM() with a limit of 1 picks one matching row, with every row equally
		// likely.
		String order_by = "RANDOM()";
		String limit = "1";

		openDatabaseIfNeeded();
		Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL, columns, selection_statement, selection_args, group_by, having, order_by, limit);

		// At least one level with no pack must exist.
		Assert.check(cursor.getCount() == 1);
		cursor.moveToFirst();
		int level_id = cursor.getInt(0);
		
		cursor.close();
		return level_id;
	}
	
	// End of public methods.




	
	// Open the database, copying it from the assets if necessary.
	synchronized private boolean open()
	{
		// Try to open the database, if it is already in the app.
		boolean database_open_success = attemptToOpenDatabase();

		if (!database_open_success)
		{
			// Copy the database from the assets and open it.
			database_open_success = copyAndOpenDatabaseFromAssets();
		}

		return database_open_success;
	}



	// Assumes the database does not exist in the app's databases folder. If it does, it will be overwritten.
	private boolean copyAndOpenDatabaseFromAssets()
	{
		// Copy the database from the assets into the app's databases folder, and open the file.
		copyDatabaseFileFromAssets();
		boolean database_open_success = attemptToOpenDatabase();
		return database_open_success;
	}
	


	// Returns true if the database succeeded in opening the database, and false otherwise.
	private boolean attemptToOpenDatabase()
	{
		try
		{
			// A file created by this open is new and empty, so its version reads as 0, fails the
			// check below, and the asset copy runs instead.
			int flags = SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READONLY; // With these flags, the database will be created if it does not exist
			_sqlite_database = SQLiteDatabase.openDatabase(DATABASE_PATH_AND_NAME, null, flags);
			
			// Reject a database whose version doesn't match the expected one.
			int existing_database_version = _sqlite_database.getVersion();
			// Only a file whose stored version equals DATABASE_VERSION is kept. If the asset file
			// carries any other version, every open copies it again and still fails, and the
			// assertions in openDatabaseIfNeeded() then fire.
			if (existing_database_version != DATABASE_VERSION)
			{
				_sqlite_database.close();
				_sqlite_database = null;
			}
		}
		catch (SQLException sql_exception) {} // The database doesn't exist.

		return (_sqlite_database != null);
	}



	// Create an empty database file in the app's databases folder.
	private void createDatabaseFile()
	{
		try
		{
			// Request an empty database.
			SQLiteDatabase database = getReadableDatabase();
			// The helper's handle on the empty file is closed before the asset copy overwrites the
			// file underneath it.
			close(); // Closes the helper's open database.
			database.close();
		}
		catch (SQLiteException sqlite_exception)
		{
			Log.e("database", "Caught SQLiteException when creating an empty database.");
		}
		catch (IllegalStateException ill_state_exception)
		{
			Log.e("database", "Caught an IllegalStateException when creating an empty database.");
		}
	}
	
	
	
	// Open a database input stream from the Android assets. It must be closed with closeInputStream().
	private InputStream openDatabaseInputStream()
	{
		InputStream input_stream = null;
		try
		{
			input_stream = Globals.getApplicationContext().getAssets().open(DATABASE_FILE_NAME);
		}
		catch (IOException e)
		{
			Log.wtf("database", "Unable to open the levels database asset file!");
			// If the assertion does not stop execution, null is returned and the copy below cannot
			// proceed.
			Assert.check(false);
		}
	
		return input_stream;
	}



	private OutputStream openDatabaseOutputStream()
	{
		OutputStream output_stream = null;
		try
		{
			output_stream = new FileOutputStream(DATABASE_PATH_AND_NAME);
		}
		catch (FileNotFoundException e)
		{
			Log.wtf("database", "Can't create database file in database directory.");
			Assert.check(false);
		}
	
		return output_stream;
	}



	// Copy the contents of the input stream to an output stream.
	private void copyInputStreamToOutputStream(InputStream input_stream, OutputStream output_stream)
	{
	    byte[] buffer = new byte[BUFFER_LENGTH];
	    int length;
	    
	    try
	    {
			// read() returns -1 at end of stream, which ends the loop. A non-empty buffer never
			// yields 0 before the end.
			while ((length = input_stream.read(buffer)) > 0)
			{
				output_stream.write(buffer, 0, length);
			}
			output_stream.flush();
		}
	    catch (IOException e)
	    {
			Log.wtf("database", "Failure copying the levels database.");
			Assert.check(false);
		}
	}



	private void closeInputStream(InputStream input_stream)
	{
		try
		{
			input_stream.close();
    	}
		catch (IOException e)
		{
			Log.e("database", "Can't close database input stream.");
		}
	}



	private void closeOutputStream(OutputStream output_stream)
	{
		try
		{
			output_stream.close();
		}
		catch (IOException e)
		{
			Log.e("database", "Can't close database output stream.");
		}
	}
	
	
	
	// This will overwrite any existing database file in the app's data directory.
	private void copyDatabaseFileFromAssets()
	{
		// Letting the helper create an empty database first makes the databases folder exist
		// before the FileOutputStream below writes to that path.
		createDatabaseFile();
		InputStream input_stream = openDatabaseInputStream();
		OutputStream output_stream = openDatabaseOutputStream();
		copyInputStreamToOutputStream(input_stream, output_stream);
		closeInputStream(input_stream);
		closeOutputStream(output_stream);
	}
	
	
	
	synchronized private int[] getPuzzlePackLevelIDs(int pack_id)
	{
		// Set up to fetch the level ids for the given puzzle pack.
		String[] columns = new String[]{FIELD_NAME_LEVEL_ID};
		String[] selection_args = new String[]{Integer.toString(pack_id)};
		String selection_statement = FIELD_NAME_LEVEL_PACK_ID + " = ?";

		openDatabaseIfNeeded();
		// Ordering by order_in_pack puts the returned ids in play order within the pack.
		Cursor cursor = _sqlite_database.query(TABLE_NAME_LEVEL, columns, selection_statement, selection_args, null, null, FIELD_NAME_LEVEL_ORDER_IN_PACK);

		// Collect the level ids in their order within the pack.
		int number_of_levels = cursor.getCount();
		int[] level_ids = new int[number_of_levels];
		
		int i_level = 0;
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			int level_id = cursor.getInt(0);
			level_ids[i_level] = level_id;
			cursor.moveToNext();
			i_level++;
		}

		cursor.close();
		return level_ids;
	}
	
	
	
	private void openDatabaseIfNeeded()
	{
		if (_sqlite_database == null)
		{
			open();
		}
		else
		{
			// After destroy() the handle is still set but closed, so it is reopened here.
			if (!_sqlite_database.isOpen())
			{
				open();
			}
		}
		
		Assert.check(_sqlite_database != null);
		Assert.check(_sqlite_database.isOpen());
	}
}
