package com.selbelia.armlet.pages.newpage;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.view.ExtendedWheelDialog;

/**
 * Adds ("do"="add") or edits ("do"="edit", "tabledata") a heart-rate mark, a type 2 row: the rate
 * in BPM with title, memo, emotion and photos as on the temperature mark.
 */
public class NewHeartRateEditActivity extends NewMarkDataEditActivity {

    @Override
    protected int type() {
        return 2;
    }

    @Override
    protected int valueHint() {
        return R.string.heart_cannot_null;
    }

    /** 60 to 200 BPM */
    @Override
    protected String[] wheelValues() {
        String[] values = new String[141];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(60 + i);
        }
        return values;
    }

    @Override
    protected ExtendedWheelDialog.DialogType wheelType() {
        return ExtendedWheelDialog.DialogType.Heart;
    }

    @Override
    protected String valueText(TableData data) {
        return String.valueOf(data.getHeart());
    }

    @Override
    protected void putValue(TableData data, String text) {
        data.setHeart(Integer.parseInt(text));
    }
}
