/*
 * Supplies ArticleFragment instances to a Dagger object graph and fills the fragment's four
 * injected fields. attach looks up one binding per dependency by key through the Linker.
 * getDependencies reports all five bindings as member-injection dependencies. injectMembers copies
 * each binding's value into the matching fragment field and then lets the Fragment supertype
 * binding inject its own members. get() builds a new fragment and runs the same injection, so
 * attach must have run before get or injectMembers, because the binding fields stay null until
 * then.
 */
package com.zalbevik.ui;

import androidx.fragment.app.Fragment;

import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.database.ReadArticleDaoHelper;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.utils.Preferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ArticleFragment$$InjectAdapter extends Binding<ArticleFragment> implements Provider<ArticleFragment>, MembersInjector<ArticleFragment> {
    private Binding<ReadArticleDaoHelper> mReadArticleDaoHelper;
    private Binding<NetworkClient> mNetworkClient;
    private Binding<PersistedFeedDaoHelper> mPersistedFeedDaoHelper;
    private Binding<Preferences> mPreferences;
    private Binding<Fragment> supertype;

    public ArticleFragment$$InjectAdapter() {
        // Registers under both the plain class key and the "members/" key, so the graph can use
        // this adapter to create a fragment or to inject one that already exists.
        super("com.zalbevik.ui.ArticleFragment", "members/com.zalbevik.ui.ArticleFragment", false, ArticleFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        mReadArticleDaoHelper = (Binding<ReadArticleDaoHelper>) linker.requestBinding("com.zalbevik.database.ReadArticleDaoHelper", ArticleFragment.class, getClass().getClassLoader());
        mNetworkClient = (Binding<NetworkClient>) linker.requestBinding("com.zalbevik.network.NetworkClient", ArticleFragment.class, getClass().getClassLoader());
        mPersistedFeedDaoHelper = (Binding<PersistedFeedDaoHelper>) linker.requestBinding("com.zalbevik.database.PersistedFeedDaoHelper", ArticleFragment.class, getClass().getClassLoader());
        mPreferences = (Binding<Preferences>) linker.requestBinding("com.zalbevik.utils.Preferences", ArticleFragment.class, getClass().getClassLoader());
        // The supertype is requested by its members key with two extra flags, unlike the four
        // dependency lookups above.
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", ArticleFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mReadArticleDaoHelper);
        injectMembersBindings.add(mNetworkClient);
        injectMembersBindings.add(mPersistedFeedDaoHelper);
        injectMembersBindings.add(mPreferences);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ArticleFragment get() {
        // A fragment created here gets its fields filled before it is returned, so callers never
        // see it half-injected.
        ArticleFragment result = new ArticleFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ArticleFragment object) {
        object.mReadArticleDaoHelper = mReadArticleDaoHelper.get();
        object.mNetworkClient = mNetworkClient.get();
        object.mPersistedFeedDaoHelper = mPersistedFeedDaoHelper.get();
        object.mPreferences = mPreferences.get();
        // The subclass fields are assigned first; the Fragment supertype's members are injected
        // last.
        supertype.injectMembers(object);
    }
}
