/*
 * Holds one AVLA instance built with argument 0, created when this class is first loaded.
 */
package com.cyroza.engine.security;

class EngineHolder {
	final static AVLA engine = new AVLA(0);
}
