/*
 * Binds the temp layout, whose LinearLayout root must contain one required image view, icSearch.
 * The inflate overloads create the tree and pass it to bind, which looks up icSearch and either
 * builds the binding or throws.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

public final class TempBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icSearch;

  private TempBinding(@NonNull LinearLayout rootView, @NonNull ImageView icSearch) {
    this.rootView = rootView;
    this.icSearch = icSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TempBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TempBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.temp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TempBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.icSearch;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new TempBinding((LinearLayout) rootView, icSearch);
    }
    // With only one lookup, reaching here always means icSearch was missing, so the message names
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
