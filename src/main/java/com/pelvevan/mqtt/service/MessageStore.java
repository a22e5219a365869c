package com.pelvevan.mqtt.service;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Defines the interface for storing (and restoring) messages.
 *
 */
public interface MessageStore {
	/**
	 * Stores an arrived message
	 *
	 * @param clientHandle
	 *            the clientHandle of the sender the message arrived from
	 * @param topic
	 *            the topic on which the message arrived
	 * @param message
	 *            the message payload
	 *
	 * @return the id under which the message has been stored
	 */
	String storeArrived(String clientHandle, String topic, MqttMessage message);

	/**
	 * @return a collection of stored messages allowing iterating over the
	 *         collection and discarding retrieved messages
	 * @param clientHandle
	 *            the client for which the messages should be retrieved
	 */
	Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

	/**
	 * Discards (deletes) an arrived message
	 *
	 * @param clientHandle
	 *            the client for which the message is stored
	 * @param id
	 *            the id under which the message is stored
	 *
	 * @return true if the message was stored
	 */
	boolean discardArrived(String clientHandle, String id);

	/**
	 * Deletes all messages for a single client
	 *
	 * @param clientHandle
	 *            the client for whom to discard all messages
	 */
	void clearArrivedMessages(String clientHandle);

	/**
	 * Stored Message
	 */
	interface StoredMessage {
		/**
		 * Id under which the message is stored; the same kind of id discardArrived takes.
		 */
		String getMessageId();

		/**
		 * Client the message is stored for, as used by getAllArrivedMessages and
		 * clearArrivedMessages.
		 */
		String getClientHandle();

		/**
		 * Topic the message arrived on, kept apart from the payload.
		 */
		String getTopic();

		MqttMessage getMessage();
	}
}
