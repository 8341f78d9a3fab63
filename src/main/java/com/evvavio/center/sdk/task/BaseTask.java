/*
 * Task contract: start() launches the work and end() closes it.
 */
package com.evvavio.center.sdk.task;

public interface BaseTask {
	
	void start();
	
	void end();
	
}
