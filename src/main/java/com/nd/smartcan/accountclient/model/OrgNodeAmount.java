/*
 * Holds the node_amount count from a JSON body. Because the field is a primitive int, NON_NULL
 * never omits it, and it reads 0 when the key is absent.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrgNodeAmount {

	@JsonProperty("node_amount")
	private int nodeAmount;
	
	@JsonProperty("node_amount")
	public int getNodeAmount() {
		return nodeAmount;
	}
	@JsonProperty("node_amount")
	public void setNodeAmount(int nodeAmount) {
		this.nodeAmount = nodeAmount;
	}
}
