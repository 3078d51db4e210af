/*
 * Registers PreferencesModule with a Dagger 1 object graph under string keys. The constructor
 * passes the module class, the member-injection keys and the included ContextModule to
 * ModuleAdapter; newModule makes the module instance, and getBindings adds one binding keyed by
 * the SharedPreferences class name. During linking, that binding's attach asks the Linker for the
 * Context binding and getDependencies reports it. get then passes the resolved Context to
 * provideSharedPreferences, so attach must run before get, because context is null until then.
 */
package com.zalbevik.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@link PreferencesModule}.
 *
 * <p>Provided types</p>
 * <ul>
 *   <li>{@link android.content.SharedPreferences}</li>
 * </ul>
 *
 * <p>Expected Bindings</p>
 * <ul>
 *   <li>{@link android.content.Context}</li>
 * </ul>
 *
 */
public final class PreferencesModule$$ModuleAdapter extends ModuleAdapter<PreferencesModule> {
  /**
   * Each key is "members/" plus a class name, the form Dagger 1 uses for member injection, and the
   * list follows the injects list of PreferencesModule entry for entry.
   */
  private static final String[] INJECTS = { "members/com.zalbevik.utils.RatingUtil", "members/com.zalbevik.ui.MainActivity", "members/com.zalbevik.ui.AppActionBarActivity", "members/com.zalbevik.ui.ArticleActivity", "members/com.zalbevik.ui.EditFeedsFragment", "members/com.zalbevik.ui.EditFeedsActivity", "members/com.zalbevik.ui.WebViewActivity", "members/com.zalbevik.adapters.HomeAdapter", "members/com.zalbevik.adapters.ContinuousFeedAdapter", "members/com.zalbevik.utils.SoundUtil", "members/com.zalbevik.ui.SettingsFragment", "members/com.zalbevik.ui.SettingsActivity", "members/com.zalbevik.utils.OverlayUtil", "members/com.zalbevik.utils.Preferences", "members/com.zalbevik.ui.EditFeedsFragment", "members/com.zalbevik.ui.EditFeedsActivity", "members/com.zalbevik.ui.OnBoardingActivity", "members/com.zalbevik.ui.OnBoardingLeagueFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { ContextModule.class, };

  public PreferencesModule$$ModuleAdapter() {
    // complete is false, so the graph accepts that this module needs bindings it does not provide
    // itself, here Context.
    super(PreferencesModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override
  public PreferencesModule newModule() {
    return new PreferencesModule();
  }

  @Override
  public void getBindings(BindingsGroup map, PreferencesModule module) {
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
  }

  /**
   * Provides {@link SharedPreferences} through {@link PreferencesModule#provideSharedPreferences(Context)}.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final PreferencesModule module;
    private Binding<Context> context;

    public ProvideSharedPreferencesProvidesAdapter(PreferencesModule module) {
      // true marks the binding as a singleton, matching @Singleton on the module method; the
      // module and method names identify the binding in error messages.
      super("android.content.SharedPreferences", true, "com.zalbevik.module.PreferencesModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // PreferencesModule.class is passed as the requester, so a missing Context binding is
      // reported against this module.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", PreferencesModule.class, ProvideSharedPreferencesProvidesAdapter.class.getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public SharedPreferences get() {
      return module.provideSharedPreferences(context.get());
    }
  }
}
