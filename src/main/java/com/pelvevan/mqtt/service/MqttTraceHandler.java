/*
 * Declares tracing callbacks taking a tag and message, plus an exception.
 */
package com.pelvevan.mqtt.service;

interface MqttTraceHandler {
	public void traceError(String tag, String message);

	public void traceDebug(String tag, String message);

	void traceException(String tag, String message, Exception e);
}
