package provider;

import android.content.Context;

import provider2.ConfigProvider;
import app.datasource.DataSourceImpl;
import app.provider2.ProviderSingleton;

/**
 * Provides {@link ProviderSingleton} instance
 * with {@link DataSourceImpl} and {@link ConfigProvider}
 */
public class ServiceFactory {
  /**
   * @param context Context for use.
   * @return a {@link ProviderSingleton} built from the {@link DataSourceImpl} and
   * {@link ConfigProvider} instances
   */
  public static ProviderSingleton createDataStore(Context context) {
    // Only the config provider needs the context. The data source and the returned object come
    // from their getInstance methods.
    DataSourceImpl mockServices = DataSourceImpl.getInstance();
    ConfigProvider configProvider = ConfigProvider.getInstance(context);
    return ProviderSingleton.getInstance(mockServices, configProvider);
  }
}
