/*
 * Supplies an S3TransferManager built from the application object and the AwsManager. Both are
 * taken from providers at each get() call and handed to ManagerModule.provideS3TransferManager.
 * The factory holds no state beyond the module and the two providers fixed at construction, so it
 * keeps no instance between calls.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.managers.aws.S3TransferManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideS3TransferManagerFactory
    implements Factory<S3TransferManager> {
  private final ManagerModule module;

  private final Provider<MushroomApplication> applicationProvider;

  private final Provider<AwsManager> awsManagerProvider;

  public ManagerModule_ProvideS3TransferManagerFactory(
      ManagerModule module,
      Provider<MushroomApplication> applicationProvider,
      Provider<AwsManager> awsManagerProvider) {
    // These null checks depend on the JVM's assertion flag; with assertions off, a null provider
    // fails only when get() dereferences it.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert awsManagerProvider != null;
    this.awsManagerProvider = awsManagerProvider;
  }

  @Override
  public S3TransferManager get() {
    return Preconditions.checkNotNull(
        module.provideS3TransferManager(applicationProvider.get(), awsManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<S3TransferManager> create(
      ManagerModule module,
      Provider<MushroomApplication> applicationProvider,
      Provider<AwsManager> awsManagerProvider) {
    return new ManagerModule_ProvideS3TransferManagerFactory(
        module, applicationProvider, awsManagerProvider);
  }
}
