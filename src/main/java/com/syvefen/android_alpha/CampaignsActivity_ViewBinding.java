/*
 * Binds the drawer, name text, toolbar and left menu list of a CampaignsActivity layout into the
 * activity's fields, and sends clicks on the add-list button to its onViewClicked(View) handler.
 * The constructor finds each required view by id under a source view. unbind later nulls those
 * fields and detaches the listener, and it may run only once per instance.
 */
package com.syvefen.android_alpha;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CampaignsActivity_ViewBinding implements Unbinder {
  private CampaignsActivity target;

  /**
   * Kept only so unbind can detach the click listener, since the activity has no field for this
   * button.
   */
  private View btnAddListView;

  public CampaignsActivity_ViewBinding(CampaignsActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public CampaignsActivity_ViewBinding(final CampaignsActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rclMenuLeft = Utils.findRequiredViewAsType(source, R.id.rclMenuLeft, "field 'rclMenuLeft'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnAddList, "method 'onViewClicked'");
    btnAddListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CampaignsActivity target = this.target;
    // The field is nulled right after this check, so a second unbind always lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.tvName = null;
    target.toolbar = null;
    target.rclMenuLeft = null;

    btnAddListView.setOnClickListener(null);
    btnAddListView = null;
  }
}
