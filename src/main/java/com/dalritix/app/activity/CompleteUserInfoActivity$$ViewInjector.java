/*
 * Wires a CompleteUserInfoActivity's view fields and click handlers to its layout. inject looks up
 * each required view by id in the source, casts it to the field's type and stores it. It also
 * attaches debounced click listeners that call onBankNameClick and onNextClick. reset clears the
 * six stored fields; the listeners stay on the views.
 */
package com.dalritix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalritix.app.R;

public class CompleteUserInfoActivity$$ViewInjector<T extends CompleteUserInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.etUserName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.etBankCardNumber, "field 'etBankCardNumber'");
    target.etBankCardNumber = finder.castView(view, R.id.etBankCardNumber, "field 'etBankCardNumber'");
    view = finder.findRequiredView(source, R.id.etInvitationCode, "field 'etInvitationCode'");
    target.etInvitationCode = finder.castView(view, R.id.etInvitationCode, "field 'etInvitationCode'");
    // tvBankName is both stored and given a listener, so its failure description names the field
    // and the method together.
    view = finder.findRequiredView(source, R.id.tvBankName, "field 'tvBankName' and method 'onBankNameClick'");
    target.tvBankName = finder.castView(view, R.id.tvBankName, "field 'tvBankName'");
    // DebouncingOnClickListener hands accepted clicks to doClick, which forwards them to the
    // activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBankNameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llInvitationCode, "field 'llInvitationCode'");
    target.llInvitationCode = view;
    view = finder.findRequiredView(source, R.id.llInviteLabel, "field 'llInviteLabel'");
    target.llInviteLabel = view;
    // tvNext has no field; it is looked up only to attach the listener that calls onNextClick.
    view = finder.findRequiredView(source, R.id.tvNext, "method 'onNextClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onNextClick();
      }
    });
  }

  @Override public void reset(T target) {
    target.etUserName = null;
    target.etBankCardNumber = null;
    target.etInvitationCode = null;
    target.tvBankName = null;
    target.llInvitationCode = null;
    target.llInviteLabel = null;
  }
}
