/*
 * Binds the item_extract_history layout: a CardView root with three ImageViews and three
 * TextViews. Either inflate overload builds the tree and passes the root to bind. bind looks up
 * the six children in a fixed order and uses the private constructor only once all are found, so
 * every field of a returned instance is non-null. A missing child ends the lookups with a
 * NullPointerException naming its id.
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

public final class ItemExtractHistoryBinding implements ViewBinding {
  /**
   * The card given to bind; getRoot returns it unchanged.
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
  public final TextView tvExtractTime;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  /**
   * The argument order must match the order in which bind passes the views. The constructor is
   * private, so only bind, after its null checks, creates instances.
   */
  private ItemExtractHistoryBinding(@NonNull CardView rootView, @NonNull ImageView btnMore,
      @NonNull ImageView ivFileIcon, @NonNull ImageView ivStatus,
      @NonNull TextView tvExtractTime, @NonNull TextView tvFileName,
      @NonNull TextView tvFileSize) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.ivFileIcon = ivFileIcon;
    this.ivStatus = ivStatus;
    this.tvExtractTime = tvExtractTime;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExtractHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the card is not attached and its layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExtractHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the card. Attaching is done afterwards with
    // addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_extract_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExtractHistoryBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // If tvExtractTime is the first missing view, the three image lookups succeed, id is set to
    // R.id.tvExtractTime, and the break skips tvFileName and tvFileSize.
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

      id = R.id.tvExtractTime;
      TextView tvExtractTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExtractTime == null) {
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

      // The cast throws ClassCastException if the view passed to bind is not a CardView.
      return new ItemExtractHistoryBinding((CardView) rootView, btnMore, ivFileIcon, ivStatus,
          tvExtractTime, tvFileName, tvFileSize);
    }
    // Reached only through a break, with id still holding the lookup that returned null;
    // getResourceName makes it readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
