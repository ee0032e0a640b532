/*
 * Supplies the audience cell width by reading DisplayMetrics and the horizontal padding from two
 * providers and passing them to ResourcesModule.provideAudienceDimen. Each get() recomputes from
 * the current values, so a change in the metrics object or the padding shows up in later calls.
 */
package com.brideria.app.domain.dagger.module;

import android.util.DisplayMetrics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideAudienceDimenFactory implements Factory<Integer> {
  private final ResourcesModule module;

  private final Provider<DisplayMetrics> displayMetricsProvider;

  private final Provider<Integer> audienceListHorizontalPaddingProvider;

  public ResourcesModule_ProvideAudienceDimenFactory(
      ResourcesModule module,
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<Integer> audienceListHorizontalPaddingProvider) {
    assert module != null;
    this.module = module;
    assert displayMetricsProvider != null;
    this.displayMetricsProvider = displayMetricsProvider;
    assert audienceListHorizontalPaddingProvider != null;
    this.audienceListHorizontalPaddingProvider = audienceListHorizontalPaddingProvider;
  }

  @Override
  public Integer get() {
    // The int result is autoboxed to a non-null Integer, so this null check always passes; a null
    // padding Integer would instead fail at unboxing, before the division.
    return Preconditions.checkNotNull(
        module.provideAudienceDimen(
            displayMetricsProvider.get(), audienceListHorizontalPaddingProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(
      ResourcesModule module,
      Provider<DisplayMetrics> displayMetricsProvider,
      Provider<Integer> audienceListHorizontalPaddingProvider) {
    return new ResourcesModule_ProvideAudienceDimenFactory(
        module, displayMetricsProvider, audienceListHorizontalPaddingProvider);
  }
}
