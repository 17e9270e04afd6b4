/*
 * Holds four values, doopId, nAuthMajorSn, sTmpString and nWavCode, each behind a plain getter and
 * setter.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class TelsaLinInfo implements Serializable {
    private int doopId;
    private long nAuthMajorSn;
    private String sTmpString;
    private int nWavCode;
    public int getDoopId() { return doopId; }
    public void setDoopId(int doopId) { this.doopId = doopId; }
    /**
     * nAuthMajorSn is a long while the other two numbers are ints; the accessor names keep the
     * lowercase first letter, as in getnAuthMajorSn.
     */
    public long getnAuthMajorSn() { return nAuthMajorSn; }
    public void setnAuthMajorSn(long nAuthMajorSn) { this.nAuthMajorSn = nAuthMajorSn; }
    public String getsTmpString() { return sTmpString; }
    public void setsTmpString(String sTmpString) { this.sTmpString = sTmpString; }
    public int getnWavCode() { return nWavCode; }
    public void setnWavCode(int nWavCode) { this.nWavCode = nWavCode; }
}
