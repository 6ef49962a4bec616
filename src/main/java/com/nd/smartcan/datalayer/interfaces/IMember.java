/*
 * Describes a member's login state, sequence value and id.
 */
package com.nd.smartcan.datalayer.interfaces;

public interface IMember {
    public boolean isLogin() ;
    public String memberSeq() ;
    public String getId();
}
