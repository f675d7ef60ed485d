// Stand-in for AigeStudio DatePicker's DPMode (not served by the Maven registry): how taps on
// the days of a DatePicker are handled.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    /** A tap picks that one day and reports it. */
    SINGLE,
    /** A tap toggles the day's mark; a day that becomes marked is reported. */
    MULTIPLE,
    /** Days cannot be picked. */
    NONE
}
