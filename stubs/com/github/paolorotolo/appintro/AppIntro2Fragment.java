/*
 * Stand-in for AppIntro's AppIntro2Fragment (not in the AppIntro 4.1.0 that Maven Central serves):
 * a plain slide made from a SliderPage.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;

import com.github.paolorotolo.appintro.model.SliderPage;

import popup.ads.detector.R;

public final class AppIntro2Fragment extends AppIntroBaseFragment {

    public static AppIntro2Fragment newInstance(SliderPage sliderPage) {
        AppIntro2Fragment slide = new AppIntro2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, sliderPage.getTitleString());
        args.putString(ARG_DESC, sliderPage.getDescriptionString());
        args.putInt(ARG_DRAWABLE, sliderPage.getImageDrawable());
        args.putInt(ARG_BG_COLOR, sliderPage.getBgColor());
        slide.setArguments(args);
        return slide;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro_slide;
    }
}
