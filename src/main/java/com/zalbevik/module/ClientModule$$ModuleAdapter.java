/*
 * Registers ClientModule with the Dagger graph. newModule creates the module, and getBindings adds
 * one singleton provider under the NetworkClient key whose get calls providesNetworkClient. That
 * provider has no dependencies, so it overrides neither attach nor getDependencies.
 */
package com.zalbevik.module;

import com.zalbevik.network.NetworkClient;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A managed module adapter for {@link ClientModule}. Provides bindings for
 * {@literal @}{@link dagger.Provides} methods.
 */
public final class ClientModule$$ModuleAdapter extends ModuleAdapter<ClientModule> {
  /**
   * NetworkClient is the only type this module may inject members into, though the module also
   * provides NetworkClient.
   */
  private static final String[] INJECTS = { "members/com.zalbevik.network.NetworkClient", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public ClientModule$$ModuleAdapter() {
    // Unlike the other modules in this package, complete is true, so the graph requires every
    // dependency of this module to be met within it; library is false.
    super(ClientModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public ClientModule newModule() {
    return new ClientModule();
  }

  @Override public void getBindings(BindingsGroup map, ClientModule module) {
    map.contributeProvidesBinding("com.zalbevik.network.NetworkClient", new ProvidesNetworkClientProvidesAdapter(module));
  }

  /**
   * A {@code Binding<com.zalbevik.network.NetworkClient>} which was generated
   * from {@link com.zalbevik.module.ClientModule#providesNetworkClient()}.
   */
  public static final class ProvidesNetworkClientProvidesAdapter extends ProvidesBinding<NetworkClient>
      implements Provider<NetworkClient> {
    private final ClientModule module;

    public ProvidesNetworkClientProvidesAdapter(ClientModule module) {
      super("com.zalbevik.network.NetworkClient", true, "com.zalbevik.module.ClientModule", "providesNetworkClient");
      this.module = module;
      setLibrary(false);
    }

    @Override public NetworkClient get() {
      return module.providesNetworkClient();
    }
  }
}
