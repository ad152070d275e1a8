/*
 * Fragment-component entry point exposing a single inject method that fills the members of a
 * TreePlantingWidgetFragment instance.
 */
package com.zenrania.changers.hilt.homefragment;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
        topLevelClass = TreePlantingWidgetFragment.class

)
@dagger.hilt.internal.GeneratedEntryPoint
public interface HomeFragmentInjectorAlt {
    void inject(TreePlantingWidgetFragment treePlantingWidgetFragment);
}
