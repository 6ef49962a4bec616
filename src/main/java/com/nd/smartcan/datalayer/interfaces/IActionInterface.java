/*
 * Runs an action, with or without a map of named arguments, returning an untyped result.
 */
package com.nd.smartcan.datalayer.interfaces;

import java.util.Map;

public interface IActionInterface {

    public abstract Object doAction();
    public abstract Object doAction(Map<String, Object> obj);

}
