package com.gensee.routine;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.routine.UserInfo): a user in a live room.
 */
public class UserInfo {

    private final long id;
    private final String name;
    private final boolean studentRole;

    public UserInfo(long id, String name, boolean studentRole) {
        this.id = id;
        this.name = name;
        this.studentRole = studentRole;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStudentRole() {
        return studentRole;
    }
}
