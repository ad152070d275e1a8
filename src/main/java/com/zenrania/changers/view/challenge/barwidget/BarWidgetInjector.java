/*
 * Fragment-component entry point with one method that injects the members of a
 * CurrentChallengeFragment instance.
 */
package com.zenrania.changers.view.challenge.barwidget;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
        topLevelClass = CurrentChallengeFragment.class

)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BarWidgetInjector {
    void inject(CurrentChallengeFragment barWidgetFragment);
}
