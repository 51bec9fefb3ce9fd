/*
 * Supplies SearchTripFiltersFlow objects to Dagger. Each get builds a fresh instance through
 * newInstance, while create always returns the one shared factory.
 */
package se.melvenor.togo.tripsearch;

import dagger.internal.Factory;

public final class SearchTripFiltersFlow_Factory implements Factory<SearchTripFiltersFlow> {
  @Override
  public SearchTripFiltersFlow get() {
    return newInstance();
  }

  public static SearchTripFiltersFlow_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchTripFiltersFlow newInstance() {
    return new SearchTripFiltersFlow();
  }

  /**
   * Holder class delays building the shared factory until create first runs, relying on JVM class
   * initialization to do it once.
   */
  private static final class InstanceHolder {
    private static final SearchTripFiltersFlow_Factory INSTANCE = new SearchTripFiltersFlow_Factory();
  }
}
