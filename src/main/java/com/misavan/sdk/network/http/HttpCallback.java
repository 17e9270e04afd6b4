/*
 * Receives the outcome of an ApiParams request on the main thread.
 */
package com.misavan.sdk.network.http;

import java.io.IOException;

public interface HttpCallback {
    void onSuccess(HttpResult result);

    void onFailure(IOException e);
}
