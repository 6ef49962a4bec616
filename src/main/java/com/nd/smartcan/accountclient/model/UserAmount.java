/*
 * Holds the user_amount count from a JSON body. Because the field is a primitive int, NON_NULL
 * never omits it, and it reads 0 when the key is absent.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class UserAmount {

	@JsonProperty("user_amount")
	private int userAmount;
	
	@JsonProperty("user_amount")
	public int getUserAmount() {
		return userAmount;
	}
	@JsonProperty("user_amount")
	public void setUserAmount(int userAmount) {
		this.userAmount = userAmount;
	}
}
