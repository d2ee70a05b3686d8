/*
 * Inflates or wraps layout/activity_add_white_list and holds typed references to its five required
 * child views. inflate builds the views and hands the root to bind, which looks each child up in a
 * fixed order and either returns a binding or throws naming the first id it could not find.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import popup.ads.detector.R;
import popup.ads.detector.view.NoWhitelistView;

/**
 * View binding of layout/activity_add_white_list.
 */
public final class ActivityAddWhiteListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout adLayout;

    @NonNull
    public final NoWhitelistView noWhitelist;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final Toolbar toolbar;

    private ActivityAddWhiteListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adLayout,
            @NonNull NoWhitelistView noWhitelist, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.noWhitelist = noWhitelist;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddWhiteListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddWhiteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching makes the call return the layout's own root rather than
        // parent; parent is still passed so the root gets layout params from it.
        View root = inflater.inflate(R.layout.activity_add_white_list, parent, false);
        // When attachToParent is true, parent must be non-null; the view is added only after
        // inflation, so bind still receives the layout root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddWhiteListBinding bind(@NonNull View rootView) {
        int id;
        // The label lets any failed lookup jump past the constructor call; id is set before each
        // lookup, so after a break it holds the first missing view's id, e.g. R.id.no_whitelist
        // when the ad layout is found but that view is not.
        missingId: {
            id = R.id.ad_layout;
            LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }
            id = R.id.no_whitelist;
            NoWhitelistView noWhitelist = ViewBindings.findChildViewById(rootView, id);
            if (noWhitelist == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, so a root of another type fails here with
            // ClassCastException rather than with the missing-view error.
            return new ActivityAddWhiteListBinding((LinearLayout) rootView, adLayout, noWhitelist, recyclerView, swipeRefresh, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
