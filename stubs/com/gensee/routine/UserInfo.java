package com.gensee.routine;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.routine.UserInfo): a user in a live room.
 * The SDK hands these to the room's callbacks; no room is joined here, so none is made.
 */
public class UserInfo {

    private String name;
    private boolean studentRole;

    public String getName() {
        return name;
    }

    public boolean isStudentRole() {
        return studentRole;
    }
}
