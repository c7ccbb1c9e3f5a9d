/*
 * Binds the item_batch_extract layout: a CardView root with three ImageViews, five TextViews and a
 * ProgressBar. Either inflate overload builds the tree and forwards the root to bind. bind looks
 * up all nine children in a fixed order and only then calls the private constructor, so every
 * public field of a returned instance is set. The first id not found ends the lookup and is
 * reported by name in a NullPointerException.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ItemBatchExtractBinding implements ViewBinding {
  /**
   * The card returned by getRoot; the nine public fields are views found beneath it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView extractPathTv;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileNameTv;

  @NonNull
  public final TextView fileSizeTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final ImageView successIcon;

  /**
   * Private so the only way in is through bind, which has already checked each argument for null.
   * The parameter order must match the order in which bind passes the views.
   */
  private ItemBatchExtractBinding(@NonNull CardView rootView, @NonNull ImageView errorIcon,
      @NonNull TextView extractPathTv, @NonNull ImageView fileIcon, @NonNull TextView fileNameTv,
      @NonNull TextView fileSizeTv, @NonNull ProgressBar progressBar, @NonNull TextView progressTv,
      @NonNull TextView statusTv, @NonNull ImageView successIcon) {
    this.rootView = rootView;
    this.errorIcon = errorIcon;
    this.extractPathTv = extractPathTv;
    this.fileIcon = fileIcon;
    this.fileNameTv = fileNameTv;
    this.fileSizeTv = fileSizeTv;
    this.progressBar = progressBar;
    this.progressTv = progressTv;
    this.statusTv = statusTv;
    this.successIcon = successIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatchExtractBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from the XML are not applied and the card is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatchExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the card itself. When attachToParent
    // is true the card is added afterwards, and parent must then be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_batch_extract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatchExtractBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Nine lookups in a row, and whichever is first missing in this order is named. With both
    // progress_bar and status_tv absent, id holds R.id.progress_bar when the break happens, so
    // that is what the message shows.
    missingId: {
      id = R.id.error_icon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.extract_path_tv;
      TextView extractPathTv = ViewBindings.findChildViewById(rootView, id);
      if (extractPathTv == null) {
        break missingId;
      }

      id = R.id.file_icon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_name_tv;
      TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTv == null) {
        break missingId;
      }

      id = R.id.file_size_tv;
      TextView fileSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeTv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.success_icon;
      ImageView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      // Casting the root to CardView throws ClassCastException if the view given to bind has
      // another type.
      return new ItemBatchExtractBinding((CardView) rootView, errorIcon, extractPathTv, fileIcon,
          fileNameTv, fileSizeTv, progressBar, progressTv, statusTv, successIcon);
    }
    // Only the break paths reach here, so id is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
