// Stand-in for JD Kepler: extra parameters of a JD page opening (none used here).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
