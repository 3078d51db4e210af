/*
 * Supplies ImplicitIntentTools instances to the Dagger 1 object graph. attach asks the linker for
 * the AndroidVersionChecker binding, and getDependencies reports it as a members-injection
 * dependency. get builds a new instance and fills its field through injectMembers. attach must run
 * before get or injectMembers, because the field binding stays null until then.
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
public final class ImplicitIntentTools$$InjectAdapter extends Binding<ImplicitIntentTools> implements Provider<ImplicitIntentTools>, MembersInjector<ImplicitIntentTools> {
  private Binding<AndroidVersionChecker> androidVersionChecker;

  public ImplicitIntentTools$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get call yields a fresh
    // instance.
    super("com.zalbevik.utils.ImplicitIntentTools", "members/com.zalbevik.utils.ImplicitIntentTools", false, ImplicitIntentTools.class);
  }

  @Override
  public void attach(Linker linker) {
    androidVersionChecker = (Binding<AndroidVersionChecker>) linker.requestBinding("com.zalbevik.utils.AndroidVersionChecker", ImplicitIntentTools.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(androidVersionChecker);
  }

  @Override
  public ImplicitIntentTools get() {
    ImplicitIntentTools result = new ImplicitIntentTools();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ImplicitIntentTools object) {
    object.androidVersionChecker = androidVersionChecker.get();
  }

}
