/*
 * Supplies OnBoardingLeagueFragment instances and fills their Preferences field through the Dagger
 * graph at run time. attach resolves the Preferences binding and a members binding for the
 * androidx Fragment superclass. getDependencies reports both as member-injection dependencies. get
 * and injectMembers use them, so attach must have run first.
 */
package com.zalbevik.ui;

import androidx.fragment.app.Fragment;

import com.zalbevik.utils.Preferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class which injects.
 */
public final class OnBoardingLeagueFragment$$InjectAdapter extends Binding<OnBoardingLeagueFragment> implements Provider<OnBoardingLeagueFragment>, MembersInjector<OnBoardingLeagueFragment> {
  /**
   * Resolved from the "com.zalbevik.utils.Preferences" key in attach.
   */
  private Binding<Preferences> mPreferences;
  /**
   * The members binding for Fragment, applied after this class's own field has been set.
   */
  private Binding<Fragment> supertype;

  public OnBoardingLeagueFragment$$InjectAdapter() {
    // The binding is not a singleton, so every get call constructs a new fragment.
    super("com.zalbevik.ui.OnBoardingLeagueFragment", "members/com.zalbevik.ui.OnBoardingLeagueFragment", false, OnBoardingLeagueFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mPreferences = (Binding<Preferences>) linker.requestBinding("com.zalbevik.utils.Preferences", OnBoardingLeagueFragment.class, OnBoardingLeagueFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", OnBoardingLeagueFragment.class, OnBoardingLeagueFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OnBoardingLeagueFragment get() {
    OnBoardingLeagueFragment result = new OnBoardingLeagueFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OnBoardingLeagueFragment object) {
    // Writes the package-visible field directly; the superclass members are injected afterwards.
    object.mPreferences = mPreferences.get();
    supertype.injectMembers(object);
  }

}
