/*
 * Holds typed references to the root and five child views of the row_contact layout, so a caller
 * resolves each view once instead of searching the tree again. Instances come only from the static
 * factories: both inflate overloads end in bind, which looks up every child and hands them to the
 * private constructor, and getRoot returns the RelativeLayout the row is built on.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

public final class RowContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contactRowCompany;

  @NonNull
  public final TextView contactRowName;

  @NonNull
  public final TextView contactRowNumber;

  @NonNull
  public final ImageView contactRowStatusImage;

  @NonNull
  public final ImageView notes;

  /**
   * Private so that every instance has passed bind's lookups, and so every argument here is
   * non-null.
   */
  private RowContactBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contactRowCompany, @NonNull TextView contactRowName,
      @NonNull TextView contactRowNumber, @NonNull ImageView contactRowStatusImage,
      @NonNull ImageView notes) {
    this.rootView = rootView;
    this.contactRowCompany = contactRowCompany;
    this.contactRowName = contactRowName;
    this.contactRowNumber = contactRowNumber;
    this.contactRowStatusImage = contactRowStatusImage;
    this.notes = notes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent to build layout params from, and
    // the row is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params and the row is never attached here; addView below
    // does the attaching, so when attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.row_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowContactBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.contactRowCompany;
      TextView contactRowCompany = ViewBindings.findChildViewById(rootView, id);
      if (contactRowCompany == null) {
        break missingId;
      }

      id = R.id.contactRowName;
      TextView contactRowName = ViewBindings.findChildViewById(rootView, id);
      if (contactRowName == null) {
        break missingId;
      }

      id = R.id.contactRowNumber;
      TextView contactRowNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactRowNumber == null) {
        break missingId;
      }

      id = R.id.contactRowStatusImage;
      ImageView contactRowStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (contactRowStatusImage == null) {
        break missingId;
      }

      id = R.id.notes;
      ImageView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type raises
      // ClassCastException here.
      return new RowContactBinding((RelativeLayout) rootView, contactRowCompany, contactRowName,
          contactRowNumber, contactRowStatusImage, notes);
    }
    // Reached only by a break, while id still holds the failed lookup; if contactRowCompany and
    // contactRowName are found but contactRowNumber is not, the message carries
    // R.id.contactRowNumber's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
