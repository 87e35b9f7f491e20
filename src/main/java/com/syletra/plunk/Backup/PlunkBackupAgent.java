/*
 * Backs up and restores the player records database file through the platform backup service. Each
 * whole pass holds PlayerDatabase.LOCK, so the file is not copied or overwritten while code
 * holding that lock is using it.
 */
package com.syletra.plunk.Backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import com.syletra.plunk.database.PlayerDatabase;

import java.io.IOException;

public class PlunkBackupAgent extends BackupAgentHelper {
	@Override
	public void onBackup(final ParcelFileDescriptor oldState,
			final BackupDataOutput data, final ParcelFileDescriptor newState)
			throws IOException {
		synchronized (PlayerDatabase.LOCK) {
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onCreate() {
		// FileBackupHelper paths are relative to the app's files directory, so the parent step
		// reaches the databases directory beside it.
		addHelper("player_records", new FileBackupHelper(this,
				"../databases/player_records.db"));
	}

	@Override
	public void onRestore(final BackupDataInput data, final int appVersionCode,
			final ParcelFileDescriptor newState) throws IOException {
		synchronized (PlayerDatabase.LOCK) {
			super.onRestore(data, appVersionCode, newState);
		}
	}
}
