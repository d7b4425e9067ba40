/*
 * Holds the ScanQueue that getInstance returns, created when this class is first loaded.
 */
package com.cyroza.engine.security;

class ScanQueueHolder {
	final static ScanQueue instance = new ScanQueue();
}
