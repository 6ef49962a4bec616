/*
 * Contract for converting objects to JSON text and back.
 */
package com.nd.smartcan.core.restful;

public interface IJsonConverter {

	String toJson(Object obj);

	Object toObject(String json);
}
