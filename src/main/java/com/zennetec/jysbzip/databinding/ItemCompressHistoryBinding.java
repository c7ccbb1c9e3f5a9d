/*
 * Binds the item_compress_history layout: a CardView root with three ImageViews and four
 * TextViews. Either inflate overload creates the tree from the resource and hands the root to
 * bind. bind finds each child by id in a fixed order, stopping at the first one not found and
 * throwing a NullPointerException with its resource name. When all seven are found it builds the
 * binding through the private constructor, so no field is ever null.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ItemCompressHistoryBinding implements ViewBinding {
  /**
   * The card passed to bind; getRoot returns this same object, and the seven public fields are
   * views inside it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final TextView tvCompressTime;

  @NonNull
  public final TextView tvFileCount;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  /**
   * The argument order must match the order in which bind passes the views. All seven fields are
   * final and set only here.
   */
  private ItemCompressHistoryBinding(@NonNull CardView rootView, @NonNull ImageView btnMore,
      @NonNull ImageView ivFileIcon, @NonNull ImageView ivStatus, @NonNull TextView tvCompressTime,
      @NonNull TextView tvFileCount, @NonNull TextView tvFileName, @NonNull TextView tvFileSize) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.ivFileIcon = ivFileIcon;
    this.ivStatus = ivStatus;
    this.tvCompressTime = tvCompressTime;
    this.tvFileCount = tvFileCount;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompressHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the card gets no parent layout params and is not attached; the
    // caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompressHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the card, not the parent, is returned. Attaching is a separate
    // addView call that needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_compress_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompressHistoryBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Order decides which id is reported. If ivStatus and tvFileName are both absent, btnMore and
    // ivFileIcon succeed, id is set to R.id.ivStatus, and the break happens before tvFileName is
    // tried.
    missingId: {
      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.ivFileIcon;
      ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tvCompressTime;
      TextView tvCompressTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCompressTime == null) {
        break missingId;
      }

      id = R.id.tvFileCount;
      TextView tvFileCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFileCount == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a CardView.
      return new ItemCompressHistoryBinding((CardView) rootView, btnMore, ivFileIcon, ivStatus,
          tvCompressTime, tvFileCount, tvFileName, tvFileSize);
    }
    // Only a break reaches this line, so id holds the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
