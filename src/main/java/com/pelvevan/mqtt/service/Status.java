package com.pelvevan.mqtt.service;

/**
 * Represents the status of an operation
 *
 */
public enum Status {
	/**
	 * An operation completed successfully
	 */
	OK,
	/**
	 * An operation completed unsuccessfully
	 */
	ERROR,
	/**
	 * Third outcome, distinct from both OK and ERROR.
	 */
	NO_RESULT
}
