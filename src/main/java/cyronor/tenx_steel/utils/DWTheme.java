/*
 * Supplies fixed colours for the date picker by overriding each DPTheme colour hook with a
 * constant ARGB int. Several hooks return the same value, so changing one leaves the others
 * unchanged.
 */
package cyronor.tenx_steel.utils;

import cn.aigestudio.datepicker.bizs.themes.DPTheme;

public class DWTheme extends DPTheme {

    @Override
    public int colorBG() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorBGCircle() {
        return 0x44000000;
    }

    @Override
    public int colorTitleBG() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorTitle() {
        return 0xEE333333;
    }

    @Override
    public int colorToday() {
        return 0x44000000;
    }

    @Override
    public int colorG() {
        return 0xEE333333;
    }

    @Override
    public int colorF() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorWeekend() {
        return 0xEE333333;
    }

    /**
     * Uses the only half-transparent tinted value in this theme.
     */
    @Override
    public int colorHoliday() {
        return 0x80FED6D6;
    }
}
