/*
 * Forwards personal-info calls to the network API of the shared AppClient instance. One loads the
 * profile for the current session status and the other saves an edited profile, both returned as
 * RxJava Observables of BaseEntry wrappers.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import rx.Observable;

public class PersonalInfoApi {

    public static Observable<BaseEntry<PersonalInfo>> getPersonalInfo() {

        // The status is read from the AssistSession singleton at call time and sent with the
        // request.
        return AppClient.INSTANCE.getNetApi().getPersonalInfoForSpecial(AssistSession.getInstance().getStatus());

    }

    public static Observable<BaseEntry> updatePersonalInfo(EditPersonalInfo info) {

        return AppClient.INSTANCE.getNetApi().savePersonalInfo(info);

    }
}
