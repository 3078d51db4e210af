/*
 * Builds and fills ReadArticleDaoHelper objects for the Dagger graph. attach looks up the binding
 * for the ReadArticle Dao key. getDependencies reports that binding as a member-injection
 * dependency. get constructs a helper with its no-argument constructor and then runs
 * injectMembers, which sets the Dao field from that binding. attach must run before get or
 * injectMembers, because mReadArticleDao is null until then.
 */
package com.zalbevik.database;

import com.j256.ormlite.dao.Dao;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a two step field injection.
 *
 * This injects immediate fields marked {@literal @}{@link javax.inject.Inject} with values
 * from a single binding.
 */
public final class ReadArticleDaoHelper$$InjectAdapter extends Binding<ReadArticleDaoHelper>
    implements Provider<ReadArticleDaoHelper>, MembersInjector<ReadArticleDaoHelper> {
  private Binding<Dao<ReadArticle, Integer>> mReadArticleDao;

  public ReadArticleDaoHelper$$InjectAdapter() {
    // The arguments are the provide key, the members key, false for not a singleton (so each get
    // builds a new helper), and the class that requires this binding.
    super("com.zalbevik.database.ReadArticleDaoHelper", "members/com.zalbevik.database.ReadArticleDaoHelper", false, ReadArticleDaoHelper.class);
  }
  @Override public void attach(Linker linker) {
    mReadArticleDao = (Binding<Dao<ReadArticle, Integer>>) linker.requestBinding("com.j256.ormlite.dao.Dao<com.zalbevik.database.ReadArticle, java.lang.Integer>", ReadArticleDaoHelper.class, ReadArticleDaoHelper$$InjectAdapter.class.getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mReadArticleDao);
  }
  @Override public ReadArticleDaoHelper get() {
    ReadArticleDaoHelper result = new ReadArticleDaoHelper();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(ReadArticleDaoHelper object) {
    object.mReadArticleDao = mReadArticleDao.get();
  }
}
