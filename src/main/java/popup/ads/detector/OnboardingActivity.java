/*
 * First-run introduction that takes the user through five slides before handing off to the main
 * screen. onCreate sends users who have already finished onboarding straight to MainActivity and
 * finishes. Otherwise it starts ad consent gathering and clears any restored pager fragments. It
 * then adds two plain slides, an auto-slide slide, an overlay permission slide and a closing
 * slide. onSlideToNext, the IAutoSlideListener callback, moves the pager forward one page. Done
 * marks onboarding complete and opens MainActivity; Skip, shown only on the first page, opens the
 * language dialog.
 */
package popup.ads.detector;

import intro.IAutoSlideListener;

import androidx.activity.EdgeToEdge;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.view.ViewCompat;

import app.device.AdBannerHelper;
import app.device.Analytics;
import app.device.LocaleManager;

import app.data.PreferencesStore;

import logging.Logger;

import p.d.q.AdManager;

import com.google.android.ump.FormError;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public final class OnboardingActivity extends AppIntro2 implements IAutoSlideListener {
    /**
     * Set after the first Done press so the completion event is logged at most once per activity
     * instance; later presses still save the flag and start MainActivity.
     */
    private boolean donePressed;

    @Override
    public void onDonePressed(Fragment currentFragment) {
        PreferencesStore.Companion.getInstance(this).setOnBoarded();
        if (!this.donePressed) {
            Analytics.getInstance(this).logOnboardingDone();
            this.donePressed = true;
        }
        // Done passes true here while launchMain passes false, and unlike launchMain this path
        // does not call finish.
        MainActivity.Companion.start(this, true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Skip does not move ahead: it opens the language chooser for this activity class.
        LocaleManager.INSTANCE.showLanguageDialog(this, OnboardingActivity.class, false);
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        if (position == 0) {
            showSkipButton(true);
        } else {
            showSkipButton(false);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.INSTANCE.wrapContext(base));
    }

    @Override
    public void onSlideToNext() {
        Logger.INSTANCE.log("activity-slideToNext");
        ViewPager pager = getPager();
        // ViewPager clamps an index past the last page, so a call on the final slide leaves the
        // pager where it is.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        Logger.INSTANCE.log("activity-setCurrentItem");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.requestApplyInsets(getWindow().getDecorView());
        if (Build.VERSION.SDK_INT >= 28) {
            // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, letting the edge-to-edge layout
            // extend into a cutout on the short edges; the field exists only from API 28.
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        Logger.INSTANCE.logScreen("CurrentActivity");
        AdManager.instance.excludeActivities(OnboardingActivity.class);
        PreferencesStore bootPreferencesStore = PreferencesStore.Companion.getInstance(this);
        if (bootPreferencesStore.isOnBoarded()) {
            // Returns before consent, slides or banner are set up; super.onCreate has already run,
            // so finishing here is allowed.
            launchMain();
            return;
        }
        if (savedInstanceState == null) {
            // A null state means first creation, so recreation after a configuration change does
            // not log a second start.
            Analytics.getInstance(this).logOnboardingStart();
        }
        // Consent form errors go to a listener that does nothing, so onboarding continues either
        // way.
        AdManager.instance.gatherConsent(this, event -> onEventIgnored(event));
        View viewTopPage = new View(this);
        viewTopPage.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        viewTopPage.setBackgroundResource(2131099705);
        setBackgroundView(viewTopPage);
        setImageSkipButton(ResourcesCompat.getDrawable(getResources(), 2131230907, null));
        showSkipButton(true);
        setProgressButtonEnabled(true);
        // Drop pager fragments restored from a previous instance
        for (int i = 0; i < 5; i++) {
            try {
                // The tag follows the FragmentPagerAdapter form: pager view id, then page
                // position. Fragments restored under these tags would be reused in place of the
                // slides added below. The five positions match the five slides, and commitNow
                // completes each removal before any addSlide call.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131296886:" + i);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle(getString(2131886403));
        sliderPage.setDescription(getString(2131886402));
        sliderPage.setImageDrawable(2131231017);
        sliderPage.setBgColor(0);
        addSlide(AppIntro2Fragment.newInstance(sliderPage));
        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getString(2131886409));
        sliderPage2.setDescription(getString(2131886408));
        sliderPage2.setImageDrawable(2131231020);
        sliderPage2.setBgColor(0);
        addSlide(AppIntro2Fragment.newInstance(sliderPage2));
        AutoSlideFragment.Companion argsFactory = AutoSlideFragment.Companion;
        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle(getString(2131886405));
        sliderPage3.setDescription(getString(2131886404, getString(2131886117)));
        sliderPage3.setImageDrawable(2131231018);
        sliderPage3.setBgColor(0);
        addSlide(argsFactory.newInstance(sliderPage3));
        OverlayPermissionFragment.Companion argsFactory2 = OverlayPermissionFragment.Companion;
        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle(getString(2131886407));
        sliderPage4.setDescription(getString(2131886406, getString(2131886117)));
        sliderPage4.setImageDrawable(2131231019);
        sliderPage4.setBgColor(0);
        addSlide(argsFactory2.newInstance(sliderPage4));
        addSlide(AllSetFragment.Companion.newInstance());
        View viewFindViewById = findViewById(2131296646);
        AdBannerHelper.loadBanner(viewFindViewById, this);
    }

    private final void launchMain() {
        MainActivity.Companion.start(this, false);
        finish();
    }

    private static final void onEventIgnored(FormError event) {
    }
}
