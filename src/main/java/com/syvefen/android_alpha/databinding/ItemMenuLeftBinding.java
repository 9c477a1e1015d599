/*
 * Binds the item_menu_left view tree. inflate creates the tree and bind finds tvMenuLeft below the
 * root, returning a binding whose two fields point into that tree, or throwing
 * NullPointerException with tvMenuLeft's resource name when it is absent.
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

/**
 * Typed handles to item_menu_left: a clickable LinearLayout root with the required tvMenuLeft.
 */
public final class ItemMenuLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMenuLeft;

  /**
   * Called only from bind, once tvMenuLeft has been found.
   */
  private ItemMenuLeftBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMenuLeft) {
    this.rootView = rootView;
    this.tvMenuLeft = tvMenuLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the parent only supplies layout params; it is added
    // separately below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_menu_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuLeftBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.tvMenuLeft;
      TextView tvMenuLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuLeft == null) {
        break missingId;
      }

      // item_menu_left's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemMenuLeftBinding((LinearLayout) rootView, tvMenuLeft);
    }
    // With a single lookup, id here is always R.id.tvMenuLeft.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
