/*
 * Binds R.layout.fragment_home, a LinearLayout root with a ConstraintLayout, a Banner, a TextView,
 * a RelativeLayout and eight LinearLayouts, to public final fields. inflate creates the tree and
 * hands its root to bind. bind checks the twelve ids one after another and builds the binding only
 * if all are found. The constructor is private and reached only from bind, so each field of a
 * returned instance refers to a view found under rootView.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;
import com.youth.banner.Banner;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout bannerBg;

  /**
   * Typed as Banner, so the view at R.id.home_banner must be a Banner or a subclass; otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Banner homeBanner;

  @NonNull
  public final TextView homeTitleTv;

  @NonNull
  public final RelativeLayout homeTopBg;

  /**
   * The eight LinearLayout fields from llAudio to llVideo are looked up one by one, and none is
   * optional, so removing any of them from the layout makes bind throw.
   */
  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout llCompress;

  @NonNull
  public final LinearLayout llDocument;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final LinearLayout llImported;

  @NonNull
  public final LinearLayout llPicture;

  @NonNull
  public final LinearLayout llRecent;

  @NonNull
  public final LinearLayout llVideo;

  private FragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bannerBg, @NonNull Banner homeBanner,
      @NonNull TextView homeTitleTv, @NonNull RelativeLayout homeTopBg,
      @NonNull LinearLayout llAudio, @NonNull LinearLayout llCompress,
      @NonNull LinearLayout llDocument, @NonNull LinearLayout llDownload,
      @NonNull LinearLayout llImported, @NonNull LinearLayout llPicture,
      @NonNull LinearLayout llRecent, @NonNull LinearLayout llVideo) {
    this.rootView = rootView;
    this.bannerBg = bannerBg;
    this.homeBanner = homeBanner;
    this.homeTitleTv = homeTitleTv;
    this.homeTopBg = homeTopBg;
    this.llAudio = llAudio;
    this.llCompress = llCompress;
    this.llDocument = llDocument;
    this.llDownload = llDownload;
    this.llImported = llImported;
    this.llPicture = llPicture;
    this.llRecent = llRecent;
    this.llVideo = llVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, since addView is called on it
   * without a check.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here so that inflate returns the layout's root rather than parent;
    // bind needs that root for its lookups and its cast.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With twelve required views, the block exits at the first one not found, and the later
    // lookups never run.
    missingId: {
      id = R.id.banner_bg;
      ConstraintLayout bannerBg = ViewBindings.findChildViewById(rootView, id);
      if (bannerBg == null) {
        break missingId;
      }

      id = R.id.home_banner;
      Banner homeBanner = ViewBindings.findChildViewById(rootView, id);
      if (homeBanner == null) {
        break missingId;
      }

      id = R.id.home_title_tv;
      TextView homeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (homeTitleTv == null) {
        break missingId;
      }

      id = R.id.home_top_bg;
      RelativeLayout homeTopBg = ViewBindings.findChildViewById(rootView, id);
      if (homeTopBg == null) {
        break missingId;
      }

      id = R.id.ll_audio;
      LinearLayout llAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAudio == null) {
        break missingId;
      }

      id = R.id.ll_compress;
      LinearLayout llCompress = ViewBindings.findChildViewById(rootView, id);
      if (llCompress == null) {
        break missingId;
      }

      id = R.id.ll_document;
      LinearLayout llDocument = ViewBindings.findChildViewById(rootView, id);
      if (llDocument == null) {
        break missingId;
      }

      id = R.id.ll_download;
      LinearLayout llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      // The id is written R.id.llImported and must match the layout's id spelling exactly; the
      // lookup fails if only one side is renamed.
      id = R.id.llImported;
      LinearLayout llImported = ViewBindings.findChildViewById(rootView, id);
      if (llImported == null) {
        break missingId;
      }

      id = R.id.ll_picture;
      LinearLayout llPicture = ViewBindings.findChildViewById(rootView, id);
      if (llPicture == null) {
        break missingId;
      }

      id = R.id.ll_recent;
      LinearLayout llRecent = ViewBindings.findChildViewById(rootView, id);
      if (llRecent == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      // All twelve children are passed in field order, matching the constructor's parameter order;
      // swapping two of the same type, such as llAudio and llCompress, would still compile but
      // bind the wrong views.
      return new FragmentHomeBinding((LinearLayout) rootView, bannerBg, homeBanner, homeTitleTv,
          homeTopBg, llAudio, llCompress, llDocument, llDownload, llImported, llPicture, llRecent,
          llVideo);
    }
    // For example, a layout lacking ll_recent passes the first ten checks and then reports
    // R.id.ll_recent by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
