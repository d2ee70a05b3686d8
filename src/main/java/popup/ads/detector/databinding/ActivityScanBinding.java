/*
 * Binds layout/activity_scan to typed fields for its two buttons, animation, progress bar, list,
 * toolbar and status text. inflate creates the views from the layout and hands the root to bind;
 * bind resolves each child by id under the root in field order and either builds the binding or
 * throws naming the first id it could not find, so a returned binding has every field non-null.
 */
package popup.ads.detector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import popup.ads.detector.R;

/**
 * Holds one reference per required view of the scan layout; instances come only from inflate or
 * bind, since the constructor is private.
 */
public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNotWorking;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ProgressBar pbScanProgress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvStatus;

  private ActivityScanBinding(@NonNull LinearLayout rootView, @NonNull Button btnNotWorking,
      @NonNull Button btnScan, @NonNull LottieAnimationView lottieView,
      @NonNull ProgressBar pbScanProgress, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnNotWorking = btnNotWorking;
    this.btnScan = btnScan;
    this.lottieView = lottieView;
    this.pbScanProgress = pbScanProgress;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root, not parent, is returned; parent only supplies layout
    // params here, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so a break leaves id at the failing view, e.g.
    // R.id.pbScanProgress when the buttons and animation exist but the progress bar does not;
    // views after it are not searched.
    missingId: {
      id = R.id.btnNotWorking;
      Button btnNotWorking = ViewBindings.findChildViewById(rootView, id);
      if (btnNotWorking == null) {
        break missingId;
      }

      id = R.id.btnScan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.pbScanProgress;
      ProgressBar pbScanProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbScanProgress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type throws
      // ClassCastException here.
      return new ActivityScanBinding((LinearLayout) rootView, btnNotWorking, btnScan, lottieView,
          pbScanProgress, recyclerView, toolbar, tvStatus);
    }
    // Turns the numeric id into its resource name for a readable NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
