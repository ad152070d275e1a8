/*
 * Builds the dependency graph for the application: a top-level component that hands out builders
 * for retained-activity, service, activity, fragment, view and view-model components. The child
 * components are nested inner classes, so each one reaches the cached objects of the AppComponent2
 * instance that created it. Three app-wide objects, two repositories and a DAO, are created on
 * first use and then kept in volatile fields, each locked on its own sentinel. View models are
 * built in the view-model component through id-based providers that call back into those cached
 * getters. Callers start from builder(), must supply the application context module before
 * build(), and then obtain child builders from the component.
 */
package com.zenrania.changers.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.zenrania.changers.app.App_HiltComponents.ActivityComponent;
import com.zenrania.changers.app.App_HiltComponents.ActivityRetainedComponent;
import com.zenrania.changers.app.App_HiltComponents.FragmentComponent;
import com.zenrania.changers.app.App_HiltComponents.ServiceComponent;
import com.zenrania.changers.app.App_HiltComponents.SingletonComponent;
import com.zenrania.changers.app.App_HiltComponents.ViewComponent;
import com.zenrania.changers.app.App_HiltComponents.ViewModelComponent;
import com.zenrania.changers.app.App_HiltComponents.ViewWithFragmentComponent;
import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao;
import com.zenrania.changers.data.repository.challenge.ProfileRepository;
import com.zenrania.changers.data.repository.habittracker.HabitRepository;
import com.zenrania.changers.data.viewmodel.ProfileKeyFactory;
import com.zenrania.changers.data.viewmodel.ProfileViewModel;
import com.zenrania.changers.data.viewmodel.habittracker.HabitsKeyFactory;
import com.zenrania.changers.data.viewmodel.habittracker.HabitsViewModel;
import com.zenrania.changers.hilt.fragment.HomeWheelFragment;
import com.zenrania.changers.hilt.homefragment.DonationWidgetFragment;
import com.zenrania.changers.hilt.homefragment.TreePlantingWidgetFragment;
import com.zenrania.changers.hilt.runcampaign.RunBannerFragment;
import com.zenrania.changers.hilt.runcampaign.RunPromptFragment;
import com.zenrania.changers.presentation.onboarding.FlavorInitializerProvider;
import com.zenrania.changers.presentation.onboarding.OnboardingModule;
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto;
import com.zenrania.changers.presentation.onboarding.SplashActivityMembersInjector;
import com.zenrania.changers.view.challenge.barwidget.CurrentChallengeFragment;
import com.zenrania.changers.view.challenge.leaderboard.ChallengeLeaderboardFragment;
import com.zenrania.changers.view.challenge.leaderboard.LeaderboardActivity;
import com.zenrania.changers.view.challenge.leaderboard.TeamLeaderboardFragment;
import com.zenrania.changers.view.challenge.leaderboard.TeamTypeLeaderboardFragment;
import com.zenrania.changers.view.customactivities.CustomActivityListActivity;
import com.zenrania.changers.view.home.HomeActivity;
import com.zenrania.changers.view.marketplace.MarketplaceActivity;
import com.zenrania.changers.view.marketplace.MarketplaceFragment;
import com.zenrania.changers.view.shared.AppModule;
import com.zenrania.changers.view.shared.DataRepositoryProviderFactory;
import com.zenrania.changers.view.shared.DurationPickerDialogFragment;
import com.zenrania.changers.view.shared.DurationPickerViewModel;
import com.zenrania.changers.view.shared.LocalDataSourceProviderFactory;
import com.zenrania.changers.view.shared.RepositoryProviderFactory;
import com.zenrania.changers.view.shared.SharedProvidersModule;
import com.zenrania.changers.view.shared.ViewModelKeyProviderFactory;
import com.zenrania.changers.view.stepsgoal.StepsGoalFragment;

