/*
 * Gives typed access to the LinearLayout root of the row_group layout and its two text views. Both
 * inflate overloads build the view tree and pass it to bind, which resolves the two children and
 * constructs the binding; getRoot returns the root.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

public final class RowGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupRowDescription;

  @NonNull
  public final TextView groupRowName;

  private RowGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupRowDescription, @NonNull TextView groupRowName) {
    this.rootView = rootView;
    this.groupRowDescription = groupRowDescription;
    this.groupRowName = groupRowName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent supplies only layout params; attaching happens separately
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.groupRowDescription;
      TextView groupRowDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupRowDescription == null) {
        break missingId;
      }

      id = R.id.groupRowName;
      TextView groupRowName = ViewBindings.findChildViewById(rootView, id);
      if (groupRowName == null) {
        break missingId;
      }

      // Reached once both lookups succeed; the cast requires the root view to be a LinearLayout.
      return new RowGroupBinding((LinearLayout) rootView, groupRowDescription, groupRowName);
    }
    // After a break, id names the failed lookup: if groupRowDescription is found but groupRowName
    // is not, the message carries R.id.groupRowName's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
