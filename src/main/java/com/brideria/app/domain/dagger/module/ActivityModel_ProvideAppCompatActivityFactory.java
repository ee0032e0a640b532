/*
 * Supplies the activity held by an ActivityModel: get asks the module on each call and fails with
 * a NullPointerException carrying the quoted message when the module returns null.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModel_ProvideAppCompatActivityFactory implements Factory<AppCompatActivity> {
	private final ActivityModel module;

	public ActivityModel_ProvideAppCompatActivityFactory(ActivityModel module) {  
		// Checked only when the JVM runs with assertions enabled; otherwise a null module surfaces
		// at the first get.
		assert module != null;
		this.module = module;
	}

	@Override
	public AppCompatActivity get() {  
		return Preconditions.checkNotNull(
				module.provideAppCompatActivity(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<AppCompatActivity> create(ActivityModel module) {  
		return new ActivityModel_ProvideAppCompatActivityFactory(module);
	}
}
