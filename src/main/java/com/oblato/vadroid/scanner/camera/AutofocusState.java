/*
 * Three autofocus phases, declared in order: initializing, working, ready.
 */
package com.oblato.vadroid.scanner.camera;

public enum AutofocusState {
	
	INITIALIZING, //0 
	WORKING, 	  //1
	READY		  //2
}
