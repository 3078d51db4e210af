/*
 * Supplies one shared NetworkClient to the graph and allows member injection into NetworkClient
 * itself.
 */
package com.zalbevik.module;

import com.zalbevik.network.NetworkClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
	injects = {
		NetworkClient.class
	}
)
public class ClientModule {

	@Provides
	@Singleton
	NetworkClient providesNetworkClient() {
		return new NetworkClient();
	}
}
