/*
 * A node in the three-level supply-and-demand product tree. Each node has a name, id and code that
 * can be set, and holds child nodes of the same type.
 */
package cyronor.tenx_steel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求品种：三级树，id 作为品种 id，code 用于查询属性模板
 */
public class ProductTypeName {
    private String id;
    private String name;
    private String code;
    /**
     * The list starts empty rather than null, so a leaf can be iterated at once. There is no
     * setter; getChildren returns this same list, so callers add children to it directly.
     */
    private List<ProductTypeName> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ProductTypeName> getChildren() {
        return children;
    }
}
