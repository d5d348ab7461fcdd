/*
 * Binds the tvGetVerifyCode view of a RegisterVerifyActivity into its field and routes clicks on
 * that view to onGetVerifyCode through a debouncing listener, while reset clears the field again.
 */
package com.dalritix.app.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalritix.app.R;

public class RegisterVerifyActivity$$ViewInjector<T extends com.dalritix.app.activity.login.RegisterVerifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports if the layout has no view with this id,
    // so this view is required.
    view = finder.findRequiredView(source, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode' and method 'onGetVerifyCode'");
    target.tvGetVerifyCode = finder.castView(view, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGetVerifyCode();
        }
      });
  }

  @Override public void reset(T target) {
    target.tvGetVerifyCode = null;
  }
}
