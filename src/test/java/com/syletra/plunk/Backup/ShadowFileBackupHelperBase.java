/*
 * Lets Robolectric run agents built on file backup helpers: a backup turns every listed file into
 * one entity, and a restore writes that entity back into its file.
 */
package com.syletra.plunk.Backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The platform's native file backup, which Robolectric lacks: each file is written whole as one entity, and restored from it. */
@Implements(className = "android.app.backup.FileBackupHelperBase")
public class ShadowFileBackupHelperBase {
    @Implementation
    protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState,
            String[] files, String[] keys) throws IOException {
        // files and keys are parallel arrays, keys[i] naming the entity for files[i]; oldState and
        // newState are not read, so every call backs up every file whole.
        for (int i = 0; i < files.length; i++) {
            final byte[] bytes = Files.readAllBytes(new File(files[i]).toPath());
            data.writeEntityHeader(keys[i], bytes.length);
            data.writeEntityData(bytes, bytes.length);
        }
    }

    @Implementation
    protected boolean writeFile(File file, BackupDataInputStream data) throws IOException {
        final byte[] bytes = new byte[data.size()];
        data.read(bytes);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return true;
    }
}
