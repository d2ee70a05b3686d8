/*
 * Holds typed references to the add button and description text of the no_whitelist_view merge
 * layout. inflate adds the layout's views into the required parent and binds that parent as the
 * root. bind succeeds only when both btn_add and tv_desc are found below the given view; otherwise
 * it throws NullPointerException naming the missing id.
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
 * View binding of layout/no_whitelist_view, a &lt;merge&gt; layout: its views are added to the parent
 * given to inflate, which is also the root.
 */
public final class NoWhitelistViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Button btnAdd;

    @NonNull
    public final TextView tvDesc;

    private NoWhitelistViewBinding(@NonNull View rootView, @NonNull Button btnAdd, @NonNull TextView tvDesc) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.tvDesc = tvDesc;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NoWhitelistViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Checked by hand because Java callers can ignore @NonNull, and the merge content needs a
        // parent to inflate into.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, the inflater attaches the children to parent.
        inflater.inflate(R.layout.no_whitelist_view, parent);
        return bind(parent);
    }

    @NonNull
    public static NoWhitelistViewBinding bind(@NonNull View rootView) {
        int id;
        // If btn_add is absent, tv_desc is never looked up and the message names btn_add.
        missingId: {
            id = R.id.btn_add;
            Button btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }
            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }
            // rootView is kept as the plain View it was given, matching the parent passed by
            // inflate.
            return new NoWhitelistViewBinding(rootView, btnAdd, tvDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
