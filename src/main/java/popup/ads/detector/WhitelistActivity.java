/*
 * Screen that lists the user's whitelist entries and gates adding new ones behind the ad-removal
 * purchase. setupViews builds the repository and view model over the whitelist DAO and wires the
 * toolbar, empty-state view and list. It then observes the view model's live list and submits each
 * non-null version to the adapter. The empty-state add button and the toolbar add item both go
 * through addEntry. addEntry opens the add screen when ads are removed. Otherwise it shows an
 * unlock dialog whose buy button starts the base class's purchase flow.
 */
package popup.ads.detector;

import app.data.PreferencesStore;
import app.data.WhitelistDao;
import app.data.WhitelistRepository;

import androidx.core.content.ContextCompat;

import popup.ads.detector.databinding.ActivityWhiteListBinding;

import app.device.AdBannerHelper;
import app.device.Analytics;

import app.diff.WhitelistAdapter;

import app.topapp.EmptyStateObserver;

import app.topapp.whitelist.WhitelistViewModel;
import app.topapp.whitelist.WhitelistViewModelFactory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import popup.ads.detector.data.AppDatabase;
import popup.ads.detector.data.RemoteSettings;
import popup.ads.detector.view.NoWhitelistView;

public final class WhitelistActivity extends BaseBillingActivity {
    public static final Companion Companion = new Companion();
    /**
     * Created once in the constructor, so the empty-state observer, the RecyclerView and the
     * live-data callback all work on this one adapter.
     */
    private final WhitelistAdapter adapter;
    /**
     * Null until setupViews assigns it; observeWhitelist reads it, so it must be called after that
     * assignment.
     */
    private WhitelistViewModel viewModel;

    @Override
    public void onAdLoaded() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, (Class<?>) WhitelistActivity.class));
        }
    }

    /**
     * For Kotlin callers (MainActivity), which cannot reach the field Companion: the nested class of
     * the same name hides it.
     */
    public static void start(Context context) {
        Companion.start(context);
    }

    public WhitelistActivity() {
        // The base class is given a function that inflates this screen's binding from a
        // LayoutInflater.
        super(inflater -> ActivityWhiteListBinding.inflate((LayoutInflater) inflater));
        this.adapter = new WhitelistAdapter();
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        setSupportActionBar(((ActivityWhiteListBinding) getBinding()).toolbar);
        WhitelistDao whitelistDao = AppDatabase.getDatabase(this).whitelistDao();
        WhitelistRepository whitelistRepository = new WhitelistRepository(whitelistDao);
        // The factory hands the repository to the view model; ViewModelProvider keeps one instance
        // for this activity across configuration changes.
        this.viewModel = (WhitelistViewModel) new ViewModelProvider(this, new WhitelistViewModelFactory(whitelistRepository)).get(WhitelistViewModel.class);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(2131886422));
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        WhitelistActivity whitelistActivity = this;
        ((ActivityWhiteListBinding) getBinding()).noWhitelistView.getBinding().btnAdd.setOnClickListener(view -> onAddClicked(whitelistActivity, view));
        RecyclerView.Adapter listAdapter = this.adapter;
        RecyclerView recyclerView = ((ActivityWhiteListBinding) getBinding()).recyclerView;
        NoWhitelistView noWhitelistView = ((ActivityWhiteListBinding) getBinding()).noWhitelistView;
        // The observer is given the list and the empty-state view and watches the adapter's data
        // changes. It is registered before the adapter is attached and before any list is
        // submitted, so the first submitted list reaches it.
        listAdapter.registerAdapterDataObserver(new EmptyStateObserver(recyclerView, noWhitelistView));
        ((ActivityWhiteListBinding) getBinding()).recyclerView.setAdapter(this.adapter);
        RecyclerView recyclerView2 = ((ActivityWhiteListBinding) getBinding()).recyclerView;
        Drawable drawable = ContextCompat.getDrawable(this, 2131230879);
        // A missing divider drawable throws NullPointerException here rather than inside the
        // decoration.
        Objects.requireNonNull(drawable);
        recyclerView2.addItemDecoration(new MainActivity.DividerDecoration(drawable));
        observeWhitelist(this.adapter);
        RecyclerView recyclerView3 = ((ActivityWhiteListBinding) getBinding()).recyclerView;
        LinearLayout adLayout = ((ActivityWhiteListBinding) getBinding()).adLayout;
        AdBannerHelper.loadBannerInto(recyclerView3, this, adLayout, false);
    }

    private static final void onAddClicked(WhitelistActivity whitelistActivity, View view) {
        Analytics.getInstance(whitelistActivity).logEvent("Whitelist", "btn_add");
        whitelistActivity.addEntry();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623938, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow acts like Back, since home-as-up was enabled in setupViews.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == 2131296331) {
            Analytics.getInstance(this).logEvent("Whitelist", "menu_add_item");
            addEntry();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final void showUnlockDialog() {
        Analytics.getInstance(this).logEvent("UnlockWhitelist", "show");
        WhitelistActivity whitelistActivity = this;
        // The message is filled with the remote match time difference as a Long. Cancel only logs
        // an event; the dialog then closes with nothing added.
        new AlertDialog.Builder(this).setTitle(2131886418).setMessage(getString(2131886419, Long.valueOf(RemoteSettings.INSTANCE.getMatchTimeDifference()))).setPositiveButton(2131886129, (dialogInterface, i) -> onBuyNowClicked(whitelistActivity, dialogInterface, i)).setNegativeButton(2131886138, (dialogInterface, i) -> onCancelClicked(whitelistActivity, dialogInterface, i)).show();
    }

    private static final void onBuyNowClicked(WhitelistActivity whitelistActivity, DialogInterface dialogInterface, int i) {
        Analytics.getInstance(whitelistActivity).logEvent("UnlockWhitelist", "buy_now");
        whitelistActivity.observePurchaseFlow();
    }

    private static final void onCancelClicked(WhitelistActivity whitelistActivity, DialogInterface dialogInterface, int i) {
        Analytics.getInstance(whitelistActivity).logEvent("UnlockWhitelist", "cancel");
    }

    private final void observeWhitelist(WhitelistAdapter adapter) {
        WhitelistViewModel whitelistViewModel = this.viewModel;
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        whitelistViewModel.getWhitelistLiveData().observe(this, list -> onWhitelistChanged(adapter, (List) list));
    }

    private static final void onWhitelistChanged(WhitelistAdapter whitelistAdapter, List list) {
        // Null emissions are skipped, so the adapter keeps its current items.
        if (list != null) {
            whitelistAdapter.submitList(list);
        }
    }

    private final void addEntry() {
        // Users who removed ads go straight to the add screen; all others see the unlock dialog
        // instead.
        if (PreferencesStore.Companion.getInstance(this).isAdsRemoved()) {
            AddWhitelistActivity.Companion.start(this);
        } else {
            showUnlockDialog();
        }
    }
}
