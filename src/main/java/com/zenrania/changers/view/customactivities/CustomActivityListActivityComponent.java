package com.zenrania.changers.view.customactivities;

@e.m.e_2(dagger.hilt.android.h.a_2.class)
@e.m.f.a_2(
    topLevelClass = CustomActivityListActivity.class
)
@e.m.h.e_2
public interface CustomActivityListActivityComponent {
  /**
   * Sole injection entry point; inject() in Hilt_CustomActivityListActivity casts to this type.
   */
  void inject(CustomActivityListActivity customActivityListActivity);
}
