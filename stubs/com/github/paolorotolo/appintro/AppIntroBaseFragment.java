/*
 * Stand-in for AppIntro's AppIntroBaseFragment (not in the AppIntro 4.1.0 that Maven Central
 * serves): a slide that shows the title, description, picture and colours of its arguments in the
 * layout its subclass names. The layout holds the views title, description and image.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import popup.ads.detector.R;

public abstract class AppIntroBaseFragment extends Fragment {
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_TITLE_TYPEFACE = "title_typeface";
    protected static final String ARG_TITLE_TYPEFACE_RES = "title_typeface_res";
    protected static final String ARG_TITLE_COLOR = "title_color";
    protected static final String ARG_DESC = "desc";
    protected static final String ARG_DESC_TYPEFACE = "desc_typeface";
    protected static final String ARG_DESC_TYPEFACE_RES = "desc_typeface_res";
    protected static final String ARG_DESC_COLOR = "desc_color";
    protected static final String ARG_DRAWABLE = "drawable";
    protected static final String ARG_BG_COLOR = "bg_color";

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        bindText(view.findViewById(R.id.title), args.getString(ARG_TITLE), args.getInt(ARG_TITLE_COLOR),
                args.getString(ARG_TITLE_TYPEFACE), args.getInt(ARG_TITLE_TYPEFACE_RES));
        bindText(view.findViewById(R.id.description), args.getString(ARG_DESC), args.getInt(ARG_DESC_COLOR),
                args.getString(ARG_DESC_TYPEFACE), args.getInt(ARG_DESC_TYPEFACE_RES));
        int drawable = args.getInt(ARG_DRAWABLE);
        if (drawable != 0) {
            ((ImageView) view.findViewById(R.id.image)).setImageResource(drawable);
        }
        view.setBackgroundColor(args.getInt(ARG_BG_COLOR));
        return view;
    }

    // A colour or typeface of 0 / null keeps the layout's own.
    private void bindText(TextView view, String text, int color, String typefaceAsset, int typefaceRes) {
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
        if (typefaceRes != 0) {
            view.setTypeface(ResourcesCompat.getFont(requireContext(), typefaceRes));
        } else if (typefaceAsset != null && !typefaceAsset.isEmpty()) {
            view.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), typefaceAsset));
        }
    }
}
