/*
 * Registers ClevertapModule with the Dagger graph under the CleverTapAPI key. The provider depends
 * on a Context binding, which comes from the included ContextModule. attach requests that binding,
 * getDependencies lists it among the bindings needed to provide, and get passes the resolved
 * Context into providesCleverTapAPI. attach must run before get, or the context field is still
 * null.
 */
package com.zalbevik.module;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A managed module adapter for {@link ClevertapModule}. Provides bindings for
 * {@literal @}{@link dagger.Provides} methods.
 */
public final class ClevertapModule$$ModuleAdapter extends ModuleAdapter<ClevertapModule> {
  private static final String[] INJECTS = { "members/com.zalbevik.ui.MainActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      ContextModule.class,
  };

  public ClevertapModule$$ModuleAdapter() {
    // The flags mean not overriding, including ContextModule, not complete and a library module,
    // as in the ClevertapModule annotation.
    super(ClevertapModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public ClevertapModule newModule() {
    return new ClevertapModule();
  }

  @Override public void getBindings(BindingsGroup map, ClevertapModule module) {
    map.contributeProvidesBinding("com.clevertap.android.sdk.CleverTapAPI", new ProvidesCleverTapAPIProvidesAdapter(module));
  }

  /**
   * A {@code Binding<com.clevertap.android.sdk.CleverTapAPI>} which was generated
   * from {@link com.zalbevik.module.ClevertapModule#providesCleverTapAPI(android.content.Context)}.
   */
  public static final class ProvidesCleverTapAPIProvidesAdapter extends ProvidesBinding<CleverTapAPI>
      implements Provider<CleverTapAPI> {
    private final ClevertapModule module;
    private Binding<Context> context;

    public ProvidesCleverTapAPIProvidesAdapter(ClevertapModule module) {
      // true makes this a singleton binding, so providesCleverTapAPI runs once per graph and its
      // result is reused.
      super("com.clevertap.android.sdk.CleverTapAPI", true, "com.zalbevik.module.ClevertapModule", "providesCleverTapAPI");
      this.module = module;
      // Marks the binding as a library binding, so the graph does not treat it as an error when
      // nothing injects it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", ClevertapModule.class, ProvidesCleverTapAPIProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public CleverTapAPI get() {
      return module.providesCleverTapAPI(context.get());
    }
  }
}
