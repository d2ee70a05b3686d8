/*
 * Wraps layout/activity_white_list in an object with typed fields for its ad container,
 * empty-state view, list and toolbar. inflate builds the hierarchy and calls bind, which finds the
 * four children under the root in a fixed order and fails with the name of the first one absent.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import popup.ads.detector.R;
import popup.ads.detector.view.NoWhitelistView;

/**
 * View binding of layout/activity_white_list.
 */
public final class ActivityWhiteListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout adLayout;

    @NonNull
    public final NoWhitelistView noWhitelistView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    private ActivityWhiteListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adLayout,
            @NonNull NoWhitelistView noWhitelistView, @NonNull RecyclerView recyclerView,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.noWhitelistView = noWhitelistView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWhiteListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWhiteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attaching here keeps the returned view the layout root that bind casts; attaching
        // happens below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_white_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWhiteListBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so breaking from this block leaves it on the missing
        // view, e.g. R.id.recycler_view if the ad layout and no_whitelist_view are found; the
        // exception message then carries that id's resource name.
        missingId: {
            id = R.id.ad_layout;
            LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }
            id = R.id.no_whitelist_view;
            NoWhitelistView noWhitelistView = ViewBindings.findChildViewById(rootView, id);
            if (noWhitelistView == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Reached only once all four lookups returned non-null, so callers can use each field
            // without null checks; the cast requires a LinearLayout root.
            return new ActivityWhiteListBinding((LinearLayout) rootView, adLayout, noWhitelistView, recyclerView, toolbar);
        }
        // getResourceName maps the id to its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
