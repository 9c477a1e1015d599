/*
 * Binds the view_toolbar layout, whose RelativeLayout root doubles as the toolBar field and
 * contains the navTextView text view. Both inflate overloads funnel into bind, which looks up
 * navTextView and then stores the root under two fields, so getRoot and toolBar return the same
 * object.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

public final class ViewToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView navTextView;

  /**
   * Same object as rootView; bind does no separate lookup for it.
   */
  @NonNull
  public final RelativeLayout toolBar;

  private ViewToolbarBinding(@NonNull RelativeLayout rootView, @NonNull TextView navTextView,
      @NonNull RelativeLayout toolBar) {
    this.rootView = rootView;
    this.navTextView = navTextView;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so attaching happens only through addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.navTextView;
      TextView navTextView = ViewBindings.findChildViewById(rootView, id);
      if (navTextView == null) {
        break missingId;
      }

      // The root layout itself serves as the toolbar.
      RelativeLayout toolBar = (RelativeLayout) rootView;

      // A root that is not a RelativeLayout would already have failed at the toolBar cast above.
      return new ViewToolbarBinding((RelativeLayout) rootView, navTextView, toolBar);
    }
    // Only navTextView can be missing, so the message always names its id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
