/*
 * Keeps search history as JSON string lists in the "search" SharedPreferences file, with one key
 * per search page. The single shared instance remembers whichever list the last getSearchList call
 * produced, and saveSearch only changes that list in memory. A page therefore calls getSearchList,
 * then saveSearch, then saveFile with the list to persist it.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.application.MyApplication;

/**
 * 搜索历史：每个搜索页在自己的 key 下保存一份列表。getSearchList 读出的列表就是 saveSearch
 * 添加记录的列表，页面再用 saveFile 把它存回自己的 key。
 */
public class SerachUtils {

    private static SerachUtils instance;

    private List<String> searchList = new ArrayList<>();

    public static synchronized SerachUtils getInstance() {
        if (instance == null) {
            instance = new SerachUtils();
        }
        return instance;
    }

    public List<String> getSearchList(String key) {
        String saved = preferences().getString(key, "");
        // An unsaved key reads as an empty string and yields a fresh empty list without parsing.
        searchList = saved.isEmpty() ? new ArrayList<String>()
                : new Gson().<List<String>>fromJson(saved, new TypeToken<List<String>>() {
        }.getType());
        return searchList;
    }

    /**
     * 把这次搜索的关键字放到最近读出的历史列表最前面
     */
    public void saveSearch(String text) {
        searchList.add(0, text);
    }

    public void saveFile(List<String> list, String key) {
        preferences().edit().putString(key, new Gson().toJson(list)).apply();
    }

    public void clear(String key) {
        preferences().edit().remove(key).apply();
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("search", Context.MODE_PRIVATE);
    }
}
