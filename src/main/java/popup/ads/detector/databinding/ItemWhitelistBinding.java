/*
 * Holds typed references to the three views of the item_whitelist layout under a LinearLayout
 * root. inflate creates the layout and forwards its root to bind. bind resolves button_action,
 * then image_icon, then text_name, and constructs the binding only when all three exist. A missing
 * view becomes a NullPointerException whose message carries that view's resource name, so a layout
 * that drops or renames an id fails at binding time, not later at first use.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import popup.ads.detector.R;

/**
 * View binding of layout/item_whitelist.
 */
public final class ItemWhitelistBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton buttonAction;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final TextView textName;

    private ItemWhitelistBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonAction,
            @NonNull ImageView imageIcon, @NonNull TextView textName) {
        this.rootView = rootView;
        this.buttonAction = buttonAction;
        this.imageIcon = imageIcon;
        this.textName = textName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWhitelistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWhitelistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching makes the inflater return the row root itself, which is what
        // bind expects. attachToParent then decides separately whether the row is added to the
        // parent.
        View root = inflater.inflate(R.layout.item_whitelist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWhitelistBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in declaration order and stop at the first null. id keeps that failing
        // id for the message built after the block.
        missingId: {
            id = R.id.button_action;
            ImageButton buttonAction = ViewBindings.findChildViewById(rootView, id);
            if (buttonAction == null) {
                break missingId;
            }
            id = R.id.image_icon;
            ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }
            id = R.id.text_name;
            TextView textName = ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }
            // rootView must be a LinearLayout for this cast to succeed.
            return new ItemWhitelistBinding((LinearLayout) rootView, buttonAction, imageIcon, textName);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
