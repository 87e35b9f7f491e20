/*
 * Shows the title screen and turns its button taps into navigation, sharing and store actions. On
 * each resume it builds the title layout once, but only after the shared globals are initialized.
 * Otherwise it starts that initialization and builds nothing on that pass. The layout is given one
 * listener per control. Each listener is an inner class that runs its action inside a catch-all
 * and sends any Throwable to the error reporter, so the exception does not leave the click
 * handler.
 */
package com.syletra.plunk.Screens.Title;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.syletra.plunk.R;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.Screens.PackSelect.PackSelectActivity;
import com.syletra.plunk.Screens.Puzzle.PuzzleActivity;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.drawable.StringIds;

public class PlunkActivity extends Activity {
    /**
     * Set once the title layout is attached. Later resumes then keep the existing view tree
     * instead of building a new one and registering another store listener through its
     * constructor.
     */
    private boolean _content_view_set = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Sends the hardware volume keys to the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void onResume(){
        super.onResume();
        try {
            // Building the screen needs initialized globals, since the layout reads billing and
            // game state through them.
            if (Globals.isInitialized()) {
                initialize();
            }
            else {
                // Starts global initialization with this activity; the title screen is not built
                // in this call.
                Globals.initialize(this, null, true);
            }
        }
        catch (Throwable throwable) {
            // Any failure during resume is reported and swallowed, so onResume still returns
            // normally.
            ErrorReporter.reportError(throwable, this);
        }
    }


    // ******************************************************************************
    // * META
    // ******************************************************************************
    private void initialize() {
        displayPlunkScreen();
    }


    // ******************************************************************************
    // * CONTENT
    // ******************************************************************************
    private void activateLevelSelect() {
        Intent level_select_intent = new Intent(this, PackSelectActivity.class);
        startActivity(level_select_intent);
    }

    protected void playLastLevelStarted() {
        // Play resumes at the level that the saved game state recorded as last started.
        int level_id = Globals.getGameState().getLastLevelStartedId();

        Intent game_intent = new Intent(this, PuzzleActivity.class);
        // The puzzle screen must read these exact extra keys. The replay flag is false, so this is
        // a normal start rather than a replay.
        game_intent.putExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", level_id);
        game_intent.putExtra("PuzzleActivity.EXTRA_REPLAYING_LEVEL", false);
        startActivity(game_intent);
    }


    // ******************************************************************************
    // * VIEWS
    // ******************************************************************************
    protected void displayPlunkScreen() {
        if (!_content_view_set) {
            // Listeners must follow the constructor's fixed order: play, level select, rate,
            // share, upgrade, developer logo. Swapping two would wire a button to the wrong
            // action.
            TitlePageLayout title_page_layout = new TitlePageLayout(this, new PlayButtonClickedListener(), new LevelSelectButtonClickedListener(), new RateButtonClickedListener(), new ShareButtonClickedListener(), new UpgradeButtonClickedListener(), new DeveloperLogoClickedListener());
            setContentView(title_page_layout);
            _content_view_set = true;
        }
    }

    // ******************************************************************************
    // * ON CLICK LISTENERS
    // ******************************************************************************
    class PlayButtonClickedListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                playLastLevelStarted();
            }
            catch (Throwable throwable) {
                ErrorReporter.reportError(throwable, PlunkActivity.this);
            }
        }
    }

    class LevelSelectButtonClickedListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                activateLevelSelect();
            }
            catch (Throwable throwable) {
                ErrorReporter.reportError(throwable, PlunkActivity.this);
            }
        }
    }

    class RateButtonClickedListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                // The store link is keyed by this app's package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent link_to_market_intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(link_to_market_intent);
                }
                catch (ActivityNotFoundException e) {
                    // When no installed app can open the store link, a long toast names the
                    // configured store and no error is reported.
                    Toast.makeText(PlunkActivity.this, String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_MULTIPLE_UNABLE_TO_OPEN_APP_STORE), Globals.getConfig().rateAction.getStoreName()), Toast.LENGTH_LONG).show();
                }
            }
            catch (Throwable throwable) {
                ErrorReporter.reportError(throwable, PlunkActivity.this);
            }
        }
    }

    class ShareButtonClickedListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                // Sends plain text through a chooser, so the user picks the target app each time.
                // The subject, body and chooser title all come from string resources.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, Globals.getContext().getResources().getString(R.string.sharing_subject));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.getContext().getResources().getString(R.string.sharing_text));
                startActivity(Intent.createChooser(intent, Globals.getContext().getResources().getString(R.string.sharing_title_bar)));
            }
            catch (Throwable throwable) {
                ErrorReporter.reportError(throwable, PlunkActivity.this);
            }
        }
    }

    class UpgradeButtonClickedListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                // Asks billing to purchase the product id upgrade_to_full, with this activity as
                // the host.
                Globals.getBilling().requestPurchase("upgrade_to_full", PlunkActivity.this);
            }
            catch (Throwable throwable) {
                ErrorReporter.reportError(throwable, PlunkActivity.this);
            }
        }
    }

    class DeveloperLogoClickedListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the developer page URL from string resources in whatever app handles
                // ACTION_VIEW for it. If no app handles it, the exception is reported.
                intent.setData(Uri.parse(Globals.getContext().getResources().getString(StringIds.SCREEN_TITLE_URL_DEVELOPER_WEBPAGE)));
                PlunkActivity.this.startActivity(intent);
            }
            catch (Throwable throwable) {
                ErrorReporter.reportError(throwable, PlunkActivity.this);
            }
        }
    }

}
