/*
 * Registers DatabaseModule with the Dagger graph under three keys: DatabaseHelper, the AppFeed Dao
 * and the ReadArticle Dao. In each provider, attach requests the binding it depends on,
 * getDependencies reports that binding, and get resolves it and calls the matching module method.
 * Both Dao providers depend on the DatabaseHelper key, which depends on Context from
 * ContextModule, so resolving a Dao goes from Context to helper to Dao. None of the three is a
 * singleton binding; repeated helper requests get the same object only because DatabaseModule
 * caches it.
 */
package com.zalbevik.module;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.DatabaseHelper;
import com.zalbevik.database.ReadArticle;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A managed module adapter for {@link DatabaseModule}. Provides bindings for
 * {@literal @}{@link dagger.Provides} methods.
 */
public final class DatabaseModule$$ModuleAdapter extends ModuleAdapter<DatabaseModule> {
  /**
   * These are the members keys for the ten classes in the module's injects list, including
   * ReadArticleDaoHelper, whose adapter needs the ReadArticle Dao key registered below.
   */
  private static final String[] INJECTS = { "members/com.zalbevik.database.PersistedFeedDaoHelper", "members/com.zalbevik.database.ReadArticleDaoHelper", "members/com.zalbevik.ui.MainActivity", "members/com.zalbevik.adapters.ContinuousFeedAdapter", "members/com.zalbevik.ui.ArticleFragment", "members/com.zalbevik.adapters.SavedTeamsListAdapter", "members/com.zalbevik.push.TradeRumorFireBaseReceiver", "members/com.zalbevik.ui.EditFeedsFragment", "members/com.zalbevik.ui.EditFeedsActivity", "members/com.zalbevik.ui.OnBoardingActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      ContextModule.class,
  };

  public DatabaseModule$$ModuleAdapter() {
    // The flags mean not overriding, including ContextModule, not complete because Context comes
    // from outside this module, and a library module so unused bindings are allowed.
    super(DatabaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public DatabaseModule newModule() {
    return new DatabaseModule();
  }

  /**
   * Each key string must match exactly the key its users request; for example,
   * ReadArticleDaoHelper's adapter asks for
   * "com.j256.ormlite.dao.Dao<com.zalbevik.database.ReadArticle, java.lang.Integer>", with a space
   * after the comma.
   */
  @Override public void getBindings(BindingsGroup map, DatabaseModule module) {
    map.contributeProvidesBinding("com.zalbevik.database.DatabaseHelper", new ProvidesDatabaseHelperProvidesAdapter(module));
    map.contributeProvidesBinding("com.j256.ormlite.dao.Dao<com.zalbevik.database.AppFeed, java.lang.Integer>", new ProvidesPersistedFeedDaoProvidesAdapter(module));
    map.contributeProvidesBinding("com.j256.ormlite.dao.Dao<com.zalbevik.database.ReadArticle, java.lang.Integer>", new ProvidesReadArticleDaoProvidesAdapter(module));
  }

  /**
   * A {@code Binding<com.zalbevik.database.DatabaseHelper>} which was generated
   * from {@link com.zalbevik.module.DatabaseModule#providesDatabaseHelper(android.content.Context)}.
   */
  public static final class ProvidesDatabaseHelperProvidesAdapter extends ProvidesBinding<DatabaseHelper>
      implements Provider<DatabaseHelper> {
    private final DatabaseModule module;
    private Binding<Context> context;

    public ProvidesDatabaseHelperProvidesAdapter(DatabaseModule module) {
      // false means this is not a singleton binding, so each get calls providesDatabaseHelper, and
      // the module's own field is what keeps a single helper.
      super("com.zalbevik.database.DatabaseHelper", false, "com.zalbevik.module.DatabaseModule", "providesDatabaseHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", DatabaseModule.class, ProvidesDatabaseHelperProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    /**
     * context.get() is resolved on every call, but the module ignores the Context once the first
     * helper exists.
     */
    @Override public DatabaseHelper get() {
      return module.providesDatabaseHelper(context.get());
    }
  }

  /**
   * A {@code Binding<com.j256.ormlite.dao.Dao<com.zalbevik.database.AppFeed, java.lang.Integer>>} which was generated
   * from {@link com.zalbevik.module.DatabaseModule#providesPersistedFeedDao(com.zalbevik.database.DatabaseHelper)}.
   */
  public static final class ProvidesPersistedFeedDaoProvidesAdapter extends ProvidesBinding<Dao<AppFeed, Integer>>
      implements Provider<Dao<AppFeed, Integer>> {
    private final DatabaseModule module;
    private Binding<DatabaseHelper> helper;

    public ProvidesPersistedFeedDaoProvidesAdapter(DatabaseModule module) {
      super("com.j256.ormlite.dao.Dao<com.zalbevik.database.AppFeed, java.lang.Integer>", false, "com.zalbevik.module.DatabaseModule", "providesPersistedFeedDao");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Requests the DatabaseHelper binding, which the linker resolves to
     * ProvidesDatabaseHelperProvidesAdapter in this same module.
     */
    @Override public void attach(Linker linker) {
      helper = (Binding<DatabaseHelper>) linker.requestBinding("com.zalbevik.database.DatabaseHelper", DatabaseModule.class, ProvidesPersistedFeedDaoProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(helper);
    }

    /**
     * Each call fetches the helper and asks it for its feed Dao; this binding does not cache the
     * Dao itself.
     */
    @Override public Dao<AppFeed, Integer> get() {
      return module.providesPersistedFeedDao(helper.get());
    }
  }

  /**
   * A {@code Binding<com.j256.ormlite.dao.Dao<com.zalbevik.database.ReadArticle, java.lang.Integer>>} which was generated
   * from {@link com.zalbevik.module.DatabaseModule#providesReadArticleDao(com.zalbevik.database.DatabaseHelper)}.
   */
  public static final class ProvidesReadArticleDaoProvidesAdapter extends ProvidesBinding<Dao<ReadArticle, Integer>>
      implements Provider<Dao<ReadArticle, Integer>> {
    private final DatabaseModule module;
    private Binding<DatabaseHelper> helper;

    public ProvidesReadArticleDaoProvidesAdapter(DatabaseModule module) {
      super("com.j256.ormlite.dao.Dao<com.zalbevik.database.ReadArticle, java.lang.Integer>", false, "com.zalbevik.module.DatabaseModule", "providesReadArticleDao");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      helper = (Binding<DatabaseHelper>) linker.requestBinding("com.zalbevik.database.DatabaseHelper", DatabaseModule.class, ProvidesReadArticleDaoProvidesAdapter.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(helper);
    }

    /**
     * This follows the same chain as the AppFeed Dao: Context, then the module's cached helper,
     * then that helper's ReadArticle Dao.
     */
    @Override public Dao<ReadArticle, Integer> get() {
      return module.providesReadArticleDao(helper.get());
    }
  }
}
