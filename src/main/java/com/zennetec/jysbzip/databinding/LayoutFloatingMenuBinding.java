/*
 * Gives typed access to the layout_floating_menu layout, a LinearLayout root holding four
 * LinearLayout children with ids for the archive, delete, extract and path actions. bind checks
 * those four by id and then takes the root itself as floatingActionMenu, so getRoot and that field
 * return the same object. Instances come only from bind, either directly or through an inflate
 * overload.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class LayoutFloatingMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionArchive;

  @NonNull
  public final LinearLayout actionDelete;

  @NonNull
  public final LinearLayout actionExtract;

  @NonNull
  public final LinearLayout actionPath;

  /**
   * Same object as rootView. It is not looked up as a child, so the root's id plays no part in
   * bind succeeding.
   */
  @NonNull
  public final LinearLayout floatingActionMenu;

  private LayoutFloatingMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionArchive, @NonNull LinearLayout actionDelete,
      @NonNull LinearLayout actionExtract, @NonNull LinearLayout actionPath,
      @NonNull LinearLayout floatingActionMenu) {
    this.rootView = rootView;
    this.actionArchive = actionArchive;
    this.actionDelete = actionDelete;
    this.actionExtract = actionExtract;
    this.actionPath = actionPath;
    this.floatingActionMenu = floatingActionMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching is left to the addView call, so bind runs on
    // the inflated root either way, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_floating_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatingMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.action_archive;
      LinearLayout actionArchive = ViewBindings.findChildViewById(rootView, id);
      if (actionArchive == null) {
        break missingId;
      }

      id = R.id.action_delete;
      LinearLayout actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_extract;
      LinearLayout actionExtract = ViewBindings.findChildViewById(rootView, id);
      if (actionExtract == null) {
        break missingId;
      }

      id = R.id.action_path;
      LinearLayout actionPath = ViewBindings.findChildViewById(rootView, id);
      if (actionPath == null) {
        break missingId;
      }

      // No lookup or null check here: the root is used directly, and this cast, like the one
      // below, throws ClassCastException if the root is not a LinearLayout.
      LinearLayout floatingActionMenu = (LinearLayout) rootView;

      return new LayoutFloatingMenuBinding((LinearLayout) rootView, actionArchive, actionDelete,
          actionExtract, actionPath, floatingActionMenu);
    }
    // Only the four action ids can reach this point, since floatingActionMenu is never looked up;
    // for example, a missing delete row reports action_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
