package com.gensee.routine;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.routine.UserInfo): a user in a live room, as
 * the room's site names them to the room's callbacks.
 */
public class UserInfo {

    private String name;
    private boolean studentRole;

    public UserInfo(String name, boolean studentRole) {
        this.name = name;
        this.studentRole = studentRole;
    }

    public String getName() {
        return name;
    }

    public boolean isStudentRole() {
        return studentRole;
    }
}
