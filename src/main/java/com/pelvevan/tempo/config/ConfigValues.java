/*
 * Declares configuration getters for screen orientation and the lateness bar maximum.
 */
package com.pelvevan.tempo.config;

public interface ConfigValues {

	int ScreenOrientation();

	Long MaxLatenessBarView();
	
}
