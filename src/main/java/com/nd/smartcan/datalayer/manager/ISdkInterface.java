package com.nd.smartcan.datalayer.manager;

/**
 * SDKManager interface.
 */
public interface ISdkInterface {
}
