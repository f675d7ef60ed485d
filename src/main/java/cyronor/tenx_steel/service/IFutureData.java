/*
 * Declares one operation that turns a list of strings plus a type flag into a list of FutureBean
 * objects.
 */
package cyronor.tenx_steel.service;

import java.util.List;

import cyronor.tenx_steel.bean.FutureBean;

public interface IFutureData {
    /**
     * 重新排列返回数据
     */
    List<FutureBean> resetList(List<String> list, String type);
}
