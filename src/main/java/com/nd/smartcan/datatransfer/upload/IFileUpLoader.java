/*
 * Marker type for the upload component returned by the listener.
 */
package com.nd.smartcan.datatransfer.upload;

public interface IFileUpLoader {

}
