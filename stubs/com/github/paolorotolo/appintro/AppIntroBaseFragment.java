/*
 * Stand-in for AppIntro's AppIntroBaseFragment (not in the AppIntro 4.1.0 that Maven Central
 * serves): a slide that shows the title, description, picture and background colour of its
 * arguments in the layout its subclass names. The layout holds the views title, description and
 * image. Text colours and typefaces stay the layout's own (the app's SliderPages set none).
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import popup.ads.detector.R;

public abstract class AppIntroBaseFragment extends Fragment {
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_DESC = "desc";
    protected static final String ARG_DRAWABLE = "drawable";
    protected static final String ARG_BG_COLOR = "bg_color";

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.description)).setText(args.getString(ARG_DESC));
        int drawable = args.getInt(ARG_DRAWABLE);
        if (drawable != 0) {
            ((ImageView) view.findViewById(R.id.image)).setImageResource(drawable);
        }
        view.setBackgroundColor(args.getInt(ARG_BG_COLOR));
        return view;
    }
}
