/*
 * Inflates or wraps layout/activity_main and exposes its ad container, clear-all button,
 * empty-state view, record list, toolbar and the root itself as typed fields. inflate passes the
 * new root to bind, which checks the children in declaration order and throws for the first one
 * absent.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import popup.ads.detector.R;
import popup.ads.detector.view.NoRecordView;

/**
 * View binding of layout/activity_main.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout adLayout;

    @NonNull
    public final FloatingActionButton fabClearAll;

    @NonNull
    public final NoRecordView noRecordView;

    @NonNull
    public final RecyclerView recordList;

    /**
     * Same object as the root returned by getRoot, exposed under its own field name.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final Toolbar toolbar;

    private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout adLayout,
            @NonNull FloatingActionButton fabClearAll, @NonNull NoRecordView noRecordView,
            @NonNull RecyclerView recordList, @NonNull CoordinatorLayout rootLayout, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.fabClearAll = fabClearAll;
        this.noRecordView = noRecordView;
        this.recordList = recordList;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root that bind casts; the
        // parent, if given, still supplies layout params, and a true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the return; since id is reassigned before each lookup,
        // the message names exactly the view that failed, e.g. R.id.fab_clear_all if the ad layout
        // is found but the button is not.
        missingId: {
            id = R.id.ad_layout;
            FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }
            id = R.id.fab_clear_all;
            FloatingActionButton fabClearAll = ViewBindings.findChildViewById(rootView, id);
            if (fabClearAll == null) {
                break missingId;
            }
            id = R.id.no_record_view;
            NoRecordView noRecordView = ViewBindings.findChildViewById(rootView, id);
            if (noRecordView == null) {
                break missingId;
            }
            id = R.id.record_list;
            RecyclerView recordList = ViewBindings.findChildViewById(rootView, id);
            if (recordList == null) {
                break missingId;
            }
            // The root needs no lookup, because findChildViewById searches only below rootView; it
            // is taken from the root by a cast and cannot be missing.
            CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            return new ActivityMainBinding((CoordinatorLayout) rootView, adLayout, fabClearAll, noRecordView,
                    recordList, rootLayout, toolbar);
        }
        // getResourceName yields the full package:type/entry form, which goes into the thrown
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
