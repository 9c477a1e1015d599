/*
 * Binds the name, phone, email and note views of a ContactProfileActivity, and wires five
 * clickable views (back, done, call, SMS, email) to one onViewClicked(View) handler. The handler
 * receives the clicked view, so it can tell the buttons apart by id. The constructor finds every
 * view under a source root. The five clickable views are kept in fields because the activity holds
 * no reference to them, and unbind uses those fields to detach each listener. unbind throws if it
 * is called a second time.
 */
package com.syvefen.android_alpha;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactProfileActivity_ViewBinding implements Unbinder {
  private ContactProfileActivity target;

  private View ivBackView;

  private View tvDoneView;

  private View btnCallView;

  private View btnSMSView;

  private View btnEmailView;

  public ContactProfileActivity_ViewBinding(ContactProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactProfileActivity_ViewBinding(final ContactProfileActivity target, View source) {
    this.target = target;

    // This one local is reused for each click target, and each view is copied into its own field
    // before the next lookup overwrites it.
    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // Phone, email and note are cast to EditText, so the layout must place an EditText or a
    // subclass at these ids, or binding throws.
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", EditText.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", EditText.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    // A DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDone, "method 'onViewClicked'");
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCall, "method 'onViewClicked'");
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSMS, "method 'onViewClicked'");
    btnSMSView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEmail, "method 'onViewClicked'");
    btnEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ContactProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPhoneNumber = null;
    target.tvEmail = null;
    target.tvNote = null;

    // Detaching goes through the saved views, so these fields must still be set here; nulling them
    // earlier would cause a NullPointerException.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    btnSMSView.setOnClickListener(null);
    btnSMSView = null;
    btnEmailView.setOnClickListener(null);
    btnEmailView = null;
  }
}
