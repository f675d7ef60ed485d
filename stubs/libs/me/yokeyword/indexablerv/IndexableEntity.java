// Stand-in for IndexableRecyclerView's IndexableEntity (not served by the Maven registry): an item
// that IndexableAdapter files under an index letter taken from getFieldIndexBy().
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is indexed and sorted by (e.g. its name). */
    String getFieldIndexBy();

    /** Part of the entity contract; this stand-in never calls it. */
    void setFieldIndexBy(String indexField);

    /**
     * Given the spelled-out form of getFieldIndexBy() at each setDatas/notifyDataSetChanged.
     * There is no pinyin conversion here, so that is the getFieldIndexBy() text itself.
     */
    void setFieldPinyinIndexBy(String pinyin);
}
