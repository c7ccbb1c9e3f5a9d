/*
 * Binds the activity_picture_file layout, under a FrameLayout root, to five typed fields: a back
 * image, a compress button, a select-all button, a RecyclerView and a title. inflate builds the
 * tree and passes its root to bind. bind checks the five ids in field order and constructs the
 * binding only when each one resolves.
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

public final class ActivityPictureFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed ImageView. A layout that declares btn_back as a subclass still binds, but a plain View
   * with that id fails with ClassCastException in bind.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final AppCompatButton btnCompress;

  @NonNull
  public final ImageButton btnSelectAll;

  @NonNull
  public final RecyclerView fileListRv;

  @NonNull
  public final TextView titleTv;

  private ActivityPictureFileBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull AppCompatButton btnCompress, @NonNull ImageButton btnSelectAll,
      @NonNull RecyclerView fileListRv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCompress = btnCompress;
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
  public static ActivityPictureFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so any layout params it declares are not applied until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPictureFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens in the next step
    // so that bind still receives the layout root. A true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_picture_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPictureFileBinding bind(@NonNull View rootView) {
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

      return new ActivityPictureFileBinding((FrameLayout) rootView, btnBack, btnCompress,
          btnSelectAll, fileListRv, titleTv);
    }
    // Reached only by a break. For example, if file_list_rv and title_tv are both absent, the
    // message names file_list_rv, the earlier lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
