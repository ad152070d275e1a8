package com.zenrania.changers.view.home;

@e.m.e_2(dagger.hilt.android.h.a_2.class)
@e.m.f.a_2(
    topLevelClass = HomeActivity.class
)
@e.m.h.e_2
public interface HomeActivityComponent {
  /**
   * Sole injection entry point; inject() in Hilt_HomeActivity casts to this type.
   */
  void inject(HomeActivity homeActivity);
}
