/*
 * Serializable type with no fields; every instance carries no state.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class ShopInfo implements Serializable {
}
