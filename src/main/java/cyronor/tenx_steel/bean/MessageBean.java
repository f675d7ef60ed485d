/*
 * A message row filled from server data, with getters only. All fields are strings. Image and url
 * let a row show a picture and carry a link, and date is kept apart from showTime so lists can
 * group rows.
 */
package cyronor.tenx_steel.bean;

/**
 * 用户消息（期货提醒、活动消息、系统通知）：date 是分组日期，showTime 是行内时间，pushId 用于删除
 */
public class MessageBean {
    private String pushId;
    private String date;
    private String showTime;
    private String title;
    private String content;
    private String image;
    private String url;

    public String getPushId() {
        return pushId;
    }

    public String getDate() {
        return date;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
