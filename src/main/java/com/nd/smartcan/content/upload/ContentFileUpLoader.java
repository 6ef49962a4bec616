/*
 * Declares a class implementing IFileUpLoader with no members of its own.
 */
package com.nd.smartcan.content.upload;

import com.nd.smartcan.datatransfer.upload.IFileUpLoader;

public class ContentFileUpLoader implements IFileUpLoader
{
}
