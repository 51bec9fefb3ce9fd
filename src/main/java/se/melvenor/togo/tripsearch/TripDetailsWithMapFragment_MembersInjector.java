/*
 * Fills five fields of a TripDetailsWithMapFragment from Dagger Providers held by this injector.
 * Two of them, userRepository and analytics, are set through static setters on
 * ServiceJourneyBottomSheetFragment_MembersInjector. The other three use this class's own setters.
 * injectMembers calls each provider once per injection, in the same order as the constructor's
 * parameters.
 */
package se.melvenor.togo.tripsearch;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.user.UserRepository;
import se.melvenor.togo.util.AnalyticsUtil;
import se.melvenor.togo.util.FirebaseUtil;

public final class TripDetailsWithMapFragment_MembersInjector implements MembersInjector<TripDetailsWithMapFragment> {
  /**
   * Providers are only stored here; none is invoked until injectMembers runs.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AnalyticsUtil> analyticsProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<FirebaseUtil> firebaseUtilProvider;

  private final Provider<Navigator> navigatorProvider;

  public TripDetailsWithMapFragment_MembersInjector(
      Provider<UserRepository> userRepositoryProvider, Provider<AnalyticsUtil> analyticsProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<FirebaseUtil> firebaseUtilProvider, Provider<Navigator> navigatorProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.firebaseUtilProvider = firebaseUtilProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<TripDetailsWithMapFragment> create(
      Provider<UserRepository> userRepositoryProvider, Provider<AnalyticsUtil> analyticsProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<FirebaseUtil> firebaseUtilProvider, Provider<Navigator> navigatorProvider) {
    // The arguments must follow the constructor's order: userRepository, analytics,
    // viewModelFactory, firebaseUtil, navigator.
    return new TripDetailsWithMapFragment_MembersInjector(userRepositoryProvider, analyticsProvider, viewModelFactoryProvider, firebaseUtilProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(TripDetailsWithMapFragment instance) {
    // These two fields are written by the other injector's setters, not by setters in this class.
    // A change to how that class assigns them therefore also changes how this fragment is
    // injected.
    ServiceJourneyBottomSheetFragment_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    ServiceJourneyBottomSheetFragment_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    // The remaining three fields use this class's setters, each of which assigns the field
    // directly.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectFirebaseUtil(instance, firebaseUtilProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectFirebaseUtil(TripDetailsWithMapFragment instance,
      FirebaseUtil firebaseUtil) {
    // No check is made, so whatever the provider returned, null included, is stored.
    instance.firebaseUtil = firebaseUtil;
  }

  public static void injectNavigator(TripDetailsWithMapFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectViewModelFactory(TripDetailsWithMapFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
