/*
 * Provides TripDBHelper instances for dependency injection: each get() takes a Context from the
 * wrapped provider and passes it to newInstance, which builds a new helper, so no instance is
 * cached here.
 */
package se.melvenor.togo.tripsearch.database;

import android.content.Context;

import javax.inject.Provider;

public final class TripDBHelper_Factory implements Provider<TripDBHelper> {
  private final Provider<Context> contextProvider;

  public TripDBHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TripDBHelper get() {
    return newInstance(contextProvider.get());
  }

  public static TripDBHelper_Factory create(Provider<Context> contextProvider) {
    return new TripDBHelper_Factory(contextProvider);
  }

  public static TripDBHelper newInstance(Context context) {
    return new TripDBHelper(context);
  }
}
