/*
 * Lets Dagger's graph create SettingsFragment and fill its fields. attach asks the linker for the
 * SoundUtil and Preferences bindings and for the members binding of the Fragment supertype.
 * getDependencies reports all three so the graph can check them. get builds a fragment with the
 * no-argument constructor and injects it. injectMembers copies the two bound values into the
 * fragment's public fields, then lets the supertype binding inject inherited members. attach must
 * run before get or injectMembers, since the binding fields are null until then.
 */
package com.zalbevik.ui;

import androidx.fragment.app.Fragment;

import com.zalbevik.utils.Preferences;
import com.zalbevik.utils.SoundUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
    implements Provider<SettingsFragment>, MembersInjector<SettingsFragment> {
  private Binding<SoundUtil> mSoundUtil;
  private Binding<Preferences> mPreferences;
  private Binding<Fragment> supertype;

  public SettingsFragment$$InjectAdapter() {
    // The two keys register this binding as both the provider and the members injector for
    // SettingsFragment; false marks it as not a singleton.
    super("com.zalbevik.ui.SettingsFragment", "members/com.zalbevik.ui.SettingsFragment", false, SettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mSoundUtil = (Binding<SoundUtil>) linker.requestBinding("com.zalbevik.utils.SoundUtil", SettingsFragment.class, SettingsFragment$$InjectAdapter.class.getClassLoader());
    mPreferences = (Binding<Preferences>) linker.requestBinding("com.zalbevik.utils.Preferences", SettingsFragment.class, SettingsFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SettingsFragment.class, SettingsFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSoundUtil);
    injectMembersBindings.add(mPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsFragment get() {
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsFragment object) {
    object.mSoundUtil = mSoundUtil.get();
    object.mPreferences = mPreferences.get();
    supertype.injectMembers(object);
  }

}
