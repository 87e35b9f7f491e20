/*
 * Store screen for key packs and the full upgrade. startStore passes an upgrade flag that onCreate
 * turns into showUpgradeOnResume. onResume builds the view once, starts a pending upgrade,
 * connects billing and points the store component at a StoreMessageHandler, whose updates come
 * back through onStoreUpdate to refresh the view. Purchase listeners write receivedKeys, which
 * dialog 6 shows, and onStop and onDestroy unhook both billing callbacks.
 */
package com.syletra.plunk.Screens.Store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;

import com.syletra.plunk.Utilities.BillingManager;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Product;
import com.syletra.plunk.component.BaseComponent;
import com.syletra.plunk.dialogs.NeedMoreCurrencyDialog;
import com.syletra.plunk.dialogs.ReceivedKeysDialog;
import com.syletra.plunk.dialogs.StoreNotAvailableDialog;
import com.syletra.plunk.menu.MusicSoundMenu;
import com.syletra.plunk.reporting.ErrorReporter;

public class StoreActivity extends Activity {
	protected boolean ready = false;
	/**
	 * Keys received in the current purchase: reset to 0 by each purchase click, set by
	 * StoreProgressListener and read when dialog 6 is prepared.
	 */
	int receivedKeys = 0;
	/**
	 * Guards view creation, so repeated onResume calls build and set the content view only once.
	 */
	private boolean viewCreated = false;
	public static void startStore(Activity context, boolean showUpgrade) {
		Intent intent = new Intent(context, StoreActivity.class);
		intent.putExtra("com.syletra.plunk.StoreActivity.EXTRA_UPGRADE", showUpgrade);
		context.startActivity(intent);
	}

	/**
	 * Only activity results with this request code go to the billing manager; results with other
	 * codes are ignored.
	 */
	public static final int REQUEST_CODE_GPLAY = 8823;
	final void startUpgrade() {
		// The callback listener is registered before the store opens, so its ready signal can
		// refresh the view on the UI thread.
		Globals.getBillingManager().setStoreListener(new StoreCallbackListener(this));
		BillingManager.openStore(this, Product.UpgradeToFull);
	}

	public final void refreshStore() {
		// storeView stays null until an onResume finds Globals initialized, so a refresh that
		// comes earlier is skipped.
		if(this.storeView != null) {
			this.storeView.refreshAll();
		}
	}

	public final void onStoreUpdate() {
		this.refreshStore();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_GPLAY) {
			Globals.getBillingManager().onActivityResult(resultCode, data);
		}
	}

	private boolean showUpgradeOnResume = false;

	private MusicSoundMenu optionsMenuHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent intent = this.getIntent();
		boolean forceUpgrade = intent.getBooleanExtra("com.syletra.plunk.StoreActivity.EXTRA_UPGRADE", false);
		// Only recorded here; the upgrade starts in onResume once Globals is initialized, and the
		// flag is cleared there so the upgrade runs once.
		if(forceUpgrade) {
			this.showUpgradeOnResume = true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Throwable t;

		// Known ids are 7, 6 and 14. Any other id, or a dialog whose creation throws, yields null
		// after the error is reported.
		switch(id) {
			case 7:
				try {
					dialog = StoreNotAvailableDialog.create(this);
				}
				catch(Throwable throwable) {
					t = throwable;
					ErrorReporter.reportError(t, this);
				}
				break;
			case 6:
				try {
					dialog = ReceivedKeysDialog.createReceivedKeysDialog(this);
				}
				catch(Throwable throwable) {
					t = throwable;
					ErrorReporter.reportError(t, this);
				}
				break;
			case 14:
				try {
					dialog = NeedMoreCurrencyDialog.create(this);
				}
				catch(Throwable throwable) {
					t = throwable;
					ErrorReporter.reportError(t, this);
				}
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		this.optionsMenuHelper = new MusicSoundMenu(menu, this);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Globals.getConfig().storeComponent.setListener(null);
		Globals.getBillingManager().setKeyCountListener(null);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Each pause calls the billing manager's onStart, matching the onCreate call at the top of
		// every onResume.
		Globals.getBillingManager().onStart();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
			case 6:
				try {
					// The managed dialog is reused across showings, so the current key count is
					// written into it each time it is shown.
					ReceivedKeysDialog.updateReceivedKeysDialog(dialog, this.receivedKeys);
				}
				catch(Throwable t) {
					ErrorReporter.reportError(t, this);
				}
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Relies on onCreateOptionsMenu having set the helper first, as Android calls that method
		// before this one.
		this.optionsMenuHelper.updateItemVisibility(menu);

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			Globals.getBillingManager().onCreate(this);

			if(Globals.isInitialized()) {
				// A new handler is made on each resume; below, it replaces the previous one as the
				// store component's listener.
				this.messageHandler = new StoreMessageHandler(this);

				if(!viewCreated) {
					// Each screen control gets its own listener object, and each one holds this
					// activity.
					this.storeView = new StoreScreenView(this, new StoreInfoClickListener(this), new UpgradeClickListener(this), new OneKeyPurchaseListener(this), new TenKeysPurchaseListener(this), new ThirtyKeysPurchaseListener(this));
					this.setContentView(this.storeView);
					viewCreated = true;
				}

				if(this.showUpgradeOnResume) {
					this.startUpgrade();
					this.showUpgradeOnResume = false;
				}

				Globals.getBillingManager().connect();
				Globals.getConfig().storeComponent.setListener(this.messageHandler);
				BaseComponent receiver = Globals.getConfig().storeComponent;
			}
			else {
				// When Globals is not ready, nothing is built on this resume.
				Globals.initialize(this, null, true);
			}
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cleared on stop as well as on destroy, so store and key-count callbacks stop reaching
		// this activity while it is not visible.
		Globals.getConfig().storeComponent.setListener(null);
		Globals.getBillingManager().setKeyCountListener(null);
	}

	private StoreMessageHandler messageHandler = null;
	private StoreScreenView storeView = null;
}
