/*
 * Binds the required view with id recyclerView, cast to the field's ListView type, into the
 * activity's recyclerView field and nulls that field on reset; a layout without that view fails
 * here.
 */
package com.dalritix.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class CarInsuranceActivity$$ViewInjector<T extends CarInsuranceActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    }

    @Override
    public void reset(T target) {
        target.recyclerView = null;
    }
}
