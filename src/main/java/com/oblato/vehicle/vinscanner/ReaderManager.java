/*
 * Process-wide registry of readers in one eagerly created instance, split into enabled and
 * disabled lists. addReader appends without a duplicate check, and getReaders returns a read-only
 * view of the live enabled list.
 */
package com.oblato.vehicle.vinscanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderManager {

	private static final ReaderManager instance = new ReaderManager();
	
	private List<Reader> readerList;
	private List<Reader> disabledReaderList;
	
	private ReaderManager() {
		this.readerList = new ArrayList<Reader>();
		this.disabledReaderList = new ArrayList<Reader>();
	}
	
	public static ReaderManager getInstance() {
		return instance;
	}
	
	public void addReader(Reader reader) {
		this.readerList.add(reader);
	}
	
	public List<Reader> getReaders() {
		return Collections.unmodifiableList(this.readerList);
	}
	
	/**
	 * Enabling removes one disabled entry and adds the reader only if absent; disabling removes
	 * one enabled entry and appends to the disabled list on every call.
	 */
	public void setEnabled(Reader reader, boolean value) {
		if (value) {
			this.disabledReaderList.remove(reader);
			if (!this.readerList.contains(reader)) {
				this.readerList.add(reader);
			}
		} else {
			this.readerList.remove(reader);
			this.disabledReaderList.add(reader);
		}
	}
	
	public boolean isEnabled(Reader reader) {
		return this.readerList.contains(reader);
	}
	
}
