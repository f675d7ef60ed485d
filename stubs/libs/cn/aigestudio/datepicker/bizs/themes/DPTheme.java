// Stand-in for AigeStudio DatePicker's DPTheme (not served by the Maven registry): the colours a
// DatePicker is drawn with (ARGB ints).
package cn.aigestudio.datepicker.bizs.themes;

public abstract class DPTheme {

    /** Background of the picker. */
    public abstract int colorBG();

    /** Circle behind a picked day. */
    public abstract int colorBGCircle();

    /** Background of the title bar (month title and arrows). */
    public abstract int colorTitleBG();

    /** Text of the title bar and of the week-day names. */
    public abstract int colorTitle();

    /** Circle behind today's date. */
    public abstract int colorToday();

    /** Day numbers on Monday to Friday. */
    public abstract int colorG();

    /** Day number of a picked day, drawn on the colorBGCircle circle. */
    public abstract int colorF();

    /** Day numbers on Saturday and Sunday. */
    public abstract int colorWeekend();

    /** Background of the Saturday and Sunday columns (the rest days; there is no holiday calendar). */
    public abstract int colorHoliday();
}
