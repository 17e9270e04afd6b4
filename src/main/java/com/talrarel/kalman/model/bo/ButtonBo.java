package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class ButtonBo implements Serializable {
}
