/*
 * Builds SelectTimeViewModel instances for Dagger's Factory contract from five providers held
 * since construction. get() forwards to provideInstance, which resolves each provider once and
 * passes the results to the view-model constructor in a fixed order. newSelectTimeViewModel does
 * the same construction for callers that already hold the five resolved dependencies.
 */
package se.melvenor.togo.tripsearch;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.core.ServerTimeTracker;
import se.melvenor.togo.util.AnalyticsUtil;

public final class SelectTimeViewModel_Factory implements Factory<SelectTimeViewModel> {
  /**
   * The five provider fields are final and set once in the constructor, so every get() draws from
   * the same providers.
   */
  private final Provider<SearchTripFlow> searchTripFlowProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<AnalyticsUtil> analyticsProvider;

  private final Provider<ServerTimeTracker> serverTimeProvider;

  public SelectTimeViewModel_Factory(
      Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Resources> resourcesProvider,
      Provider<AnalyticsUtil> analyticsProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    this.searchTripFlowProvider = searchTripFlowProvider;
    this.navigatorProvider = navigatorProvider;
    this.resourcesProvider = resourcesProvider;
    this.analyticsProvider = analyticsProvider;
    this.serverTimeProvider = serverTimeProvider;
  }

  /**
   * Only wraps the constructor; the arguments keep the same order as the fields they fill.
   */
  public static SelectTimeViewModel_Factory create(
      Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Resources> resourcesProvider,
      Provider<AnalyticsUtil> analyticsProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    return new SelectTimeViewModel_Factory(
        searchTripFlowProvider, navigatorProvider, resourcesProvider, analyticsProvider, serverTimeProvider);
  }

  /**
   * Takes already resolved values instead of providers, so nothing is looked up here and the
   * caller supplies each dependency.
   */
  public static SelectTimeViewModel newSelectTimeViewModel(SearchTripFlow searchTripFlow,
      Navigator navigator, Resources resources, AnalyticsUtil analyticsUtil,
      ServerTimeTracker serverTimeTracker) {
    return new SelectTimeViewModel(searchTripFlow, navigator, resources, analyticsUtil, serverTimeTracker);
  }

  public static SelectTimeViewModel provideInstance(
      Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Resources> resourcesProvider,
      Provider<AnalyticsUtil> analyticsProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    // Providers are queried in constructor-parameter order: search flow, navigator, resources,
    // analytics, server time; one call therefore makes five provider lookups.
    return new SelectTimeViewModel(
        searchTripFlowProvider.get(), navigatorProvider.get(), resourcesProvider.get(), analyticsProvider.get(), serverTimeProvider.get());
  }

  @Override
  public SelectTimeViewModel get() {
    // Nothing is cached, so each call builds a fresh SelectTimeViewModel; two calls give two
    // separate instances and ten provider lookups.
    return provideInstance(searchTripFlowProvider, navigatorProvider, resourcesProvider, analyticsProvider, serverTimeProvider);
  }
}
