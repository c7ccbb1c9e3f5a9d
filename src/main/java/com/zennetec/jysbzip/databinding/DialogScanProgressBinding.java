/*
 * Maps the views of R.layout.dialog_scan_progress, whose root is a CardView, to typed fields: an
 * AppCompatButton, an ImageView and three TextViews. The inflate overloads create the tree and
 * call bind. bind finds each child by id and throws on the first absent one, so a returned binding
 * is complete. Unlike the other bindings here, the root cast in bind expects a CardView.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class DialogScanProgressBinding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot hands callers the card itself, and bind rejects a view of any
   * other class with ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton dialogCancelBtn;

  @NonNull
  public final TextView dialogFileCountTv;

  @NonNull
  public final ImageView dialogScanProgressImage;

  @NonNull
  public final TextView dialogStatusTv;

  @NonNull
  public final TextView dialogTitleTv;

  private DialogScanProgressBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton dialogCancelBtn, @NonNull TextView dialogFileCountTv,
      @NonNull ImageView dialogScanProgressImage, @NonNull TextView dialogStatusTv,
      @NonNull TextView dialogTitleTv) {
    this.rootView = rootView;
    this.dialogCancelBtn = dialogCancelBtn;
    this.dialogFileCountTv = dialogFileCountTv;
    this.dialogScanProgressImage = dialogScanProgressImage;
    this.dialogStatusTv = dialogStatusTv;
    this.dialogTitleTv = dialogTitleTv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the view is created detached, and the root's layout_
   * attributes are not applied against any parent.
   */
  @NonNull
  public static DialogScanProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_scan_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogScanProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups follow; dialog_status_tv is checked only if the three lookups before it have
    // already succeeded.
    missingId: {
      id = R.id.dialog_cancel_btn;
      AppCompatButton dialogCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancelBtn == null) {
        break missingId;
      }

      id = R.id.dialog_file_count_tv;
      TextView dialogFileCountTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogFileCountTv == null) {
        break missingId;
      }

      id = R.id.dialog_scan_progress_image;
      ImageView dialogScanProgressImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogScanProgressImage == null) {
        break missingId;
      }

      id = R.id.dialog_status_tv;
      TextView dialogStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogStatusTv == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      return new DialogScanProgressBinding((CardView) rootView, dialogCancelBtn, dialogFileCountTv,
          dialogScanProgressImage, dialogStatusTv, dialogTitleTv);
    }
    // getResourceName yields the full package:type/entry form, so the exception reads "Missing
    // required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
