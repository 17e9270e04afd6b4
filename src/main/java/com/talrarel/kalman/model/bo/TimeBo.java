/*
 * Picker item that pairs a displayed title with a separate time value.
 */
package com.talrarel.kalman.model.bo;

import com.bigkoo.pickerview.model.IPickerViewData;

public class TimeBo implements IPickerViewData {

    private String title;
    private String timeV;

    public TimeBo(String title, String timeV) {
        super();
        this.title = title;
        this.timeV = timeV;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeV() {
        return timeV;
    }

    public void setTimeV(String timeV) {
        this.timeV = timeV;
    }

    /**
     * The picker shows only the title, so timeV is read back from the selected item through
     * getTimeV.
     */
    @Override
    public String getPickerViewText() {
        return title;
    }
}
