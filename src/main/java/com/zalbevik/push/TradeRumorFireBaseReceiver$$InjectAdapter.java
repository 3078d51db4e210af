/*
 * Dagger binding that builds and fills a TradeRumorFireBaseReceiver. attach must run first: it
 * asks the Linker for bindings of the two injected fields and of the FirebaseMessagingService
 * members, each keyed by a class-name string. getDependencies reports all three as
 * member-injection dependencies and none for construction. get calls the no-argument constructor
 * and then injectMembers, which sets both fields from their bindings before passing the object to
 * the supertype binding for inherited members.
 */
package com.zalbevik.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.utils.SoundUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TradeRumorFireBaseReceiver$$InjectAdapter extends Binding<TradeRumorFireBaseReceiver> implements Provider<TradeRumorFireBaseReceiver>, MembersInjector<TradeRumorFireBaseReceiver> {
  private Binding<PersistedFeedDaoHelper> mPersistedFeedDaoHelper;
  private Binding<SoundUtil> mSoundUtil;
  private Binding<FirebaseMessagingService> supertype;

  public TradeRumorFireBaseReceiver$$InjectAdapter() {
    // The first key serves provide requests and the "members/" key serves injectMembers requests;
    // false marks the binding as not a singleton, so each get returns a new receiver.
    super("com.zalbevik.push.TradeRumorFireBaseReceiver", "members/com.zalbevik.push.TradeRumorFireBaseReceiver", false, TradeRumorFireBaseReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    mPersistedFeedDaoHelper = (Binding<PersistedFeedDaoHelper>) linker.requestBinding("com.zalbevik.database.PersistedFeedDaoHelper", TradeRumorFireBaseReceiver.class, TradeRumorFireBaseReceiver$$InjectAdapter.class.getClassLoader());
    mSoundUtil = (Binding<SoundUtil>) linker.requestBinding("com.zalbevik.utils.SoundUtil", TradeRumorFireBaseReceiver.class, TradeRumorFireBaseReceiver$$InjectAdapter.class.getClassLoader());
    // The supertype is requested by its members key with mustHaveInjections false, so a superclass
    // with no injectable members still links.
    supertype = (Binding<FirebaseMessagingService>) linker.requestBinding("members/com.google.firebase.messaging.FirebaseMessagingService", TradeRumorFireBaseReceiver.class, TradeRumorFireBaseReceiver$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mPersistedFeedDaoHelper);
    injectMembersBindings.add(mSoundUtil);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TradeRumorFireBaseReceiver get() {
    TradeRumorFireBaseReceiver result = new TradeRumorFireBaseReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TradeRumorFireBaseReceiver object) {
    object.mPersistedFeedDaoHelper = mPersistedFeedDaoHelper.get();
    object.mSoundUtil = mSoundUtil.get();
    supertype.injectMembers(object);
  }
}
