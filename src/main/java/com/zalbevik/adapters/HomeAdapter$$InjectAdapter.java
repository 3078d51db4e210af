/*
 * Dagger binding that fills HomeAdapter's injected field: attach resolves one binding for
 * RatingUtil and one for PagerAdapter's members, getDependencies reports both as member-injection
 * dependencies, and injectMembers sets mRatingUtil and then passes the object to the supertype
 * binding. attach must run before injectMembers, because both bindings stay null until then.
 */
package com.zalbevik.adapters;

import androidx.viewpager.widget.PagerAdapter;

import com.zalbevik.utils.RatingUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.zalbevik.adapters.HomeAdapter}.
 */
public final class HomeAdapter$$InjectAdapter extends Binding<HomeAdapter> implements MembersInjector<HomeAdapter> {
  private Binding<RatingUtil> mRatingUtil;

  private Binding<PagerAdapter> supertype;

  public HomeAdapter$$InjectAdapter() {
    super(null, "members/com.zalbevik.adapters.HomeAdapter", false, HomeAdapter.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mRatingUtil = (Binding<RatingUtil>) linker.requestBinding("com.zalbevik.utils.RatingUtil", HomeAdapter.class, HomeAdapter$$InjectAdapter.class.getClassLoader());
    // The supertype is requested by its members key, so PagerAdapter's own injected members are
    // filled after HomeAdapter's field.
    supertype = (Binding<PagerAdapter>) linker.requestBinding("members/androidx.viewpager.widget.PagerAdapter", HomeAdapter.class, HomeAdapter$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRatingUtil);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(HomeAdapter object) {
    object.mRatingUtil = mRatingUtil.get();
    supertype.injectMembers(object);
  }

}
