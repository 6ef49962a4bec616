/*
 * Returns the pay addresses as an Observable taken straight from the shared Rx API client.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.service.api.AppClient;

public class ApiManager {
    public static rx.Observable<AddressWrapper> getAddresses() {
        return AppClient.INSTANCE.getRxApi().getPayAddresses();
    }
}
