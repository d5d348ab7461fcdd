/*
 * Looks up the old, new and repeat password fields and the next button in the source, and assigns
 * each to the activity's matching field. Clicks on the button call onNextClick. A missing id makes
 * findRequiredView fail with the given description. reset nulls all four fields.
 */
package com.dalritix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalritix.app.R;

public class ChangePasswordActivity$$ViewInjector<T extends com.dalritix.app.activity.ChangePasswordActivity> implements ButterKnife.Injector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.etOldPassword, "field 'etOldPassword'");
		target.etOldPassword = finder.castView(view, R.id.etOldPassword, "field 'etOldPassword'");
		view = finder.findRequiredView(source, R.id.etNewPassword, "field 'etNewPassword'");
		target.etNewPassword = finder.castView(view, R.id.etNewPassword, "field 'etNewPassword'");
		view = finder.findRequiredView(source, R.id.etRepeatNewPassword, "field 'etRepeatNewPassword'");
		target.etRepeatNewPassword = finder.castView(view, R.id.etRepeatNewPassword, "field 'etRepeatNewPassword'");
		// The one view found here is both cast into tvNext and given the click handler.
		view = finder.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onNextClick'");
		target.tvNext = finder.castView(view, R.id.tvNext, "field 'tvNext'");
		// DebouncingOnClickListener drops repeat clicks that come while one is in progress, which
		// helps keep a double tap from sending two password requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onNextClick();
			}
		});
	}

	@Override public void reset(T target) {
		target.etOldPassword = null;
		target.etNewPassword = null;
		target.etRepeatNewPassword = null;
		target.tvNext = null;
	}
}
