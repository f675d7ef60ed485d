// Stand-in for AigeStudio DatePicker's DPTManager (not served by the Maven registry): holds the
// theme every DatePicker uses.
package cn.aigestudio.datepicker.bizs.themes;

public final class DPTManager {

    private static final DPTManager INSTANCE = new DPTManager();

    private DPTheme theme = new PlainTheme();

    private DPTManager() {
    }

    public static DPTManager getInstance() {
        return INSTANCE;
    }

    /** Sets the theme; pickers use it from the next time they draw a month. */
    public void initCalendar(DPTheme theme) {
        this.theme = theme;
    }

    public DPTheme getTheme() {
        return theme;
    }

    /** The theme until initCalendar is called: dark text on white, grey marks. */
    private static final class PlainTheme extends DPTheme {
        @Override public int colorBG() { return 0xFFFFFFFF; }
        @Override public int colorBGCircle() { return 0xFF666666; }
        @Override public int colorTitleBG() { return 0xFFF5F5F5; }
        @Override public int colorTitle() { return 0xFF333333; }
        @Override public int colorToday() { return 0x33000000; }
        @Override public int colorG() { return 0xFF333333; }
        @Override public int colorF() { return 0xFFFFFFFF; }
        @Override public int colorWeekend() { return 0xFFCC3333; }
        @Override public int colorHoliday() { return 0x00000000; }
    }
}
