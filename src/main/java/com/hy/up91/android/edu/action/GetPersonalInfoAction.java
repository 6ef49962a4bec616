/*
 * Fetches the current user's personal info through UserManager with no parameters, so the implicit
 * constructor is enough; execute returns it unchanged as the result.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.UserManager;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetPersonalInfoAction implements Action {

    public PersonalInfo getPersonalInfo() throws Exception {
        return UserManager.getPersonalInfo();
    }

    @Override
    public Serializable execute() throws Exception {
        return getPersonalInfo();
    }
}
