package com.zalbevik.module;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A managed module adapter for {@link ContextModule}. Provides bindings for
 * {@literal @}{@link dagger.Provides} methods.
 */
public final class ContextModule$$ModuleAdapter extends ModuleAdapter<ContextModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public ContextModule$$ModuleAdapter() {
    // The trailing false, true mirror complete = false and library = true.
    super(ContextModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public ContextModule newModule() {
    // The module needs the application Context, so GraphHolder always passes an instance.
    throw new UnsupportedOperationException("ContextModule must be given to the graph");
  }

  @Override public void getBindings(BindingsGroup map, ContextModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvidesContextProvidesAdapter(module));
  }

  /**
   * A {@code Binding<android.content.Context>} which was generated
   * from {@link com.zalbevik.module.ContextModule#providesContext()}.
   */
  public static final class ProvidesContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final ContextModule module;

    public ProvidesContextProvidesAdapter(ContextModule module) {
      super("android.content.Context", false, "com.zalbevik.module.ContextModule", "providesContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.providesContext();
    }
  }
}
