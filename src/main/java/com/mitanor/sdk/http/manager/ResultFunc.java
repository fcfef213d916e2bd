/*
 * Unwraps each server reply for DataManager. An APIException thrown inside map ends the Observable
 * and reaches the subscriber's onError; with code 1 the data is returned even when null.
 */
package com.mitanor.sdk.http.manager;

import com.mitanor.sdk.http.model.APIException;
import com.mitanor.sdk.http.response.Response;

import rx.functions.Func1;

/**
 * 用来统一处理code不等于1的异常，并返回data
 */
class ResultFunc<T> implements Func1<Response<T>, T> {

    @Override
    public T call(Response<T> response) {

		if(response.getCode() != 1) {
            throw new APIException( response.getCode(), response.getMsg());
        }

        return response.getData();
    }
}
