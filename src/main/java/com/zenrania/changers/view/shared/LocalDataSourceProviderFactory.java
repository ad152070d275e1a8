/*
 * Supplies the CustomActivitySpecDao from
 * SharedProvidersModule.INSTANCE.provideCustomActivitySpecDao() and throws if that returns null.
 * The factory has no fields, so a single instance is shared; the holder class creates it on the
 * first getInstance() call.
 */
package com.zenrania.changers.view.shared;

import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao;

public final class LocalDataSourceProviderFactory implements dagger.internal.Factory<CustomActivitySpecDao> {
  @Override
  public CustomActivitySpecDao get() {
    return provideLocalDataSource();
  }

  public static LocalDataSourceProviderFactory getInstance() {
    return LocalDataSourceProviderFactory.SingletonHolder.INSTANCE;
  }

  public static CustomActivitySpecDao provideLocalDataSource() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(SharedProvidersModule.INSTANCE.provideCustomActivitySpecDao());
  }

  private static final class SingletonHolder {
    private static final LocalDataSourceProviderFactory INSTANCE = new LocalDataSourceProviderFactory();
  }
}
