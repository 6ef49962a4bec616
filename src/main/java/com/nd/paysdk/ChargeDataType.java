/*
 * Captures ChargeData as a Gson type token so PaySdkCore can parse charge JSON.
 */
package com.nd.paysdk;

import com.google.gson.reflect.TypeToken;
import com.nd.paysdk.model.ChargeData;

final class ChargeDataType extends TypeToken<ChargeData> {
    final PaySdkCore owner;

    ChargeDataType(PaySdkCore owner) {
        this.owner = owner;
    }
}
