/*
 * Supplies OnBoardingActivity instances and fills their injected fields through the Dagger object
 * graph at run time. The linker first calls attach, which resolves one binding for each injected
 * field and a members binding for AppActionBarActivity. getDependencies then reports all of these
 * as member-injection dependencies. get and injectMembers read the resolved bindings, so attach
 * must have run before either is called.
 */
package com.zalbevik.ui;

import com.clevertap.android.sdk.CleverTapAPI;
import com.zalbevik.database.DatabaseHelper;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.utils.Preferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class which injects.
 */
public final class OnBoardingActivity$$InjectAdapter extends Binding<OnBoardingActivity> implements Provider<OnBoardingActivity>, MembersInjector<OnBoardingActivity> {
  private Binding<Preferences> mPreferences;
  private Binding<PersistedFeedDaoHelper> mPersistedFeedDaoHelper;
  private Binding<DatabaseHelper> mDatabaseHelper;
  private Binding<CleverTapAPI> mCleverTapAPI;
  private Binding<AppActionBarActivity> supertype;

  public OnBoardingActivity$$InjectAdapter() {
    // The first key is the provide key and the second is the members-injection key. The false flag
    // means the binding is not a singleton, so each get call builds a new activity.
    super("com.zalbevik.ui.OnBoardingActivity", "members/com.zalbevik.ui.OnBoardingActivity", false, OnBoardingActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mPreferences = (Binding<Preferences>) linker.requestBinding("com.zalbevik.utils.Preferences", OnBoardingActivity.class, OnBoardingActivity$$InjectAdapter.class.getClassLoader());
    mPersistedFeedDaoHelper = (Binding<PersistedFeedDaoHelper>) linker.requestBinding("com.zalbevik.database.PersistedFeedDaoHelper", OnBoardingActivity.class, OnBoardingActivity$$InjectAdapter.class.getClassLoader());
    mDatabaseHelper = (Binding<DatabaseHelper>) linker.requestBinding("com.zalbevik.database.DatabaseHelper", OnBoardingActivity.class, OnBoardingActivity$$InjectAdapter.class.getClassLoader());
    mCleverTapAPI = (Binding<CleverTapAPI>) linker.requestBinding("com.clevertap.android.sdk.CleverTapAPI", OnBoardingActivity.class, OnBoardingActivity$$InjectAdapter.class.getClassLoader());
    // The members/ key asks only for field injection of the superclass, not for a way to construct
    // it, so fields declared on AppActionBarActivity are filled as well.
    supertype = (Binding<AppActionBarActivity>) linker.requestBinding("members/com.zalbevik.ui.AppActionBarActivity", OnBoardingActivity.class, OnBoardingActivity$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mPreferences);
    injectMembersBindings.add(mPersistedFeedDaoHelper);
    injectMembersBindings.add(mDatabaseHelper);
    injectMembersBindings.add(mCleverTapAPI);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OnBoardingActivity get() {
    OnBoardingActivity result = new OnBoardingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OnBoardingActivity object) {
    // Each value comes from the resolved binding when injection runs. The assignments write the
    // activity's package-visible fields directly, so those fields cannot be made private.
    object.mPreferences = mPreferences.get();
    object.mPersistedFeedDaoHelper = mPersistedFeedDaoHelper.get();
    object.mDatabaseHelper = mDatabaseHelper.get();
    object.mCleverTapAPI = mCleverTapAPI.get();
    // The superclass's fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
