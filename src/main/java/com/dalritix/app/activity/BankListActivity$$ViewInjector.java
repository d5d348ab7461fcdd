/*
 * Binds the required list view with id lvBanks from the activity's layout into its lvBanks field,
 * and nulls that field on reset; findRequiredView fails when the layout lacks that view.
 */
package com.dalritix.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class BankListActivity$$ViewInjector<T extends BankListActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lvBanks, "field 'lvBanks'");
        target.lvBanks = finder.castView(view, R.id.lvBanks, "field 'lvBanks'");
    }

    @Override
    public void reset(T target) {
        target.lvBanks = null;
    }
}
