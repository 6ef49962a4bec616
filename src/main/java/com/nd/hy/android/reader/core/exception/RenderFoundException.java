/*
 * Checked exception thrown when a renderer cannot open the given document's format.
 */
package com.nd.hy.android.reader.core.exception;

/**
 * Render not found exception
 */
public class RenderFoundException extends Exception {

    public RenderFoundException() {
        super("Render not found exception. Current format document not user this render !");
    }
}
