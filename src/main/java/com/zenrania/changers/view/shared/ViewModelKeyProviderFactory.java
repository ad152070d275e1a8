/*
 * Supplies the DurationPickerViewModel key string from ViewModelKeyModule.provideViewModelKey(),
 * with a null check. A single shared factory instance is used, created by the holder class on
 * first use.
 */
package com.zenrania.changers.view.shared;

public final class ViewModelKeyProviderFactory implements dagger.internal.Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static ViewModelKeyProviderFactory getInstance() {
    return ViewModelKeyProviderFactory.SingletonHolder.INSTANCE;
  }

  public static String provideKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(DurationPickerViewModelModule.ViewModelKeyModule.provideViewModelKey());
  }

  private static final class SingletonHolder {
    private static final ViewModelKeyProviderFactory INSTANCE = new ViewModelKeyProviderFactory();
  }
}
