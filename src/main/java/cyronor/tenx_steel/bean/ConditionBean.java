/*
 * Entity for the indexable list: the library reads getFieldIndexBy to sort and group, and writes
 * back through the two setters.
 */
package cyronor.tenx_steel.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 价格筛选条件（品名、材质、规格、产地、市场等）的一项，按名称分组索引
 */
public class ConditionBean implements IndexableEntity {
    private String conditionId;
    private String conditionName;
    private String pinyin;

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    @Override
    public String getFieldIndexBy() {
        return conditionName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // This setter overwrites conditionName itself, so the shown name and the index field are
        // always the same value.
        this.conditionName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        // The pinyin is stored but has no getter here.
        this.pinyin = pinyin;
    }
}
