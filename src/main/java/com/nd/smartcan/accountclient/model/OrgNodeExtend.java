/*
 * Holds a node id, its organization id and a path string, with no JSON mapping. The constructor
 * takes its arguments in the order nodeId, orgId, path, while the fields are declared as nodeId,
 * path, orgId. The no-argument constructor leaves both ids at 0 and path null.
 */
package com.nd.smartcan.accountclient.model;

public final class OrgNodeExtend {
	
	public OrgNodeExtend(long nodeId, long orgId, String path) {
		super();
		this.nodeId = nodeId;
		this.path = path;
		this.orgId = orgId;
	}
	
	public OrgNodeExtend() {
		super();
	}
	
	private long nodeId;
	private String path;
	private long orgId;
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * @return the orgId
	 */
	public long getOrgId() {
		return orgId;
	}
	/**
	 * @param orgId the orgId to set
	 */
	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}
	/**
	 * @return the nodeId
	 */
	public long getNodeId() {
		return nodeId;
	}
	/**
	 * @param nodeId the nodeId to set
	 */
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}
	
}
