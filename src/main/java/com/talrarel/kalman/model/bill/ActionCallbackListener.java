/*
 * Receives either a typed result or an error code with description.
 */
package com.talrarel.kalman.model.bill;

public interface ActionCallbackListener<T> {
    void onSuccess(T t);

    void onFailure(int code, String desc);
}
