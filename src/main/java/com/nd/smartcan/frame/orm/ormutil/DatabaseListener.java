package com.nd.smartcan.frame.orm.ormutil;

/**
 * Interface which receives database events.
 */
public interface DatabaseListener
{

	/**
	 * Called if success upgrade databases tables structure.
	 * @param newVersion new database version number
	 */
	public void onUpgradeSuccess(int newVersion);

	/**
	 * Called if failed upgrade databases tables structure.
	 * @param failedVersion new database version number
	 */
	public void onUpgradeFailed(int failedVersion);
}
