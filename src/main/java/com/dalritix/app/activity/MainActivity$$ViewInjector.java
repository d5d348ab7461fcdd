/*
 * Binds MainActivity's tab_4_point field: inject looks up the view with id tab_4_point in source
 * and fails if it is absent, and reset sets the field back to null.
 */
package com.dalritix.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_4_point, "field 'tab_4_point'");
    target.tab_4_point = view;
  }

  @Override public void reset(T target) {
    target.tab_4_point = null;
  }
}
