/*
 * Holds typed references to the four views of the item_app layout, whose root is a LinearLayout.
 * Both inflate overloads inflate the layout and pass the new root to bind. bind looks up each
 * child id in turn and builds the binding only when all four are found; otherwise it throws with
 * the resource name of the first id it could not find. The fields are final and set once, so a
 * binding stays tied to the view tree it was built from.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import popup.ads.detector.R;

/**
 * View binding of layout/item_app.
 */
public final class ItemAppBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonDelete;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final TextView textName;

    @NonNull
    public final TextView textTime;

    private ItemAppBinding(@NonNull LinearLayout rootView, @NonNull Button buttonDelete,
            @NonNull ImageView imageIcon, @NonNull TextView textName, @NonNull TextView textTime) {
        this.rootView = rootView;
        this.buttonDelete = buttonDelete;
        this.imageIcon = imageIcon;
        this.textName = textName;
        this.textTime = textTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated with attachToRoot false, so the inflater returns the item
        // root rather than the parent and bind receives the right view. The parent, when given,
        // only supplies layout params.
        View root = inflater.inflate(R.layout.item_app, parent, false);
        // Passing true needs a non-null parent, because the root is then added to it with addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAppBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup so that after a break it still holds the id that
        // failed. For example, if text_name is absent, the message names text_name and text_time
        // is never searched.
        missingId: {
            id = R.id.button_delete;
            Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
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
            id = R.id.text_time;
            TextView textTime = ViewBindings.findChildViewById(rootView, id);
            if (textTime == null) {
                break missingId;
            }
            // The cast requires the root to be a LinearLayout; a root of any other type throws
            // ClassCastException here.
            return new ItemAppBinding((LinearLayout) rootView, buttonDelete, imageIcon, textName, textTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
