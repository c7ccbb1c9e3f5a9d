/*
 * Binds item_compress_file: a ConstraintLayout root with an ImageView and three TextViews. Either
 * inflate overload builds the tree and passes it to bind. bind resolves the four children by id in
 * a fixed order and builds the binding only if all of them exist. The first absent id is named in
 * a NullPointerException.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ItemCompressFileBinding implements ViewBinding {
  /**
   * The view bind was given, returned as-is by getRoot; the four public fields sit beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView fileIconIv;

  @NonNull
  public final TextView fileNameTv;

  @NonNull
  public final TextView filePathTv;

  @NonNull
  public final TextView fileSizeTv;

  /**
   * Private and reached only from bind, after all four lookups have returned non-null views.
   */
  private ItemCompressFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView fileIconIv, @NonNull TextView fileNameTv, @NonNull TextView filePathTv,
      @NonNull TextView fileSizeTv) {
    this.rootView = rootView;
    this.fileIconIv = fileIconIv;
    this.fileNameTv = fileNameTv;
    this.filePathTv = filePathTv;
    this.fileSizeTv = fileSizeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompressFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompressFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout params. Adding is done separately so the
    // returned view is always the layout root, never the parent, and attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_compress_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompressFileBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Example: if file_path_tv is missing, the icon and name lookups succeed, id becomes
    // R.id.file_path_tv at the break, and file_size_tv is never looked up.
    missingId: {
      id = R.id.file_icon_iv;
      ImageView fileIconIv = ViewBindings.findChildViewById(rootView, id);
      if (fileIconIv == null) {
        break missingId;
      }

      id = R.id.file_name_tv;
      TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTv == null) {
        break missingId;
      }

      id = R.id.file_path_tv;
      TextView filePathTv = ViewBindings.findChildViewById(rootView, id);
      if (filePathTv == null) {
        break missingId;
      }

      id = R.id.file_size_tv;
      TextView fileSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemCompressFileBinding((ConstraintLayout) rootView, fileIconIv, fileNameTv,
          filePathTv, fileSizeTv);
    }
    // Turns the id saved before the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
