/*
 * Wires the back and add-contact buttons of a ContactsActivity to its click handlers, and stores
 * no views on the activity. The two buttons are kept in fields of this class so unbind can detach
 * both listeners. unbind throws on a repeated call.
 */
package com.syvefen.android_alpha;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  private View ivBackView;

  private View btnAddContactView;

  public ContactsActivity_ViewBinding(ContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactsActivity_ViewBinding(final ContactsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The back button calls the no-argument onViewClicked, while add-contact passes the
        // clicked view to the one-argument overload, so the two clicks reach different methods.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddContact, "method 'onViewClicked'");
    btnAddContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nothing on the activity needs clearing, so only the target reference is dropped before the
    // listeners are removed.
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnAddContactView.setOnClickListener(null);
    btnAddContactView = null;
  }
}
