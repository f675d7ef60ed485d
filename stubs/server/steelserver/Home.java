package steelserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Stand-in for the app's backend: the logged-in user's home channels (API.md 1.5 #46, #47).
 *
 * The channels are the product menus of the seed's "prices" key (their menuName, in seed order);
 * "综合" is not one of them (the app always shows it first). An account that has saved nothing
 * gets the seed's "home"."defaultChannels" (a comma list).
 *
 * GET  /v1/menu/selectUserMenu    {selected, unselected}: comma lists of channel names; selected in
 *                                 the user's order, unselected = the other channels in menu order.
 * POST /v1/menu/updateUserMenu    selected (a comma list; "" = none): every name must be a channel;
 *                                 stored for the account. unselected is computed, not taken.
 * Both need a logged-in token (401 "请先登录").
 */
final class Home {

    private final SteelServer server;
    private final List<String> channels = new ArrayList<String>();
    private final List<String> defaults;
    /** tel → the channels the account selected, in order */
    private final Map<String, List<String>> selectedByTel = new HashMap<String, List<String>>();

    Home(SteelServer server) {
        this.server = server;
        JsonObject seed = server.seedObject();
        if (seed.has("prices") && seed.getAsJsonObject("prices").has("menus")) {
            for (JsonElement e : seed.getAsJsonObject("prices").getAsJsonArray("menus")) {
                channels.add(e.getAsJsonObject().get("menuName").getAsString());
            }
        }
        String def = seed.has("home") ? seed.getAsJsonObject("home").get("defaultChannels").getAsString() : "";
        defaults = names(def);
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/menu/selectUserMenu", this::selectUserMenu);
        s.route("POST", "/v1/menu/updateUserMenu", this::updateUserMenu);
    }

    private synchronized Reply selectUserMenu(Request r) {
        String tel = requireLogin(r);
        List<String> selected = selectedByTel.containsKey(tel) ? selectedByTel.get(tel) : defaults;
        return Reply.ok(menu(selected));
    }

    private synchronized Reply updateUserMenu(Request r) {
        String tel = requireLogin(r);
        List<String> selected = names(r.text("selected"));
        for (String name : selected) {
            if (!channels.contains(name)) {
                return Reply.error(400, "频道不存在：" + name);
            }
        }
        selectedByTel.put(tel, selected);
        return Reply.ok("保存成功", menu(selected));
    }

    /** The channels an account has selected (the defaults if it saved none), or null for an unknown tel. */
    synchronized List<String> selectedChannels(String tel) {
        return new ArrayList<String>(selectedByTel.containsKey(tel) ? selectedByTel.get(tel) : defaults);
    }

    private JsonObject menu(List<String> selected) {
        List<String> unselected = new ArrayList<String>();
        for (String c : channels) {
            if (!selected.contains(c)) {
                unselected.add(c);
            }
        }
        JsonObject menu = new JsonObject();
        menu.addProperty("selected", String.join(",", selected));
        menu.addProperty("unselected", String.join(",", unselected));
        return menu;
    }

    /** The distinct non-blank names of a comma list, spaces removed, in order. */
    private static List<String> names(String csv) {
        Set<String> set = new LinkedHashSet<String>();
        for (String s : csv.replace(" ", "").split(",")) {
            if (!s.isEmpty()) {
                set.add(s);
            }
        }
        return new ArrayList<String>(set);
    }

    private String requireLogin(Request r) {
        String tel = server.telForToken(r.token());
        if (tel == null) {
            throw Reply.fail(401, "请先登录");
        }
        return tel;
    }
}
