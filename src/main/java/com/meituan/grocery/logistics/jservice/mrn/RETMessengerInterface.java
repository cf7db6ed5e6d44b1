/*
 * Declares a topic-and-attributes messaging contract: MessageListener objects are added and
 * removed, and sendMessage takes the same topic and map shape that onMessage receives.
 */
package com.meituan.grocery.logistics.jservice.mrn;

import java.util.Map;

public interface RETMessengerInterface {

	String RET_MESSENGER_INTERFACE = "ret-messenger-interface";

	void addListener(
		final MessageListener listener
	);
	void removeListener(
		final MessageListener listener
	);
	void sendMessage(
		final String topic,
		final Map<String, Object> attrs
	);
	interface MessageListener {
		void onMessage(
			final String topic,
			final Map<String, Object> attrs
		);
	}
}
