/*
 * Binds the seven views of the car-insurance detail screen from the source into the activity's
 * fields, and attaches click handlers to the phone-consult and offer views. Each lookup goes
 * through findRequiredView, which fails with the given description if the id is absent from the
 * layout. castView converts the found view to the type of the target field. reset clears the same
 * seven fields to null.
 */
package com.dalritix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalritix.app.R;

public class CarInsuranceDetailActivity$$ViewInjector<T extends com.dalritix.app.activity.CarInsuranceDetailActivity> implements ButterKnife.Injector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// phoneConsult and offer are plain View fields, so the found view is assigned without a
		// castView step.
		view = finder.findRequiredView(source, R.id.phoneConsult, "field 'phoneConsult' and method 'phoneConsult'");
		target.phoneConsult = view;
		// DebouncingOnClickListener drops a second click that arrives while an earlier one is
		// still being handled, so a double tap calls phoneConsult only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.phoneConsult();
			}
		});
		view = finder.findRequiredView(source, R.id.offer, "field 'offer' and method 'offer'");
		target.offer = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.offer();
			}
		});
		view = finder.findRequiredView(source, R.id.adGallery, "field 'adGallery'");
		target.adGallery = finder.castView(view, R.id.adGallery, "field 'adGallery'");
		view = finder.findRequiredView(source, R.id.ovalLayout, "field 'ovalLayout'");
		target.ovalLayout = finder.castView(view, R.id.ovalLayout, "field 'ovalLayout'");
		view = finder.findRequiredView(source, R.id.title, "field 'title'");
		target.title = finder.castView(view, R.id.title, "field 'title'");
		view = finder.findRequiredView(source, R.id.content, "field 'content'");
		target.content = finder.castView(view, R.id.content, "field 'content'");
		view = finder.findRequiredView(source, R.id.textImg, "field 'textImg'");
		target.textImg = finder.castView(view, R.id.textImg, "field 'textImg'");
	}

	/**
	 * Clears every field set in inject so the activity stops holding its views after unbinding.
	 */
	@Override public void reset(T target) {
		target.phoneConsult = null;
		target.offer = null;
		target.adGallery = null;
		target.ovalLayout = null;
		target.title = null;
		target.content = null;
		target.textImg = null;
	}
}
