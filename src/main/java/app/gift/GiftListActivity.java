/*
 * Shows a vertical list of promoted games and sends the user to a game's store page on tap.
 * onCreate sets up the toolbar and the RecyclerView with a GiftAdapter. It fills the adapter at
 * once from AdManager's cached configs when present, then starts a LoadGiftsTask for the current
 * ad unit key. The task's results come back through onGiftsLoaded, which replaces the list only
 * when it is non-empty. A tap stores the package in LocalConfig, opens the store, logs two
 * analytics events and redraws the tapped row.
 */
package app.gift;

import kotlin.text.StringsKt;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import p.d.q.AdManager;
import p.d.q.data.LocalConfig;

import giftlib.GiftListCallback;
import giftlib.LayoutIds;
import giftlib.ResDimen;
import giftlib.ResId;

import giftmodel.GameInfo;
import giftmodel.GiftItemDecoration;
import giftmodel.GiftList;

import app.device.Analytics;
import app.device.Analytics.Instance;

public final class GiftListActivity extends AppCompatActivity implements GiftListCallback {
    
    private GiftAdapter adapter;

    // Applies the horizontal and bottom insets as padding, keeping the top padding.
    private static final WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(systemBars.left, view.getPaddingTop(), systemBars.right, systemBars.bottom);
        return insets;
    }

    public final GiftAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public boolean onGiftsLoaded(GiftList arrayList) {
        // An empty result is ignored, so an empty load keeps whatever list is already shown; the
        // method returns true in both cases.
        if (!arrayList.isEmpty()) {
            GiftAdapter giftAdapter = this.adapter;
            if (giftAdapter != null) {
                giftAdapter.setGifts(arrayList);
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(LayoutIds.activityGiftList);
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
        View findViewById = findViewById(ResId.contentLayout);
        LinearLayout linearLayout = (LinearLayout) findViewById;
        View findViewById2 = findViewById(ResId.toolbar);
        Toolbar toolbar = (Toolbar) findViewById2;
        View findViewById3 = findViewById(ResId.title);
        TextView textView = (TextView) findViewById3;
        View findViewById4 = findViewById(ResId.actionIcon);
        AppCompatImageView appCompatImageView = (AppCompatImageView) findViewById4;
        View findViewById5 = findViewById(ResId.recyclerView);
        RecyclerView recyclerView = (RecyclerView) findViewById5;
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // An empty action bar title keeps the toolbar from showing the activity label.
            supportActionBar.setTitle("");
            // Home-as-up shows the back arrow; pressing it arrives in onOptionsItemSelected as
            // android.R.id.home.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip relayouts of itself on item changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(
                new GiftItemDecoration(getResources().
                        getDimensionPixelSize(ResDimen.dividerHeight),
                        Color.parseColor("#F5F5F5")));
        GiftAdapter giftAdapter = new GiftAdapter();
        this.adapter = giftAdapter;
        recyclerView.setAdapter(giftAdapter);
        GiftAdapter giftAdapter2 = this.adapter;
        if (giftAdapter2 != null) {
            giftAdapter2.setOnItemClickListener(new GiftAdapter.OnGiftClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    GameInfo gameInfo;
                    GiftAdapter adapter = GiftListActivity.this.getAdapter();
                    if (adapter != null) {
                        gameInfo = adapter.getGift(position);
                    } else {
                        gameInfo = null;
                    }
                    if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getPackageName())) {
                        String packageName = gameInfo.getPackageName();
                        // The package name is stored with itself as both key and value before the
                        // store is opened.
                        LocalConfig.INSTANCE.putString(packageName, packageName);
                        // Open the app's store page in the Play Store app
                        try {
                            Uri parse = Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + gameInfo.getPackageName() +
                                        "&referrer=utm_source%3Drd_v2_gift%26utm_medium%3Dclick_download");
                            // getLaunchIntentForPackage returns null when the Play Store app is
                            // not installed; the NullPointerException on the next line is then
                            // caught below, so nothing opens but the analytics events are still
                            // logged.
                            Intent launchIntentForPackage = GiftListActivity.this.getPackageManager().
                                    getLaunchIntentForPackage("com.android.vending");
                            // The store's launch intent already names the Play Store component, so
                            // the VIEW action with the details URL opens in that app rather than
                            // in a browser.
                            Intent action = launchIntentForPackage.
                                    setAction("android.intent.action.VIEW");
                            action.setData(parse);
                            GiftListActivity.this.startActivity(action);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Instance tracker = Analytics.Instance;
                        // Dots in the package name become underscores, so "com.a.b" is logged as
                        // "com_a_b".
                        tracker.getInstance(GiftListActivity.this).logEvent("promotion",
                                StringsKt.replace(gameInfo.getPackageName(), '.', '_', false));
                        // A second event with the value "total" is logged on every tap that has a
                        // package name.
                        tracker.getInstance(GiftListActivity.this).logEvent("promotion", "total");
                        GiftAdapter adapter2 = GiftListActivity.this.getAdapter();
                        if (adapter2 != null) {
                            // Rebinding the tapped row re-evaluates its badge through
                            // AdManager.isKeyNotStored.
                            adapter2.notifyItemChanged(position);
                        }
                    }
                }

            });
        }
        AdManager instance2 = AdManager.instance;
        // Showing the cached configs first gives the list content before the task finishes; a
        // later non-empty result from onGiftsLoaded replaces them.
        if (instance2.getCachedAdConfigs() != null) {
            GiftAdapter giftAdapter3 = this.adapter;
            if (giftAdapter3 != null) {
                GiftList cachedAdConfigs = instance2.getCachedAdConfigs();
                giftAdapter3.setGifts(cachedAdConfigs);
            }
        }
        // The task receives this activity as its GiftListCallback and gets the key through its
        // constructor, so the execute arguments are an empty array.
        new LoadGiftsTask(instance2.getAdUnitKey(), this).execute(new String[0]);
        // The inset padding goes on the RecyclerView itself, so rows scroll behind the navigation
        // bar but the last row can still scroll clear of it.
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView,
                (v, insets) -> applyWindowInsets(v, insets));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // Even after finish, the item is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(menuItem);
    }

}