import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class AppComponent2 extends SingletonComponent {

  /**
   * Read only in ActivityCImpl.getHiltInternalFactoryFactory() to obtain the Application; the
   * builder sets it and has already rejected null, so it is never null after construction.
   */
  private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

  /**
   * Each cache starts as a new `MemoizedSentinel` instance and stays typed Object so it can hold either that
   * placeholder or the created value. volatile lets the unlocked first read see a finished write.
   */
  private volatile Object repositoryCache = new MemoizedSentinel();

  /**
   * Holds the CustomActivitySpecDao for getDataSource(), with the same sentinel-then-value rule as
   * repositoryCache.
   */
  private volatile Object dataSourceCache = new MemoizedSentinel();

  /**
   * Holds the ProfileRepository for getProfileRepository(), with the same sentinel-then-value
   * rule.
   */
  private volatile Object profileRepositoryCache = new MemoizedSentinel();

  /**
   * Private, so instances come only from AppComponentBuilder.build(), which has already checked
   * the module.
   */
  private AppComponent2(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
  }

  /**
   * Each call returns a fresh builder, and each component it builds keeps its own three caches.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  @Override
  public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
    // A new builder on each call; services are not cached by this component.
    return new ServiceComponentBuilder();
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilder();
  }

    /**
     * Sets no fields on the application, so this call leaves it unchanged.
     */
    @Override
    public void inject(App application) {
    }

  // Lazily creates the singleton instance, using the sentinel for double-checked locking.
  private HabitRepository getRepository() {
    // Unlocked fast path: once the field holds the repository, this read and the type check are
    // all a call costs.
    Object local = repositoryCache;
    if (local instanceof MemoizedSentinel) {
      // Locks on the sentinel object itself, which belongs only to this field, so creating the DAO
      // or the profile repository never waits on this lock.
      synchronized (local) {
        // Re-read under the lock: if two threads both saw the sentinel, the second one finds here
        // the value the first one stored and skips creating another repository.
        local = repositoryCache;
        if (local instanceof MemoizedSentinel) {
          // reentrantCheck compares the new value with the field: if providing the repository had
          // recursively stored a different value, it throws IllegalStateException instead of
          // overwriting it.
          local = DataRepositoryProviderFactory.provideRepository();
          // After this store the field no longer holds an `MemoizedSentinel`, so later callers return without
          // taking the lock.
          repositoryCache = DoubleCheck.reentrantCheck(repositoryCache, local);
        }
      }
    }
    return (HabitRepository) local;
  }

  /**
   * Same double-checked scheme as getRepository(), caching the local data source that
   * HabitsViewModel receives.
   */
  private CustomActivitySpecDao getDataSource() {
    Object local = dataSourceCache;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = dataSourceCache;
        if (local instanceof MemoizedSentinel) {
          local = LocalDataSourceProviderFactory.provideLocalDataSource();
          dataSourceCache = DoubleCheck.reentrantCheck(dataSourceCache, local);
        }
      }
    }
    return (CustomActivitySpecDao) local;
  }

  /**
   * Same double-checked scheme, caching the repository that ProfileViewModel receives.
   */
  private ProfileRepository getProfileRepository() {
    Object local = profileRepositoryCache;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = profileRepositoryCache;
        if (local instanceof MemoizedSentinel) {
          local = RepositoryProviderFactory.provideRepository();
          profileRepositoryCache = DoubleCheck.reentrantCheck(profileRepositoryCache, local);
        }
      }
    }
    return (ProfileRepository) local;
  }

  /**
   * Collects the one required module; the three deprecated setters only reject null and return
   * this, and the modules they receive are not stored.
   */
  public static final class AppComponentBuilder {
    private dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

    @Deprecated
    public AppComponentBuilder databaseFactory(SharedProvidersModule databaseFactory) {
      Preconditions.checkNotNull(databaseFactory);
      return this;
    }

    @Deprecated
    public AppComponentBuilder initializerModule(OnboardingModule initializerModule) {
      Preconditions.checkNotNull(initializerModule);
      return this;
    }

    public AppComponentBuilder applicationContextModule(
        dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
      // A null module fails here with NullPointerException instead of later in build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public SingletonComponent build() {
      // Throws IllegalStateException if applicationContextModule() was never called, so that
      // setter must come before build().
      Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
      return new AppComponent2(applicationContextModule);
    }

    @Deprecated
    public AppComponentBuilder repositoryFactory(AppModule repositoryFactory) {
      Preconditions.checkNotNull(repositoryFactory);
      return this;
    }

    /**
     * Private, so builder() is the only way to get one.
     */
    private AppComponentBuilder() {
    }
  }

  /**
   * Needs no input; each build() gives a retained component with its own lifecycle cache.
   */
  private final class ActivityRetainedComponentBuilder implements ActivityRetainedComponent.Builder {
    @Override
    public ActivityRetainedComponent build() {
      return new ActivityRetainedComponentImpl();
    }
  }

  private final class ServiceComponentBuilder implements ServiceComponent.Builder {
    private Service service;

    @Override
    public ServiceComponentBuilder a(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(service);
    }
  }

  /**
   * Made by ActivityRetainedComponentImpl; the ActivityCImpl it builds is an inner class of this
   * AppComponent2, so it reaches the same singleton caches.
   */
  private final class ActivityComponentBuilder implements ActivityComponent.Builder {
    private Activity activity;

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(activity);
    }
  }

  private final class ViewComponentBuilder implements ViewComponent.Builder {
    private View view;

    @Override
    public ViewComponentBuilder a(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(view);
    }
  }

  /**
   * Declared at the top level, but obtained from FragmentCImpl.viewWithFragmentComponentBuilder().
   */
  private final class ViewWithFragmentComponentBuilder implements ViewWithFragmentComponent.Builder {
    private View view;

    @Override
    public ViewWithFragmentComponentBuilder a(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(view);
    }
  }

  private final class ViewCImpl extends ViewComponent {
    private ViewCImpl(View view) {

    }
  }

  private final class ViewWithFragmentCImpl extends ViewWithFragmentComponent {
    private ViewWithFragmentCImpl(View view) {

    }
  }

  /**
   * Per-activity component: SplashActivityAuto is the only activity whose inject method sets a
   * member; it also supplies the view-model factory and the view-model keys.
   */
  private final class ActivityCImpl extends ActivityComponent {
    private ActivityCImpl(Activity activity) {

    }

    /**
     * Sets the splash activity's flavor initializer through the members injector and returns the
     * same instance.
     */
    private SplashActivityAuto injectSplashActivity(SplashActivityAuto instance) {
      SplashActivityMembersInjector.injectFlavorInitializer(instance, FlavorInitializerProvider.provideInstance());
      return instance;
    }

    @Override
    public void inject(HomeActivity homeActivity) {

    }

    @Override
    public void inject(MarketplaceActivity marketplaceActivity) {

    }

    @Override
    public void inject(CustomActivityListActivity createCustomActivityActivity) {

    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The factory gets the application context, the key set from getViewModelKeys(), and a new
      // ViewModelComponentBuilder for each call.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), getViewModelKeys(), new ViewModelComponentBuilder(), ImmutableSet.of(), ImmutableSet.of());
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilder();
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Builds a new set from the three key providers on each call; ImmutableSet drops duplicates,
      // so two providers returning the same key would give a two-element set.
      return ImmutableSet.of( ViewModelKeyProviderFactory.provideKey(), HabitsKeyFactory.provideKey(), ProfileKeyFactory.provideKey());
    }

    @Override
    public void inject(SplashActivityAuto splashActivityAuto) {
      injectSplashActivity(splashActivityAuto);
    }

    @Override
    public void inject(LeaderboardActivity challengeLeaderboardActivity) {

    }

    /**
     * A new builder per call; the FragmentCImpl it builds is nested in this activity component.
     */
    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilder();
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new view-model builder on each call, the same type that the factory above
      // receives.
      return new ViewModelComponentBuilder();
    }

    private final class FragmentComponentBuilder implements FragmentComponent.Builder {
      private Fragment fragment;

      @Override
      public FragmentComponentBuilder a(Fragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
      }

      @Override
      public FragmentComponent build() {
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new FragmentCImpl(fragment);
      }
    }

    /**
     * Fragment-level component nested in ActivityCImpl so that it can forward the view-model
     * factory to its activity; none of its inject methods sets a field.
     */
    private final class FragmentCImpl extends FragmentComponent {
      private FragmentCImpl(Fragment fragment) {

      }

      @Override
      public void inject(HomeWheelFragment homeWheelFragment) {

      }

      @Override
      public void inject(TeamLeaderboardFragment pagerTeamsFragment) {

      }

      @Override
      public void inject(StepsGoalFragment stepsGoalFragment) {

      }

      @Override
      public void inject(TreePlantingWidgetFragment treePlantingWidgetFragment) {

      }

      @Override
      public void inject(RunBannerFragment allianzWorldRunPromptFragment) {

      }

      @Override
      public void inject(ChallengeLeaderboardFragment pagerOrganisationFragment) {

      }

      @Override
      public void inject(MarketplaceFragment marketplaceFragment) {

      }

      @Override
      public void inject(DonationWidgetFragment donationWidgetFragment) {

      }

      @Override
      public void inject(RunPromptFragment allianzWorldRunPromptFragment) {

      }

      @Override
      public void inject(DurationPickerDialogFragment durationPickerDialogFragment) {

      }

      @Override
      public void inject(CurrentChallengeFragment currentChallengeFragment) {

      }

      @Override
      public void inject(TeamTypeLeaderboardFragment pagerTeamTypesFragment) {

      }

      // Fragments share the view model factory of their hosting activity.
      @Override
      public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return ActivityCImpl.this.getHiltInternalFactoryFactory();
      }

      @Override
      public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        // Returns the top-level builder, so a view inside any fragment gets a
        // ViewWithFragmentCImpl that holds no fragment-specific state.
        return new ViewWithFragmentComponentBuilder();
      }
    }
  }

  /**
   * A SavedStateHandle is required before build(); each ViewModelCImpl it builds keeps that handle
   * for DurationPickerViewModel.
   */
  private final class ViewModelComponentBuilder implements ViewModelComponent.Builder {
    private SavedStateHandle savedStateHandle;

    @Override
    public ViewModelComponentBuilder a(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(savedStateHandle);
    }
  }

  private final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    /**
     * One cache per retained component, so the value from getActivityRetainedLifecycle() lives as long as that component
     * rather than the whole app.
     */
    private volatile Object activityCache = new MemoizedSentinel();

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder();
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Same double-checked caching as the app-level getters, locking on this retained component's
      // own sentinel.
      Object local = activityCache;
      if (local instanceof MemoizedSentinel) {
        synchronized (local) {
          local = activityCache;
          if (local instanceof MemoizedSentinel) {
            local = dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            activityCache = DoubleCheck.reentrantCheck(activityCache, local);
          }
        }
      }
      return (dagger.hilt.android.ActivityRetainedLifecycle) local;
    }
  }

  private final class ServiceComponentImpl extends ServiceComponent {
    private ServiceComponentImpl(Service service) {

    }
  }

  /**
   * One per SavedStateHandle: DurationPickerViewModel takes the handle from here, while the habits
   * and profile view models take cached objects from the enclosing AppComponent2.
   */
  private final class ViewModelCImpl extends ViewModelComponent {
    private final SavedStateHandle savedStateHandle;

    /**
     * Provider fields start null and are filled by the get...Provider() methods on first use; a
     * provider holds nothing but its id, so the stored one always builds the same kind of view
     * model.
     */
    private volatile Provider<DurationPickerViewModel> durationPickerProvider;

    private volatile Provider<HabitsViewModel> habitsProvider;

    private volatile Provider<ProfileViewModel> profileProvider;

    private ViewModelCImpl(SavedStateHandle savedStateHandleParam) {
      this.savedStateHandle = savedStateHandleParam;
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are the view models' fully qualified class names, and the raw Provider casts let the
      // typed providers fit the map type. For example, looking up the HabitsViewModel name gives
      // the id-1 provider, whose get() builds a new HabitsViewModel.
      return ImmutableMap.of("com.zenrania.changers.view.shared.DurationPickerViewModel", ((Provider) getDurationPickerProvider()), "com.zenrania.changers.data.viewmodel.habittracker.HabitsViewModel", ((Provider) getHabitsProvider()), "com.zenrania.changers.data.viewmodel.ProfileViewModel", ((Provider) getProfileProvider()));
    }

    private DurationPickerViewModel createDurationPickerViewModel() {
      return new DurationPickerViewModel(savedStateHandle);
    }

    private HabitsViewModel createHabitsViewModel() {
      // Both arguments come from the enclosing component's cached getters, so every
      // HabitsViewModel from one AppComponent2 gets the same repository and DAO instances.
      return new HabitsViewModel(AppComponent2.this.getRepository(), AppComponent2.this.getDataSource());
    }

    private ProfileViewModel createProfileViewModel() {
      // Each ProfileViewModel from one AppComponent2 gets the same cached profile repository.
      return new ProfileViewModel(AppComponent2.this.getProfileRepository());
    }

    private Provider<DurationPickerViewModel> getDurationPickerProvider() {
      Provider local = durationPickerProvider;
      // Creates the id-0 provider on first request and returns the stored one afterwards; the
      // habits and profile getters below do the same with ids 1 and 2.
      if (local == null) {
        local = new ViewModelProviderSwitch<DurationPickerViewModel>(0);
        durationPickerProvider = local;
      }
      return local;
    }

    private Provider<HabitsViewModel> getHabitsProvider() {
      Provider local = habitsProvider;
      if (local == null) {
        local = new ViewModelProviderSwitch<HabitsViewModel>(1);
        habitsProvider = local;
      }
      return local;
    }

    private Provider<ProfileViewModel> getProfileProvider() {
      Provider local = profileProvider;
      if (local == null) {
        local = new ViewModelProviderSwitch<ProfileViewModel>(2);
        profileProvider = local;
      }
      return local;
    }

    // Creates a new view model for the given provider id on each call.
    private final class ViewModelProviderSwitch<T> implements Provider<T> {
      /**
       * 0, 1 or 2, set by the get...Provider() methods; it selects the create method in get().
       */
      private final int providerId;

      ViewModelProviderSwitch(int providerId) {
        this.providerId = providerId;
      }

      @Override
      public T get() {
        // Example: a switch built with id 2 calls createProfileViewModel(), which reads the cached
        // profile repository; any other id outside 0 to 2 throws AssertionError carrying that id.
        switch (providerId) {
          case 0:
            // The unchecked cast holds because each id is paired with the matching type argument
            // where the switch is created.
            return (T) createDurationPickerViewModel();
          case 1:
            return (T) createHabitsViewModel();
          case 2:
            return (T) createProfileViewModel();
          default:
            throw new AssertionError(providerId);
        }
      }
    }
  }
}
