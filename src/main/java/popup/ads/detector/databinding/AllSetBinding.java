/*
 * Binds layout/all_set to its root and its one required animation view; inflate builds the views
 * and bind checks that the animation exists before wrapping them.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import popup.ads.detector.R;

/**
 * View binding of layout/all_set.
 */
public final class AllSetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LottieAnimationView allSetAnim;

    private AllSetBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView allSetAnim) {
        this.rootView = rootView;
        this.allSetAnim = allSetAnim;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AllSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the layout root comes back for bind; a true attachToParent then
        // adds it to parent, which must be non-null.
        View root = inflater.inflate(R.layout.all_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AllSetBinding bind(@NonNull View rootView) {
        // With a single child there is no chain of lookups: if all_set_anim is absent the method
        // throws at once with its resource name; otherwise the root is cast to ConstraintLayout.
        int id = R.id.all_set_anim;
        LottieAnimationView allSetAnim = ViewBindings.findChildViewById(rootView, id);
        if (allSetAnim == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new AllSetBinding((ConstraintLayout) rootView, allSetAnim);
    }
}
