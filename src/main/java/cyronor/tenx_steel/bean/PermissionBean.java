/*
 * Holds one row of the permission timetable and can be changed through setters. Every value is a
 * display string, and nothing here checks or parses dates or durations.
 */
package cyronor.tenx_steel.bean;

/**
 * 权限时间表的一项：权限名称、VIP 剩余时间、截止日期、累计时长
 */
public class PermissionBean {
    private String name;
    private String content;
    /**
     * The deadline is stored as text, not as a date, so nothing here compares or sorts it.
     */
    private String deadline;
    private String cumulativeDuration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getCumulativeDuration() {
        return cumulativeDuration;
    }

    public void setCumulativeDuration(String cumulativeDuration) {
        this.cumulativeDuration = cumulativeDuration;
    }
}
