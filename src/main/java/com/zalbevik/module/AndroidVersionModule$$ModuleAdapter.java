/*
 * Lets the Dagger graph use AndroidVersionModule. The constructor declares the module's injectable
 * types, its includes and its complete and library flags, and newModule creates the module.
 * getBindings registers one provider under the AndroidVersionChecker key. That provider's get
 * calls the module's providesAndroidVersionChecker, and because it is built as a singleton binding
 * the graph reuses the first checker it returns.
 */
package com.zalbevik.module;

import com.zalbevik.utils.AndroidVersionChecker;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A managed module adapter for {@link AndroidVersionModule}. Provides bindings for
 * {@literal @}{@link dagger.Provides} methods.
 */
public final class AndroidVersionModule$$ModuleAdapter extends ModuleAdapter<AndroidVersionModule> {
  private static final String[] INJECTS = { "members/com.zalbevik.ui.MainActivity", "members/com.zalbevik.ui.EditFeedsActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public AndroidVersionModule$$ModuleAdapter() {
    // The arguments in order are the module class, the members keys it may inject, the static
    // injections, not overriding, no includes, not complete and not a library, which matches the
    // annotation on AndroidVersionModule.
    super(AndroidVersionModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public AndroidVersionModule newModule() {
    return new AndroidVersionModule();
  }

  @Override public void getBindings(BindingsGroup map, AndroidVersionModule module) {
    map.contributeProvidesBinding("com.zalbevik.utils.AndroidVersionChecker", new ProvidesAndroidVersionCheckerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<com.zalbevik.utils.AndroidVersionChecker>} which was generated
   * from {@link com.zalbevik.module.AndroidVersionModule#providesAndroidVersionChecker()}.
   */
  public static final class ProvidesAndroidVersionCheckerProvidesAdapter extends ProvidesBinding<AndroidVersionChecker>
      implements Provider<AndroidVersionChecker> {
    private final AndroidVersionModule module;

    public ProvidesAndroidVersionCheckerProvidesAdapter(AndroidVersionModule module) {
      super("com.zalbevik.utils.AndroidVersionChecker", true, "com.zalbevik.module.AndroidVersionModule", "providesAndroidVersionChecker");
      this.module = module;
      setLibrary(false);
    }

    @Override public AndroidVersionChecker get() {
      return module.providesAndroidVersionChecker();
    }
  }
}
