/*
 * Holds the id and title of a news item the user commented on, with getters only.
 */
package cyronor.tenx_steel.bean;

/**
 * 我的评论（user/replies）：被评论资讯的 id 和标题
 */
public class MineCommentBean {
    private String infoid;
    private String infoTitle;

    public String getInfoid() {
        return infoid;
    }

    public String getInfoTitle() {
        return infoTitle;
    }
}
