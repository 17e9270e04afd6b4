/*
 * Generic envelope for a server reply: an int code, a message, a result typed by T and the server
 * time.
 */
package com.talrarel.kalman.model.call;

public class ApiResponse<T> {
    private int code;
    private String message;
    private T result;
    private long serverTime;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getResult() { return result; }
    public void setResult(T result) { this.result = result; }
    public long getServerTime() { return serverTime; }
    public void setServerTime(long serverTime) { this.serverTime = serverTime; }

    /**
     * Marks the reply as failed with code -1 and a non-null empty message; result and serverTime
     * keep whatever values they had before.
     */
    public void setFailure() {
        code = -1;
        message = "";
    }
}
