/*
 * Two queue orders: FIFO serves the oldest item first, LIFO the newest.
 */
package com.nd.smartcan.appfactory.keying;

public enum QueueProcessingType {
	FIFO, LIFO
}
