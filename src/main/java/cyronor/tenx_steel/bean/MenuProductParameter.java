/*
 * Serializable holder for the parameters tied to a clicked menu entry: a type, several Integer
 * flags, a pid, an isPrice string and a node id. The Integer fields are boxed, so each is null
 * until set, while type can only be set through an int setter.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;

/**
 * @Title: MenuProductParameter
 * @Description: 涉及到点击条目参数
 */

public class MenuProductParameter implements Serializable {
    // 参数类型
    private Integer type;
    // 产地
    private Integer notOrigin;
    // 纹理
    private Integer notTexture;
    // 味道
    private Integer tasteFlag;
    /**
     * pid and isPrice are strings, so isPrice is compared as text, not as a boolean.
     */
    private String pid;
    private String isPrice;
    // 市场
    private Integer notMarket;
    // 纹理标识
    private Integer textureFlag;
    // 节点id
    private String nodeld;

    public Integer getNotMarket() {
        return notMarket;
    }

    /**
     * Accepts null, which clears the flag back to unset.
     */
    public void setNotMarket(Integer notMarket) {
        this.notMarket = notMarket;
    }

    public Integer getTextureFlag() {
        return textureFlag;
    }

    public void setTextureFlag(Integer textureFlag) {
        this.textureFlag = textureFlag;
    }

    /**
     * Returns null before setType is called. Assigning that to an int throws NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    /**
     * Takes a primitive int that is boxed on assignment, so this setter cannot put type back to
     * null.
     */
    public void setType(int type) {
        this.type = type;
    }

    public Integer getNotOrigin() {
        return notOrigin;
    }

    public void setNotOrigin(Integer notOrigin) {
        this.notOrigin = notOrigin;
    }

    public Integer getNotTexture() {
        return notTexture;
    }

    public void setNotTexture(Integer notTexture) {
        this.notTexture = notTexture;
    }

    public Integer getTasteFlag() {
        return tasteFlag;
    }

    public void setTasteFlag(Integer tasteFlag) {
        this.tasteFlag = tasteFlag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getIsPrice() {
        return isPrice;
    }

    public void setIsPrice(String isPrice) {
        this.isPrice = isPrice;
    }

    public String getNodeld() {
        return nodeld;
    }

    /**
     * nodeld keeps its name as it stands and is stored unchanged.
     */
    public void setNodeld(String nodeld) {
        this.nodeld = nodeld;
    }

    /**
     * Prints type, the three flags, pid, isPrice and nodeld. notMarket and textureFlag do not
     * appear in the output.
     */
    @Override
    public String toString() {
        return "MenuProductParameter{" +
                "type=" + type +
                ", notOrigin=" + notOrigin +
                ", notTexture=" + notTexture +
                ", tasteFlag=" + tasteFlag +
                ", pid='" + pid + '\'' +
                ", isPrice='" + isPrice + '\'' +
                ", nodeld='" + nodeld + '\'' +
                '}';
    }
}
