/*
 * Checks a round trip through PlunkBackupAgent: a key count of 7 is set and backed up into
 * Robolectric's recording output, the player records database is deleted, and the recorded
 * entities are replayed into onRestore before the game starts again and the count is read back.
 * File copying runs through ShadowFileBackupHelperBase, named in @Config.
 */
package com.syletra.plunk.Backup;

import static org.junit.Assert.assertEquals;

import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.syletra.plunk.TestGame;
import com.syletra.plunk.Utilities.Globals;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileBackupHelperBase.class)
public class PlunkBackupAgentTest {
    @Test
    public void playerRecordsAreBackedUpAndRestoredOnANewInstall() throws IOException {
        TestGame.start();
        Globals.getGameState().setNumKeys(7);
        final PlunkBackupAgent agent = BackupAgentController.of(new PlunkBackupAgent()).create().get();
        final BackupDataOutput backup = BackupDataOutputFactory.newInstance();
        agent.onBackup(null, backup, newState());

        // The game state is closed before its database file is deleted, and the delete is
        // asserted, so a later count of 7 can only come from the restore.
        Globals.getGameState().close();
        final File records = Globals.getContext().getDatabasePath("player_records.db");
        assertEquals(true, records.delete());
        final BackupDataInputBuilder restore = BackupDataInputBuilder.newBuilder();
        ((ShadowBackupDataOutput) Shadow.extract(backup)).getEntities().forEach(restore::addEntity);
        // Receives the entities onBackup wrote; the app version passed is 1.
        agent.onRestore(restore.build(), 1, newState());

        TestGame.start();
        assertEquals(7, Globals.getGameState().getNumKeys());
    }

    /**
     * Each call gives a new temporary file, opened read-write, as the agent's state descriptor.
     */
    private static ParcelFileDescriptor newState() throws IOException {
        return ParcelFileDescriptor.open(File.createTempFile("backup", "state"), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
