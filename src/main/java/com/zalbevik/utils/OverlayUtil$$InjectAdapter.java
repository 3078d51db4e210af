/*
 * Supplies OverlayUtil to the Dagger 1 graph. attach resolves the Preferences binding, and
 * getDependencies reports it as a members-injection dependency. get constructs an instance and
 * sets its preferences field through injectMembers. attach must run before get or injectMembers
 * can use the binding.
 */
package com.zalbevik.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representation.
 */
public final class OverlayUtil$$InjectAdapter extends Binding<OverlayUtil> implements Provider<OverlayUtil>, MembersInjector<OverlayUtil> {
  private Binding<Preferences> preferences;

  public OverlayUtil$$InjectAdapter() {
    // The true argument marks the binding as a singleton, matching OverlayUtil's @Singleton, so
    // the graph reuses one instance.
    super("com.zalbevik.utils.OverlayUtil", "members/com.zalbevik.utils.OverlayUtil", true, OverlayUtil.class);
  }

  @Override
  public void attach(Linker linker) {
    preferences = (Binding<Preferences>) linker.requestBinding("com.zalbevik.utils.Preferences", OverlayUtil.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(preferences);
  }

  @Override
  public OverlayUtil get() {
    OverlayUtil result = new OverlayUtil();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OverlayUtil object) {
    object.preferences = preferences.get();
  }

}
