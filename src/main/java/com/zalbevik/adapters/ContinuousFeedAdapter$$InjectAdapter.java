/*
 * Dagger members-injection binding for ContinuousFeedAdapter. attach asks the linker for its three
 * dependency bindings by key string. getDependencies reports them as members-injection
 * dependencies so the graph can link them. injectMembers writes each resolved instance into the
 * adapter's package-private fields. attach must run before injectMembers, because the binding
 * fields stay null until then.
 */
package com.zalbevik.adapters;

import com.zalbevik.database.DatabaseHelper;
import com.zalbevik.database.ReadArticleDaoHelper;
import com.zalbevik.utils.RatingUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ContinuousFeedAdapter$$InjectAdapter extends Binding<ContinuousFeedAdapter> implements MembersInjector<ContinuousFeedAdapter> {
  private Binding<ReadArticleDaoHelper> mReadArticleDaoHelper;
  private Binding<DatabaseHelper> mDatabaseHelper;
  private Binding<RatingUtil> mRatingUtil;

  public ContinuousFeedAdapter$$InjectAdapter() {
    // The null provide key and the "members/" key register this binding only for injecting into an
    // existing instance, not for constructing one; false marks it as not a singleton.
    super(null, "members/com.zalbevik.adapters.ContinuousFeedAdapter", false, com.zalbevik.adapters.ContinuousFeedAdapter.class);
  }

  @Override 
  public void attach(Linker linker) {
    mReadArticleDaoHelper = (Binding<ReadArticleDaoHelper>) linker.requestBinding("com.zalbevik.database.ReadArticleDaoHelper", com.zalbevik.adapters.ContinuousFeedAdapter.class, getClass().getClassLoader());
    mDatabaseHelper = (Binding<DatabaseHelper>) linker.requestBinding("com.zalbevik.database.DatabaseHelper", com.zalbevik.adapters.ContinuousFeedAdapter.class, getClass().getClassLoader());
    mRatingUtil = (Binding<RatingUtil>) linker.requestBinding("com.zalbevik.utils.RatingUtil", com.zalbevik.adapters.ContinuousFeedAdapter.class, getClass().getClassLoader());
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mReadArticleDaoHelper);
    injectMembersBindings.add(mDatabaseHelper);
    injectMembersBindings.add(mRatingUtil);
  }

  @Override 
  public void injectMembers(com.zalbevik.adapters.ContinuousFeedAdapter object) {
    object.mReadArticleDaoHelper = mReadArticleDaoHelper.get();
    object.mDatabaseHelper = mDatabaseHelper.get();
    object.mRatingUtil = mRatingUtil.get();
  }

}
