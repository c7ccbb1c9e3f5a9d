/*
 * Binds the activity_video_file layout, under a FrameLayout root, to six typed fields: a back
 * image, compress and scan controls, a select-all button, a RecyclerView and a title. The inflate
 * overloads build the tree and call bind. bind resolves the six ids in field order and builds the
 * object only when every one is found.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityVideoFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An ImageView, so a layout that gives btn_back a type that is not an ImageView fails in bind
   * with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final AppCompatButton btnCompress;

  @NonNull
  public final TextView btnScan;

  @NonNull
  public final ImageButton btnSelectAll;

  @NonNull
  public final RecyclerView fileListRv;

  @NonNull
  public final TextView titleTv;

  private ActivityVideoFileBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull AppCompatButton btnCompress, @NonNull TextView btnScan,
      @NonNull ImageButton btnSelectAll, @NonNull RecyclerView fileListRv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCompress = btnCompress;
    this.btnScan = btnScan;
    this.btnSelectAll = btnSelectAll;
    this.fileListRv = fileListRv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's declared layout params are not resolved when it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root. Attaching follows and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoFileBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting the id last looked up.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_compress;
      AppCompatButton btnCompress = ViewBindings.findChildViewById(rootView, id);
      if (btnCompress == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      ImageButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.file_list_rv;
      RecyclerView fileListRv = ViewBindings.findChildViewById(rootView, id);
      if (fileListRv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, so a wrong root type is reported as
      // ClassCastException.
      return new ActivityVideoFileBinding((FrameLayout) rootView, btnBack, btnCompress, btnScan,
          btnSelectAll, fileListRv, titleTv);
    }
    // Only the first absent id is reported; with btn_scan and title_tv both missing, the message
    // ends in id/btn_scan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
