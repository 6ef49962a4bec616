/*
 * Adapts the module's provideClient to Dagger's Factory interface, calling the module on every get
 * and throwing NullPointerException if it returns null.
 */
package com.nd.hy.android.platform.course.data.di.module;

import dagger.internal.Factory;

import retrofit.client.Client;

public final class ClientFactory implements Factory<Client> {
  private final CourseStudyDataClientModule module;

  @Override
  public Client get() {
    return provideClient();
  }

  public ClientFactory(CourseStudyDataClientModule module) {
    assert module != null;
    this.module = module;
  }

  public Client provideClient() {
    Client provided = module.provideClient();
    // A null client is reported here, at injection time, rather than surfacing later inside
    // Retrofit.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Client> create(CourseStudyDataClientModule module) {
    return new ClientFactory(module);
  }
}
