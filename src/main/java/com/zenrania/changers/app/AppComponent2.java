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

import e.n.o;
import e.n.p;
import e.n.f_2;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Application-wide component. It holds the three singletons shared by every view model and hands
 * out a fresh builder for each child component it is asked for.
 */
public final class AppComponent2 extends SingletonComponent {

  private final dagger.hilt.android.i.f.c_2 applicationContextModule;

  /**
   * Each cache starts as a new `o` instance and stays typed Object so it can hold either that
   * placeholder or the created value. volatile lets the unlocked first read see a finished write.
   */
  private volatile Object repositoryCache = new o();

  private volatile Object dataSourceCache = new o();

  private volatile Object profileRepositoryCache = new o();

  private AppComponent2(dagger.hilt.android.i.f.c_2 applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  @Override
  public dagger.hilt.android.i.b.d_2 a() {
    return new ServiceComponentBuilder();
  }

  @Override
  public dagger.hilt.android.i.b.b_2 c() {
    return new ActivityRetainedComponentBuilder();
  }

    /**
     * App has no injected members here, so this is left empty on purpose.
     */
    @Override
    public void inject(App application) {
    }

  // Lazily creates the singleton instance, using the sentinel for double-checked locking.
  private HabitRepository getRepository() {
    Object local = repositoryCache;
    if (local instanceof o) {
      // The lock is the placeholder object itself, not `this`, so each cache has its own lock. The
      // re-read is needed because another thread may have stored the value while this one waited.
      synchronized (local) {
        local = repositoryCache;
        if (local instanceof o) {
          local = DataRepositoryProviderFactory.provideRepository();
          // After this store the field no longer holds an `o`, so later callers return without
          // taking the lock.
          repositoryCache = f_2.c(repositoryCache, local);
        }
      }
    }
    return (HabitRepository) local;
  }

  /**
   * Same pattern as getRepository, with its own cache and lock.
   */
  private CustomActivitySpecDao getDataSource() {
    Object local = dataSourceCache;
    if (local instanceof o) {
      synchronized (local) {
        local = dataSourceCache;
        if (local instanceof o) {
          local = LocalDataSourceProviderFactory.provideLocalDataSource();
          dataSourceCache = f_2.c(dataSourceCache, local);
        }
      }
    }
    return (CustomActivitySpecDao) local;
  }

  /**
   * Same pattern again; one ProfileRepository is shared by every ProfileViewModel.
   */
  private ProfileRepository getProfileRepository() {
    Object local = profileRepositoryCache;
    if (local instanceof o) {
      synchronized (local) {
        local = profileRepositoryCache;
        if (local instanceof o) {
          local = RepositoryProviderFactory.provideRepository();
          profileRepositoryCache = f_2.c(profileRepositoryCache, local);
        }
      }
    }
    return (ProfileRepository) local;
  }

  public static final class AppComponentBuilder {
    private dagger.hilt.android.i.f.c_2 applicationContextModule;

    /**
     * The module is checked and then dropped; the builder keeps no state from it.
     */
    @Deprecated
    public AppComponentBuilder databaseFactory(SharedProvidersModule databaseFactory) {
      p.b(databaseFactory);
      return this;
    }

    @Deprecated
    public AppComponentBuilder initializerModule(OnboardingModule initializerModule) {
      p.b(initializerModule);
      return this;
    }

    public AppComponentBuilder applicationContextModule(
        dagger.hilt.android.i.f.c_2 applicationContextModule) {
      this.applicationContextModule = p.b(applicationContextModule);
      return this;
    }

    /**
     * applicationContextModule must be set before build; it is the only state the component
     * receives.
     */
    public SingletonComponent build() {
      p.a(applicationContextModule, dagger.hilt.android.i.f.c_2.class);
      return new AppComponent2(applicationContextModule);
    }

    @Deprecated
    public AppComponentBuilder repositoryFactory(AppModule repositoryFactory) {
      p.b(repositoryFactory);
      return this;
    }

    private AppComponentBuilder() {
    }
  }

  /**
   * Each build returns a new retained component, so its activityCache is per instance, not
   * application-wide.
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
      this.service = p.b(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      p.a(service, Service.class);
      return new ServiceComponentImpl(service);
    }
  }

  private final class ActivityComponentBuilder implements ActivityComponent.Builder {
    private Activity activity;

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = p.b(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      p.a(activity, Activity.class);
      return new ActivityCImpl(activity);
    }
  }

  private final class ViewComponentBuilder implements ViewComponent.Builder {
    private View view;

    @Override
    public ViewComponentBuilder a(View view) {
      this.view = p.b(view);
      return this;
    }

    @Override
    public ViewComponent build() {
      p.a(view, View.class);
      return new ViewCImpl(view);
    }
  }

  private final class ViewWithFragmentComponentBuilder implements ViewWithFragmentComponent.Builder {
    private View view;

    @Override
    public ViewWithFragmentComponentBuilder a(View view) {
      this.view = p.b(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponent build() {
      p.a(view, View.class);
      return new ViewWithFragmentCImpl(view);
    }
  }

  /**
   * The view is not stored; this component carries no bindings.
   */
  private final class ViewCImpl extends ViewComponent {
    private ViewCImpl(View view) {

    }
  }

  private final class ViewWithFragmentCImpl extends ViewWithFragmentComponent {
    private ViewWithFragmentCImpl(View view) {

    }
  }

  private final class ActivityCImpl extends ActivityComponent {
    private ActivityCImpl(Activity activity) {

    }

    /**
     * SplashActivityAuto is the only activity that gets members injected; the other inject
     * overloads do nothing.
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
    public dagger.hilt.android.i.c.c_2.d_2 a() {
      // The factory gets the application context, the key set from b(), and a new
      // ViewModelComponentBuilder for each call.
      return dagger.hilt.android.i.c.d_2.c(dagger.hilt.android.i.f.d_2.c(applicationContextModule), b(), new ViewModelComponentBuilder(), ImmutableSet.of(), ImmutableSet.of());
    }

    @Override
    public dagger.hilt.android.i.b.e_2 d() {
      return new ViewComponentBuilder();
    }

    @Override
    public Set<String> b() {
      // Keep this set in step with the map in ViewModelCImpl.a() when adding or removing a view
      // model.
      return ImmutableSet.of( ViewModelKeyProviderFactory.provideKey(), HabitsKeyFactory.provideKey(), ProfileKeyFactory.provideKey());
    }

    @Override
    public void inject(SplashActivityAuto splashActivityAuto) {
      injectSplashActivity(splashActivityAuto);
    }

    @Override
    public void inject(LeaderboardActivity challengeLeaderboardActivity) {

    }

    @Override
    public dagger.hilt.android.i.b.c_2 j() {
      return new FragmentComponentBuilder();
    }

    @Override
    public dagger.hilt.android.i.b.f_2 h() {
      return new ViewModelComponentBuilder();
    }

    private final class FragmentComponentBuilder implements FragmentComponent.Builder {
      private Fragment fragment;

      @Override
      public FragmentComponentBuilder a(Fragment fragment) {
        this.fragment = p.b(fragment);
        return this;
      }

      @Override
      public FragmentComponent build() {
        p.a(fragment, Fragment.class);
        return new FragmentCImpl(fragment);
      }
    }

    /**
     * The fragment is not stored; the inject overloads below do nothing.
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
      public dagger.hilt.android.i.c.c_2.d_2 a() {
        return ActivityCImpl.this.a();
      }

      @Override
      public dagger.hilt.android.i.b.g_2 f() {
        return new ViewWithFragmentComponentBuilder();
      }
    }
  }

  /**
   * A new builder is made per request; build needs a SavedStateHandle, which becomes the
   * DurationPickerViewModel's state.
   */
  private final class ViewModelComponentBuilder implements ViewModelComponent.Builder {
    private SavedStateHandle savedStateHandle;

    @Override
    public ViewModelComponentBuilder a(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = p.b(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      p.a(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(savedStateHandle);
    }
  }

  private final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    /**
     * One cache per retained component, so the value from b() lives as long as that component
     * rather than the whole app.
     */
    private volatile Object activityCache = new o();

    @Override
    public dagger.hilt.android.i.b.a_2 a() {
      return new ActivityComponentBuilder();
    }

    @Override
    public dagger.hilt.android.a_2 b() {
      // Same locking pattern as the application-level caches, scoped to this retained component.
      Object local = activityCache;
      if (local instanceof o) {
        synchronized (local) {
          local = activityCache;
          if (local instanceof o) {
            local = dagger.hilt.android.i.d.c_2.c();
            activityCache = f_2.c(activityCache, local);
          }
        }
      }
      return (dagger.hilt.android.a_2) local;
    }
  }

  /**
   * The service is not stored; this component carries no bindings.
   */
  private final class ServiceComponentImpl extends ServiceComponent {
    private ServiceComponentImpl(Service service) {

    }
  }

  private final class ViewModelCImpl extends ViewModelComponent {
    private final SavedStateHandle savedStateHandle;

    /**
     * These providers are filled without locking. Concurrent first calls may each build a
     * ViewModelProviderSwitch, but a switch holds only its id, so either one returns the same kind
     * of view model.
     */
    private volatile Provider<DurationPickerViewModel> durationPickerProvider;

    private volatile Provider<HabitsViewModel> habitsProvider;

    private volatile Provider<ProfileViewModel> profileProvider;

    private ViewModelCImpl(SavedStateHandle savedStateHandleParam) {
      this.savedStateHandle = savedStateHandleParam;
    }

    @Override
    public Map<String, Provider<ViewModel>> a() {
      // Keys are fully qualified class names as plain strings, so moving or renaming a view model
      // class means editing them here. ImmutableMap.of throws on duplicate keys. The raw Provider
      // casts fit the typed providers into Provider<ViewModel>.
      return ImmutableMap.of("com.zenrania.changers.view.shared.DurationPickerViewModel", ((Provider) getDurationPickerProvider()), "com.zenrania.changers.data.viewmodel.habittracker.HabitsViewModel", ((Provider) getHabitsProvider()), "com.zenrania.changers.data.viewmodel.ProfileViewModel", ((Provider) getProfileProvider()));
    }

    private DurationPickerViewModel createDurationPickerViewModel() {
      // Each DurationPickerViewModel gets this component's SavedStateHandle; it shares no state
      // with other view model components.
      return new DurationPickerViewModel(savedStateHandle);
    }

    private HabitsViewModel createHabitsViewModel() {
      // Both arguments are application-wide, so every HabitsViewModel shares one repository and
      // one data source.
      return new HabitsViewModel(AppComponent2.this.getRepository(), AppComponent2.this.getDataSource());
    }

    private ProfileViewModel createProfileViewModel() {
      return new ProfileViewModel(AppComponent2.this.getProfileRepository());
    }

    private Provider<DurationPickerViewModel> getDurationPickerProvider() {
      Provider local = durationPickerProvider;
      if (local == null) {
        // The id must match a case in ViewModelProviderSwitch.get(): 0 duration picker, 1 habits,
        // 2 profile.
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
      private final int providerId;

      ViewModelProviderSwitch(int providerId) {
        this.providerId = providerId;
      }

      @Override
      public T get() {
        switch (providerId) {
          case 0:
            return (T) createDurationPickerViewModel();
          case 1:
            return (T) createHabitsViewModel();
          case 2:
            return (T) createProfileViewModel();
          default:
            // Only the ids 0 to 2 used above are valid; any other value means a provider was built
            // with a wrong id.
            throw new AssertionError(providerId);
        }
      }
    }
  }
}
