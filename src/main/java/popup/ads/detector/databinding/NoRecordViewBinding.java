/*
 * Holds typed references to two buttons and a title of the no_record_view merge layout. Because a
 * merge layout has no root element of its own, inflate requires a parent, inflates the views
 * directly into it, and then binds against that parent. bind can also be called on any view that
 * already contains these three ids. It throws NullPointerException naming the first id it cannot
 * find.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import popup.ads.detector.R;

/**
 * View binding of layout/no_record_view, a &lt;merge&gt; layout: its views are added to the parent
 * given to inflate, which is also the root.
 */
public final class NoRecordViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Button btnHowToUse;

    @NonNull
    public final Button btnStartScan;

    @NonNull
    public final TextView tvStartScanTitle;

    private NoRecordViewBinding(@NonNull View rootView, @NonNull Button btnHowToUse,
            @NonNull Button btnStartScan, @NonNull TextView tvStartScanTitle) {
        this.rootView = rootView;
        this.btnHowToUse = btnHowToUse;
        this.btnStartScan = btnStartScan;
        this.tvStartScanTitle = tvStartScanTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NoRecordViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The @NonNull annotation does not stop Java callers from passing null. A merge layout
        // cannot be inflated without a parent, so this check fails early with the message
        // "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate with a non-null root attaches the merged children to parent
        // straight away.
        inflater.inflate(R.layout.no_record_view, parent);
        // The parent is the binding's root, since the merged views have no container of their own.
        return bind(parent);
    }

    @NonNull
    public static NoRecordViewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup overwrites id before searching, so the throw after the block reports
        // whichever of the three views was absent first.
        missingId: {
            id = R.id.btn_how_to_use;
            Button btnHowToUse = ViewBindings.findChildViewById(rootView, id);
            if (btnHowToUse == null) {
                break missingId;
            }
            id = R.id.btn_start_scan;
            Button btnStartScan = ViewBindings.findChildViewById(rootView, id);
            if (btnStartScan == null) {
                break missingId;
            }
            id = R.id.tv_start_scan_title;
            TextView tvStartScanTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvStartScanTitle == null) {
                break missingId;
            }
            // Unlike the item bindings, there is no cast here, so rootView may be any View type.
            return new NoRecordViewBinding(rootView, btnHowToUse, btnStartScan, tvStartScanTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
