/*
 * Serializable type holding only a nested WaMarkerBo with no fields.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class WaMarkerBean implements Serializable {
    public static class WaMarkerBo implements Serializable {
    }
}
