/*
 * Holds one Validator, given at construction, that checks a token and answers later through an
 * Observable of Boolean.
 */
package com.nd.android.lesson.service;

import rx.Observable;

public class ValidatorHolder {

    Validator validator;

    public ValidatorHolder(Validator validator) {
        this.validator = validator;
    }

    public Validator getValidator() {
        return validator;
    }

    public interface Validator {
        Observable<Boolean> validate(String token);
    }

}
