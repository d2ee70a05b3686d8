/*
 * Binds layout/hover_app_view to typed fields for its open button, the constraint Group of
 * open-app views, the icon, the name text and the delete text. inflate makes the views and passes
 * the root to bind, which finds each child by id below the root in field order and throws naming
 * the first one missing.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import popup.ads.detector.R;

public final class HoverAppViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenApp;

  /**
   * A ConstraintLayout Group, so its visibility applies to the views it references rather than to
   * views it contains.
   */
  @NonNull
  public final Group groupOpenAppInfo;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDeleteApp;

  private HoverAppViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOpenApp,
      @NonNull Group groupOpenAppInfo, @NonNull ImageView ivAppIcon, @NonNull TextView tvAppName,
      @NonNull TextView tvDeleteApp) {
    this.rootView = rootView;
    this.btnOpenApp = btnOpenApp;
    this.groupOpenAppInfo = groupOpenAppInfo;
    this.ivAppIcon = ivAppIcon;
    this.tvAppName = tvAppName;
    this.tvDeleteApp = tvDeleteApp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoverAppViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HoverAppViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root bind expects; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.hover_app_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoverAppViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds each view's id before its lookup, so a break leaves it on the failing one, e.g.
    // R.id.ivAppIcon when the button and group are found but the icon is not; later ids are never
    // searched.
    missingId: {
      id = R.id.btnOpenApp;
      Button btnOpenApp = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenApp == null) {
        break missingId;
      }

      id = R.id.groupOpenAppInfo;
      Group groupOpenAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupOpenAppInfo == null) {
        break missingId;
      }

      id = R.id.ivAppIcon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvDeleteApp;
      TextView tvDeleteApp = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteApp == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws.
      return new HoverAppViewBinding((ConstraintLayout) rootView, btnOpenApp, groupOpenAppInfo,
          ivAppIcon, tvAppName, tvDeleteApp);
    }
    // The message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
