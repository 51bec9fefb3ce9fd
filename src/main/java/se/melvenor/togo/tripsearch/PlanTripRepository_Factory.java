/*
 * Builds PlanTripRepository instances for dependency injection by holding one Provider for each
 * constructor dependency and resolving them only when an instance is requested. The constructor
 * and create only store the providers, so nothing is fetched until get runs. get delegates to
 * provideInstance, which calls each provider's get once, in constructor argument order, and passes
 * the results to the PlanTripRepository constructor. newPlanTripRepository builds the same
 * repository for callers that already hold the dependencies. No instance is cached here, so every
 * get call yields a new repository.
 */
package se.melvenor.togo.tripsearch;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melvenor.togo.authentication.AuthenticationRepository;
import se.melvenor.togo.authentication.PRAuthenticationRepository;
import se.melvenor.togo.core.LocationRepository;
import se.melvenor.togo.core.ServerTimeTracker;
import se.melvenor.togo.network.LivePositionsApi;
import se.melvenor.togo.network.PlanTripApi;
import se.melvenor.togo.network.ToGoApi;

public final class PlanTripRepository_Factory implements Factory<PlanTripRepository> {
  private final Provider<PlanTripApi> apiProvider;

  private final Provider<ToGoApi> toGoApiProvider;

  private final Provider<LivePositionsApi> livePositionsApiProvider;

  /**
   * Supplies a PRAuthenticationRepository, a different type from the AuthenticationRepository that
   * toGoAuthenticatorProvider supplies, so swapping the two providers is a compile error rather
   * than a silent mix-up.
   */
  private final Provider<PRAuthenticationRepository> authenticatorProvider;

  private final Provider<AuthenticationRepository> toGoAuthenticatorProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<ServerTimeTracker> serverTimeProvider;

  /**
   * Stores the providers unchanged, with no null check and no call to any of them, so a null or
   * failing provider surfaces only later, when get reaches it.
   */
  public PlanTripRepository_Factory(Provider<PlanTripApi> apiProvider,
      Provider<ToGoApi> toGoApiProvider, Provider<LivePositionsApi> livePositionsApiProvider,
      Provider<PRAuthenticationRepository> authenticatorProvider,
      Provider<AuthenticationRepository> toGoAuthenticatorProvider,
      Provider<LocationRepository> locationRepositoryProvider, Provider<Resources> resourcesProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    this.apiProvider = apiProvider;
    this.toGoApiProvider = toGoApiProvider;
    this.livePositionsApiProvider = livePositionsApiProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.toGoAuthenticatorProvider = toGoAuthenticatorProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.resourcesProvider = resourcesProvider;
    this.serverTimeProvider = serverTimeProvider;
  }

  /**
   * Gives the same result as calling the constructor, adding no checks or caching.
   */
  public static PlanTripRepository_Factory create(Provider<PlanTripApi> apiProvider,
      Provider<ToGoApi> toGoApiProvider, Provider<LivePositionsApi> livePositionsApiProvider,
      Provider<PRAuthenticationRepository> authenticatorProvider,
      Provider<AuthenticationRepository> toGoAuthenticatorProvider,
      Provider<LocationRepository> locationRepositoryProvider, Provider<Resources> resourcesProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    return new PlanTripRepository_Factory(apiProvider, toGoApiProvider, livePositionsApiProvider, authenticatorProvider, toGoAuthenticatorProvider, locationRepositoryProvider, resourcesProvider, serverTimeProvider);
  }

  /**
   * Bypasses the providers entirely: the caller supplies resolved dependencies, which reach the
   * constructor in the same order provideInstance uses.
   */
  public static PlanTripRepository newPlanTripRepository(PlanTripApi api, ToGoApi toGoApi,
      LivePositionsApi livePositionsApi, PRAuthenticationRepository authenticator,
      AuthenticationRepository toGoAuthenticator, LocationRepository locationRepository,
      Resources resources, ServerTimeTracker serverTimeTracker) {
    return new PlanTripRepository(api, toGoApi, livePositionsApi, authenticator, toGoAuthenticator, locationRepository, resources, serverTimeTracker);
  }

  public static PlanTripRepository provideInstance(Provider<PlanTripApi> apiProvider,
      Provider<ToGoApi> toGoApiProvider, Provider<LivePositionsApi> livePositionsApiProvider,
      Provider<PRAuthenticationRepository> authenticatorProvider,
      Provider<AuthenticationRepository> toGoAuthenticatorProvider,
      Provider<LocationRepository> locationRepositoryProvider, Provider<Resources> resourcesProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    // Java evaluates these arguments left to right, so the providers run in this order. If, for
    // example, locationRepositoryProvider throws, resourcesProvider and serverTimeProvider are
    // never called and no repository is built.
    return new PlanTripRepository(apiProvider.get(), toGoApiProvider.get(), livePositionsApiProvider.get(), authenticatorProvider.get(), toGoAuthenticatorProvider.get(), locationRepositoryProvider.get(), resourcesProvider.get(), serverTimeProvider.get());
  }

  @Override
  public PlanTripRepository get() {
    return provideInstance(apiProvider, toGoApiProvider, livePositionsApiProvider, authenticatorProvider, toGoAuthenticatorProvider, locationRepositoryProvider, resourcesProvider, serverTimeProvider);
  }
}
