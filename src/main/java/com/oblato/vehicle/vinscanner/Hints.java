/*
 * Mutable scan options handed to readers. reset clears the stop flag and the asterisk counters but
 * leaves rowOffset, showDebugging and forwardOnly unchanged.
 */
package com.oblato.vehicle.vinscanner;

public class Hints {
	
	public int rowOffset;
	
	// If true, stop scanning further rows
	public boolean shouldStop;
	
	public boolean showDebugging;
	
	public int asteriskStart;
	
	public int asteriskCycle;
	
	public boolean forwardOnly;
	
	public Hints() {
		this.reset();
	}
	
	public void reset() {
		this.shouldStop = false;
		this.asteriskCycle = 0;
		this.asteriskStart = 0;
	}
	
}
