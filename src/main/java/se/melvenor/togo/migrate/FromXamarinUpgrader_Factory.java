/*
 * Dagger factory that builds a FromXamarinUpgrader from a Context and a UserRepository. The
 * constructor only stores both providers, and each get call asks them again and constructs a fresh
 * upgrader, so this class caches no instance.
 */
package se.melvenor.togo.migrate;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melvenor.togo.user.UserRepository;

public final class FromXamarinUpgrader_Factory implements Factory<FromXamarinUpgrader> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public FromXamarinUpgrader_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public FromXamarinUpgrader get() {
    return provideInstance(contextProvider, userRepositoryProvider);
  }

  public static FromXamarinUpgrader_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new FromXamarinUpgrader_Factory(contextProvider, userRepositoryProvider);
  }

  /**
   * Takes already resolved dependencies and skips the providers entirely.
   */
  public static FromXamarinUpgrader newFromXamarinUpgrader(Context context,
      UserRepository userRepository) {
    return new FromXamarinUpgrader(context, userRepository);
  }

  public static FromXamarinUpgrader provideInstance(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    // Context is fetched before UserRepository, matching the constructor's argument order.
    return new FromXamarinUpgrader(contextProvider.get(), userRepositoryProvider.get());
  }
}
