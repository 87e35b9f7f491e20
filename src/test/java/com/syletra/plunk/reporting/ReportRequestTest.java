/*
 * Checks that a report sent after the game reaches its title screen ends with a null result and
 * leaves the title activity running. The task runs on AsyncTask's thread pool, so task.get can
 * block this thread for up to 30 seconds. Idling the main looper afterwards runs the task's
 * onPostExecute before the activity is checked.
 */
package com.syletra.plunk.reporting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.TestGame;
import com.syletra.plunk.Utilities.Globals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportRequestTest {
    @Test
    public void reportToAnUnreachableServerIsDroppedAndTheGameGoesOn() throws Exception {
        final TitleActivity title = TestGame.start().get();
        final ReportRequest report = new ReportRequest("http://status.gamestats.example:9701/", "launched");
        report.addDbSeed();
        report.addBuildInfo();
        report.addPackageInfo(Globals.getContext());

        final ReportTask task = new ReportTask(report);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ReportRequest[]{report});
        assertNull(task.get(30, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();

        assertFalse(title.isFinishing());
    }
}
