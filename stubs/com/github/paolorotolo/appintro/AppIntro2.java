/*
 * Stand-in for AppIntro's AppIntro2 activity (com.github.paolorotolo:appintro is served only as
 * 4.1.0, without this API): a pager of the added slides with skip, next and done buttons. Before it
 * pages on (next, done, or a swipe towards the next slide) it asks the current slide's ISlidePolicy;
 * a slide that refuses gets onUserIllegallyRequestedNextPage() instead. setCurrentItem on the pager
 * is not checked. Its screen is the app's layout appintro_layout (pager R.id.view_pager).
 */
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import popup.ads.detector.R;

public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private SlidePager pager;
    private FragmentPagerAdapter adapter;
    private ViewGroup background;
    private TextView skipButton;
    private View nextButton;
    private View doneButton;
    private boolean progressButtonEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_layout);
        background = findViewById(R.id.background);
        skipButton = findViewById(R.id.skip);
        nextButton = findViewById(R.id.next);
        doneButton = findViewById(R.id.done);
        pager = findViewById(R.id.view_pager);
        pager.host = this;
        // BEHAVIOR_SET_USER_VISIBLE_HINT: the slide in front gets setUserVisibleHint(true).
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppIntro2.this.onPageSelected(position);
            }
        });
        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide()));
        nextButton.setOnClickListener(v -> pageOn());
        doneButton.setOnClickListener(v -> pageOn());
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    public ViewPager getPager() {
        return pager;
    }

    public void setBackgroundView(View view) {
        background.removeAllViews();
        background.addView(view);
    }

    public void setImageSkipButton(Drawable drawable) {
        skipButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateButtons();
    }

    /** The done button on the last slide was pressed and the slide let the user go on. */
    public void onDonePressed(@Nullable Fragment currentFragment) {
    }

    public void onSkipPressed(@Nullable Fragment currentFragment) {
    }

    protected void onPageSelected(int position) {
        updateButtons();
    }

    private Fragment currentSlide() {
        int position = pager.getCurrentItem();
        return position < slides.size() ? slides.get(position) : null;
    }

    private boolean isLastSlide() {
        return pager.getCurrentItem() >= slides.size() - 1;
    }

    private void updateButtons() {
        nextButton.setVisibility(progressButtonEnabled && !isLastSlide() ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(progressButtonEnabled && isLastSlide() ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the current slide lets the user go on; when it does not and report is true, the
     * slide is told of the attempt.
     */
    private boolean mayLeaveSlide(boolean report) {
        Fragment slide = currentSlide();
        if (slide instanceof ISlidePolicy && !((ISlidePolicy) slide).isPolicyRespected()) {
            if (report) {
                ((ISlidePolicy) slide).onUserIllegallyRequestedNextPage();
            }
            return false;
        }
        return true;
    }

    private void pageOn() {
        if (!mayLeaveSlide(true)) {
            return;
        }
        if (isLastSlide()) {
            onDonePressed(currentSlide());
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    /** ViewPager that lets a drag towards the next slide through only when the slide allows it. */
    public static final class SlidePager extends ViewPager {
        AppIntro2 host;
        private final int slop;
        private float downX;
        private boolean reported;

        public SlidePager(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            slop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return !blocks(ev) && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return !blocks(ev) && super.onTouchEvent(ev);
        }

        private boolean blocks(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                reported = false;
                return false;
            }
            // Slides follow each other from right to left: a finger moving left past the paging slop drags
            // the next one in.
            if (host == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE || downX - ev.getX() <= slop) {
                return false;
            }
            if (host.mayLeaveSlide(!reported)) {
                return false;
            }
            reported = true;
            return true;
        }
    }
}
