/*
 * Carries one secretKey string, stored and returned unchanged by its setter and getter.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class SecretKeyInfo implements Serializable {
    private String secretKey;
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
}
