/*
 * Packs each server call's arguments into an org.json JSONObject under the field names the server
 * expects, creates a fresh AbstractOkGoRequest, and hands it the endpoint URL, the JSON text and
 * the caller's WebServiceCallBack. Results therefore arrive asynchronously through that callback
 * and never as return values. Calls made before a session exists pass an empty token. Most others
 * read the token from the shared MyApplication.map, and several fall back to the "AndroidId"
 * string in SharedPreferences when that token is blank. Each method picks requestHttpGet,
 * requestHttp or requestHttpFile, while feedback uploads build an OkGo post directly; a
 * JSONException while building a body is only printed, so nothing is sent and the callback is
 * never called.
 */
package cyronor.tenx_steel.request;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity.WebServiceCallBack;
import cyronor.tenx_steel.bean.MenuProductParameter;
import cyronor.tenx_steel.bean.form.AddBusinessForm;
import cyronor.tenx_steel.bean.form.BusinessAttributeForm;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 请求类实现
 */

public class RequestServerImpl implements IRequestServer {

    /**
     * Registration sends tel and password with an empty token. The method returns at once, and the
     * server's answer, success or error, reaches the caller only through webServiceCallBack.
     */
    @Override
    public void registerUser(Context mContext, String tel, String password, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            jsonObject.put("password", password);
            // A new AbstractOkGoRequest is built for every call, so no request state is shared
            // between methods. The empty fourth argument is the slot where the other methods pass
            // the token.
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0, "", "");
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel//v1/user/register/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口用于注册时判断手机号是否存在
     */
    @Override
    public void checkPhoneNumber(Context mContext, String tel, WebServiceCallBack webServiceCallBack) {
        // Checks whether a phone number is already registered, sending only "tel" and no token.
        // Android's JSONObject.put removes a key whose value is null, so a null tel leaves the
        // body as "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0, "", "");
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel//v1/user/check", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Password login sends the credentials together with the device and app details: push token,
     * unique code, OS type, OS version, app version and login type. All eight go in as the given
     * strings, unchecked, and no token is attached.
     */
    @Override
    public void loginByPassword(Context mContext, String tel, String password, String pushToken, String uniqueCode,
                                String osType, String osVersion, String appVersion, String type, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            jsonObject.put("password", password);
            jsonObject.put("pushToken", pushToken);
            jsonObject.put("uniqueCode", uniqueCode);
            jsonObject.put("osType", osType);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("type", type);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0, "", "");
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel//v1/user/login/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token is resolved first. The in-memory token from MyApplication.map is used, or the
     * stored "AndroidId" value when Util.isNotBlack rejects it, so the request carries a value
     * even without a login token. The same resolved value goes into the body under "token" and is
     * passed to the request object.
     */
    @Override
    public void mineInfo(Context mContext, String smallClass, String infoId, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        String token;
        try {
            // The cast runs first in the try block. A non-String stored under "token" throws
            // ClassCastException, which the JSONException catch below does not handle.
            token = (String) MyApplication.map.get("token");
            // Util.isNotBlack is negated here, so the stored AndroidId replaces the map token
            // exactly when the token fails that check.
            if (!Util.isNotBlack(token)) {
                token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
            }
            jsonObject.put("smallClass", smallClass);
            jsonObject.put("infoId", infoId);
            jsonObject.put("token", token);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0, "", token);
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/mineInfo/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Paged list of all index info. page and pageSize travel as the caller's strings, such as "1"
     * and "20", with no parsing or range check here. The token comes from MyApplication.map
     * without the AndroidId fallback.
     */
    @Override
    public void indexInfoAll(Context mContex, String page, String pageSize, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/indexInfoAll/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * There is nothing to send besides the token, so an empty string is passed as the body instead
     * of "{}".
     */
    @Override
    public void selectUserMenu(Context mContex, WebServiceCallBack webServiceCallBack) {
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/menu/selectUserMenu/", "", webServiceCallBack);
    }

    /**
     * Saves the user's menu choice as two strings, selected and unselected. Both go through
     * unchanged, and this method imposes no format on them.
     */
    @Override
    public void updateUserMenu(Context mContex, String selected, String unselected, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selected", selected);
            jsonObject.put("unselected", unselected);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/menu/updateUserMenu/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push settings are sent as four separate string flags under the keys qh, zx, dx and xt.
     * getPushSettings reads the same path back through requestHttpGet.
     */
    @Override
    public void updatePushSettings(Context mContex, String qh, String zx, String dx, String xt, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qh", qh);
            jsonObject.put("zx", zx);
            jsonObject.put("dx", dx);
            jsonObject.put("xt", xt);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/ps/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what updatePushSettings wrote, using the same path with an empty body.
     */
    @Override
    public void getPushSettings(Context mContex, WebServiceCallBack webServiceCallBack) {
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/user/ps/", "", webServiceCallBack);
    }

    /**
     * messages and getMyMessages build the same {"page": ...} body. They differ only in path:
     * message/messages here, message/user/messages in the next method.
     */
    @Override
    public void messages(Context mContex, String page, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/message/messages/", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body and token handling as messages, sent to the message/user/messages path.
     */
    @Override
    public void getMyMessages(Context mContex, String page, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/message/user/messages/", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the message classifications. saveUserMessageClassifications writes to the same path
     * with an "ids" field, and clearUserMessageClassifications uses a separate clear path.
     */
    @Override
    public void getUserMessageClassifications(Context mContex, WebServiceCallBack webServiceCallBack) {
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/message/classifications/", "", webServiceCallBack);
    }


    /**
     * ids is sent as one JSON string value, not as a JSON array, so any list structure inside it
     * is up to the caller.
     */
    @Override
    public void saveUserMessageClassifications(Context mContex, String ids, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ids", ids);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/message/classifications/", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The body is empty, so the token passed to the request is the only data sent with this call.
     */
    @Override
    public void clearUserMessageClassifications(Context mContex, WebServiceCallBack webServiceCallBack) {
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/message/clear/", "", webServiceCallBack);
    }

    /**
     * Base product lookup passes an empty token, unlike most calls in this class. The opt selector
     * is passed through unchanged.
     */
    @Override
    public void getselectBaseProduct(Context mContex, String opt, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opt", opt);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", "");
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/basePrice/selectBaseProduct/", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //指数查询
    @Override
    public void getselectIndexFormat(Context mContex, WebServiceCallBack webServiceCallBack) {
        // Like getselectBaseProduct, this query attaches no token and sends no body.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", "");
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/basePrice/selectIndexFormat/", "", webServiceCallBack);
    }


    @Override
    public void getindexDatas(Context mContex, String nodeId, String tableName, int page, int pageSize, WebServiceCallBack webServiceCallBack) {
        // page and pageSize arrive as ints and are turned into strings with + "", so page 2
        // becomes "2". The page number goes under "cpage" rather than "page", the same key the
        // price queries below use.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nodeId", nodeId);
            jsonObject.put("tableName", tableName);
            jsonObject.put("cpage", page + "");
            jsonObject.put("pageSize", pageSize + "");
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/indexData/indexDatas/", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getindexDataList(Context mContex, String menuName, String productName, WebServiceCallBack webServiceCallBack) {
        // Filters index data by menu name and product name. A null name drops out of the body
        // through JSONObject.put, so either filter can be left unset.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("menuName", menuName);
            jsonObject.put("productName", productName);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/indexData/indexDataList/", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //基础价日均价接口
    @Override
    public void getSelectAvg(Context mContex, String beginDate, String endDate, WebServiceCallBack webServiceCallBack) {
        // Requests daily average base prices for a date range. beginDate and endDate are plain
        // strings, and nothing here checks their format or that begin comes before end.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("beginDate", beginDate);
            jsonObject.put("endDate", endDate);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/price/selectAvg", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户相关接口
     */
    @Override
    public void getSettings(Context mContex, WebServiceCallBack webServiceCallBack) {
        // getSettings and updateSettings share the user/settings path. This one reads with an
        // empty body through requestHttpGet; the other writes pzs and types through requestHttp.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/user/settings", "", webServiceCallBack);
    }

    @Override
    public void updateSettings(Context mContex, String pzs, String types, WebServiceCallBack webServiceCallBack) {
        // pzs and types are passed as opaque strings; their encoding is fixed by the caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pzs", pzs);
            jsonObject.put("types", types);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/settings", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void headpic(Context mContex, File file, WebServiceCallBack webServiceCallBack) {
        // The avatar goes through requestHttpFile with the File object itself instead of a JSON
        // body. This method neither checks nor reads the file.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpFile("http://steelapp.example/tenxSteel/v1/user/headpic/", file, webServiceCallBack);

    }

    @Override
    public void username(Context mContex, String username, WebServiceCallBack webServiceCallBack) {
        // username, companyName and position each update one profile field at its own path. Their
        // JSON keys are username, zy and zw, so in the last two the key does not match the
        // parameter name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/username/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void companyName(Context mContex, String companyName, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The company name is sent under the key "zy", the same word as the last path segment.
            jsonObject.put("zy", companyName);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/zy/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void position(Context mContex, String position, WebServiceCallBack webServiceCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The position is sent under "zw", matching the path segment, in the same way
            // companyName uses "zy".
            jsonObject.put("zw", position);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/zw/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void area(Context mContex, String provinceid, String cityid, String province, String city, WebServiceCallBack webServiceCallBack) {
        // The region update sends both the ids and the display names for province and city, four
        // strings in all. The caller must keep each id and name pair consistent, because nothing
        // here cross-checks them.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provinceid", provinceid);
            jsonObject.put("cityid", cityid);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/area/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context mContex, WebServiceCallBack webServiceCallBack) {
        // Logout sends an empty body with the current token. This method does not clear
        // MyApplication.map or any stored value.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/logout/", "", webServiceCallBack);
    }

    @Override
    public void code(Context mContex, String tel, WebServiceCallBack webServiceCallBack) {
        // code and getCode share the user/code path. This one sends only tel through requestHttp;
        // getCode sends tel plus the typed code through requestHttpGet.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/code/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCode(Context mContex, String tel, String code, WebServiceCallBack webServiceCallBack) {

        // Sends the phone number with the code the user entered. The caller learns whether they
        // match only through webServiceCallBack.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            jsonObject.put("code", code);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/user/code/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void upDatePassWord(Context mContex, String password, WebServiceCallBack webServiceCallBack) {
        // Changes the password of the account behind the map token. Only the new password is in
        // the body; no old password is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/password/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void backPassword(Context mContex, String tel, String password, WebServiceCallBack webServiceCallBack) {
        // backPassword names the account by tel in the body, not by token, although the map token
        // is still passed to the request object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            jsonObject.put("password", password);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContex, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/user/back/password/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //*************************************业务************************************/

    /**
     * 本接口用于获取我的业务
     */
    @Override
    public void getMyBusinessList(Context mContext, String page, WebServiceCallBack webServiceCallBack) {
        // Paged list of the user's own business posts. Only "page" goes in the body; no page size
        // is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/bs/user/businesses", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口用于获取业务信息
     */
    @Override
    public void getBusiness(Context mContext, String page, String pzid, String pz, String city, WebServiceCallBack webServiceCallBack) {
        // Business search with a page plus filters by variety id, variety name and city. Null
        // filters drop out of the body through JSONObject.put, so the caller can leave any of them
        // unset.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pzid", pzid);
            jsonObject.put("pz", pz);
            jsonObject.put("city", city);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/bs/businesses", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口用于查询所有品种名称
     */
    @Override
    public void getProductsTypeName(Context mContext, WebServiceCallBack webServiceCallBack) {
        // Lists every variety name, sending nothing but the token.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/bs/pzs", "", webServiceCallBack);
    }

    /**
     * 本接口用于添加业务信息
     */
    @Override
    public void addBusiness(Context mContext, AddBusinessForm addBusinessForm, WebServiceCallBack webServiceCallBack) {
        // Serializes an AddBusinessForm into ten flat fields plus an "attribute" array. The
        // getters are read one by one, so a null form throws NullPointerException on the first
        // put, outside the JSONException catch.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            jsonObject.put("username", addBusinessForm.getUsername());//用户名称
            jsonObject.put("num", addBusinessForm.getNum());//数量
            jsonObject.put("price", addBusinessForm.getPrice());//价格
            jsonObject.put("pzid", addBusinessForm.getPzid());//品种id
            jsonObject.put("pz", addBusinessForm.getPz());//品种名称
            jsonObject.put("company", addBusinessForm.getCompany());//公司名称
            jsonObject.put("origin", addBusinessForm.getOrigin());//发货地
            jsonObject.put("province", addBusinessForm.getProvince());//所在省
            jsonObject.put("city", addBusinessForm.getCity());//所在城市
            jsonObject.put("type", addBusinessForm.getType());//购销类型
            // getAttribute must not return null, or the enhanced for loop throws
            // NullPointerException. An empty list is accepted and produces "attribute": [].
            List<BusinessAttributeForm> attribute = addBusinessForm.getAttribute();

            for (BusinessAttributeForm form : attribute) {
                // Each BusinessAttributeForm becomes its own small object such as
                // {"collectiveName":"A","attributeVal":"1"}, appended to the array in list order.
                JSONObject object = new JSONObject();
                object.put("collectiveName", form.getCollectiveName());
                object.put("attributeVal", form.getAttributeVal());
                array.put(object);
            }
            // The array is attached only after the loop has filled it, so the whole list goes in
            // as a single JSON value.
            jsonObject.put("attribute", array);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/bs/businesses", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口用于获取评论
     */
    @Override
    public void getInformationsReply(Context mContext, String id, String page, String pageSize, WebServiceCallBack webServiceCallBack) {
        // Comment list for one info item. The id is appended to the path rather than put in the
        // body, so id "42" gives .../infoReply/42, and a null id appends the text "null".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/infoReply/" + id, jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口主要用于资讯列表页面回复信息
     */
    @Override
    public void subInfomationReply(Context mContext, String id, String info, WebServiceCallBack webServiceCallBack) {
        // Posts a reply to an info item. The id travels in the body as "infoId" here, while
        // getInformationsReply puts it in the path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info", info);
            jsonObject.put("infoId", id);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/info/subInfoReply", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口用于获取Panel资讯
     */
    @Override
    public void findInformationList(Context mContext, String id, String page, String pageSize, WebServiceCallBack webServiceCallBack) {
        // Info list for one panel, with the id in the path and page and pageSize in the body. The
        // blank-token fallback to the stored AndroidId means the request carries a value even
        // without a login token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            //token为空时取本地存储的AndroidId
            String token = (String) MyApplication.map.get("token");
            if (!Util.isNotBlack(token)) {
                token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
            }
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", token);
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/getInfoList/" + id, jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findScendInformationList(Context mContext, String id, String page, String pageSize, WebServiceCallBack webServiceCallBack) {
        // Second-level info list. Unlike findInformationList, the id goes in the body as "id" and
        // the path stays fixed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            //token为空时取本地存储的AndroidId
            String token = (String) MyApplication.map.get("token");
            if (!Util.isNotBlack(token)) {
                token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
            }
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", token);
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/infoData", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recordInformationCollect(Context mContext, String id, String key, String sdNum, WebServiceCallBack webServiceCallBack) {
        // Records counts for an item with the AndroidId fallback. The parameter key is sent as
        // "clickNum" and sdNum as "thumbNum", so parameter names and JSON keys differ.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("clickNum", key);
            jsonObject.put("thumbNum", sdNum);
            //token为空时取本地存储的AndroidId
            String token = (String) MyApplication.map.get("token");
            if (!Util.isNotBlack(token)) {
                token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
            }
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", token);
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/info/updateSome", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 反馈接口
     */
    @Override
    public void feedBack(Context mContext, String info, List<File> pics, WebServiceCallBack webServiceCallBack) {
        // Feedback bypasses AbstractOkGoRequest and builds an OkGo post itself. The token is sent
        // as a "token" header and info as a form parameter, and tag(mContext) marks the request
        // with the context so OkGo can cancel it by that tag.
        PostRequest<String> postRequest = OkGo.<String>post("http://steelapp.example/tenxSteel/v1/user/feed").tag(mContext)
                .headers("token", (String) MyApplication.map.get("token"))
                .params("info", info);
        // The files are added one at a time under the shared "pics" key, in list order. An empty
        // list sends only info, and a null list throws NullPointerException here before anything
        // is sent.
        for (int i = 0; i < pics.size(); i++) {
            postRequest.params("pics", pics.get(i));
        }
        // execute starts the request asynchronously and returns at once. The StringCallback below
        // is the only route back to webServiceCallBack.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The raw response body goes to callBack unchanged. callBack declares
                    // JSONException, and if it throws one while handling the body, the exception
                    // is only printed.
                    webServiceCallBack.callBack(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                // Only delegates to the superclass, so upload progress is never reported to
                // webServiceCallBack.
                super.uploadProgress(progress);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failure reports the HTTP status code as a string, together with a fixed
                // user-facing message saying the network connection failed and to try again later.
                webServiceCallBack.callBackError(String.valueOf(response.code()), "网络连接失败，请稍后重试");
            }

        });

    }

    /**
     * 喜欢接口
     */
    @Override
    public void userThumb(Context mContext, String id, String token, String sdNum,
                          String infoId, WebServiceCallBack webServiceCallBack) {
        // The body's "token" comes from MyApplication.map, not from the token parameter, and the
        // same map value is passed to the request. id, infoId and sdNum go in unchanged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("infoId", infoId);
            jsonObject.put("sdNum", sdNum);
            jsonObject.put("token", MyApplication.map.get("token"));
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/info/userThumb", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注接口
     */
    @Override
    public void userAttention(Context mContext, String id, String sdNum, WebServiceCallBack webServiceCallBack) {
        // Follow action with the AndroidId fallback, sending only the item id and sdNum.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("sdNum", sdNum);
            //token为空时取本地存储的AndroidId
            String token = (String) MyApplication.map.get("token");
            if (!Util.isNotBlack(token)) {
                token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
            }
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", token);
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/info/userAttention", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 属性集合
     */
    @Override
    public void collectives(Context mContext, String typeId, WebServiceCallBack webServiceCallBack) {
        // Fetches the attribute collections for a business type. typeId is sent under the key
        // "code".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", typeId);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/bs/collectives", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告
     */
    @Override
    public void getAdInfo(Context mContext, String adName, WebServiceCallBack webServiceCallBack) {
        // Ad lookup by name; adName is the only field in the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adName", adName);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/industryData/adInfo/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 版本更新接口
     */
    @Override
    public void upVersion(Context mContext, WebServiceCallBack webServiceCallBack) {
        // Version query with no body. The installed app version is not sent, so any comparison
        // happens wherever the response is handled.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel//v1/user/version", "", webServiceCallBack);
    }


    @Override
    public void selectIndexData(Context mContext, String opt, WebServiceCallBack webServiceCallBack) {
        // Index data lookup on the basePrice path, keyed by opt like getselectBaseProduct but with
        // the map token attached.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opt", opt);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/basePrice/selectIndexData", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getMyFollowBusinesses(Context mContext, String page, WebServiceCallBack webServiceCallBack) {
        // Paged list of followed businesses; only the page number is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/bs/follow/businesses", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getMyContacts(Context context, WebServiceCallBack webServiceCallBack) {
        // Lists followed contacts in a single call with no paging and an empty body.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(context, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/bs/follow/contacts", "", webServiceCallBack);
    }

    /**
     * 关注接口
     */
    @Override
    public void getMineFocusInfo(Context mContext, String page, String pageSize, WebServiceCallBack webServiceCallBack) {
        // Paged list of followed info, sending both page and pageSize, unlike
        // getMyFollowBusinesses, which sends only the page.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/focusInfo", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectMenuFormat(Context mContext, WebServiceCallBack webServiceCallBack) {
        // Menu format query with an empty body and the map token.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/menu/selectMenuFormat", "", webServiceCallBack);
    }

    @Override
    public void queryPriceList(Context mContext, String page, String pageSize, String tableName, String path, String productId,
                               String standard, String texture, String marketId, String originId,
                               String taste, String typeId, MenuProductParameter productParameter,
                               WebServiceCallBack webServiceCallBack) {
        // Builds a filtered price query. cpage, pageSize and tableName always go in. Each optional
        // filter is added only when Util.isNotBlack returns true for it, so rejected values are
        // left out rather than sent empty. Every call goes to price/formalDatas, whatever path
        // holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cpage", page);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("tableName", tableName);
            if (Util.isNotBlack(productId)) {
                jsonObject.put("productId", productId);
            }
            if (Util.isNotBlack(standard)) {
                jsonObject.put("standard", standard);
            }
            if (Util.isNotBlack(texture)) {
                jsonObject.put("texture", texture);
            }
            if (Util.isNotBlack(marketId)) {
                jsonObject.put("marketId", marketId);
            }
            if (Util.isNotBlack(originId)) {
                jsonObject.put("originId", originId);
            }
            if (Util.isNotBlack(taste)) {
                jsonObject.put("taste", taste);
            }
            if (Util.isNotBlack(typeId)) {
                jsonObject.put("typeId", typeId);
            }
            // productParameter may be null. The whole block is then skipped and only the direct
            // filters are sent.
            if (productParameter != null) {
                if (Util.isNotBlack(productParameter.getIsPrice())) {
                    jsonObject.put("isPrice", productParameter.getIsPrice());
                }
                if (Util.isNotBlack(productParameter.getNodeld())) {

                    jsonObject.put("nodeld", productParameter.getNodeld());
                }
                if (Util.isNotBlack(productParameter.getPid())) {

                    jsonObject.put("pid", productParameter.getPid());
                }
                // String.valueOf lets the same Util.isNotBlack check run on getters that do not
                // return String.
                if (Util.isNotBlack(String.valueOf(productParameter.getNotOrigin()))) {

                    jsonObject.put("notOrigin", productParameter.getNotOrigin());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getNotTexture()))) {

                    jsonObject.put("textureFlag", productParameter.getTextureFlag());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getTasteFlag()))) {

                    jsonObject.put("tasteFlag", productParameter.getTasteFlag());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getType()))) {

                    jsonObject.put("type", productParameter.getType());
                }
            }

            // path.equals is called on path itself, so a null path throws NullPointerException.
            // When path is "price/settleDatas", that value is copied into the body under "path",
            // which is the only way path affects the request.
            if (path.equals("price/settleDatas")) {
                jsonObject.put("path","price/settleDatas");
            }
            // Logs under the tag "tag" the path followed directly by the JSON, for example
            // price/settleDatas{"cpage":"1",...}.
            Log.i("tag", path + jsonObject.toString());
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/price/formalDatas", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPriceTypeHeader(Context mContext, String tableName, String condition, MenuProductParameter productParameter, WebServiceCallBack webServiceCallBack) {
        // Fetches the filter headers for a price table. tableName and condition are always sent.
        // The MenuProductParameter fields follow the same add-when-accepted rule as
        // queryPriceList, and here getNotTexture is written under "notTexture".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tableName", tableName);
            jsonObject.put("condition", condition);
            if (productParameter != null) {
                if (Util.isNotBlack(productParameter.getIsPrice())) {
                    jsonObject.put("isPrice", productParameter.getIsPrice());
                }
                if (Util.isNotBlack(productParameter.getNodeld())) {

                    jsonObject.put("nodeld", productParameter.getNodeld());
                }
                if (Util.isNotBlack(productParameter.getPid())) {

                    jsonObject.put("pid", productParameter.getPid());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getNotOrigin()))) {

                    jsonObject.put("notOrigin", productParameter.getNotOrigin());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getNotTexture()))) {

                    jsonObject.put("notTexture", productParameter.getNotTexture());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getTasteFlag()))) {

                    jsonObject.put("tasteFlag", productParameter.getTasteFlag());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getType()))) {

                    jsonObject.put("type", productParameter.getType());
                }
            }
            // Logs the finished body under "tag" just before it is sent.
            Log.i("tag", jsonObject.toString());

            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/price/filterHeaders", jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void getIndexInfo(Context mContext, String info, String page, String pageSize, WebServiceCallBack webServiceCallBack) {
        // Searches index info by the info text, paged with page and pageSize.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info", info);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/getIndexInfo/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserMessages(Context mContext, String page, String type, WebServiceCallBack webServiceCallBack) {
        // User messages from the news path, filtered by type and paged by page.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("type", type);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/news/messages", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口用于删除用户消息
     */
    @Override
    public void deleteUserMessages(Context mContext, String id, WebServiceCallBack webServiceCallBack) {
        // Deletes one message by id through the news/removeNews path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/news/removeNews", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 期货保存设置接口
     */
    @Override
    public void saveFutureSetting(Context mContext, String pzs, String interval, WebServiceCallBack webServiceCallBack) {
        // Saves futures settings as the pzs string and an interval string. getFutureSetting reads
        // the same future/user/settings path back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pzs", pzs);
            jsonObject.put("interval", interval);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/future/user/settings", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void queryFuturesList(Context mContext, String typeCode, WebServiceCallBack webServiceCallBack) {
        // typeCode is sent under the key "pz". This call targets the sinafuture base path, while
        // every other method in this class uses tenxSteel.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pz", typeCode);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/sinafuture/v1/future/futures", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryFutureView(Context mContext, String name, WebServiceCallBack webServiceCallBack) {
        // queryFutureView and updateFutureView share the future/view path. This one reads by name;
        // the next one writes name plus type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/future/view", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFutureView(Context mContext, String name, String type, WebServiceCallBack webServiceCallBack) {
        // name and type are passed through unchanged, and requestHttp is used instead of the Get
        // variant that queryFutureView uses.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("type", type);

            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/future/view", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看基础价新闻接口
     */
    @Override
    public void getBasePriceNews(Context mContext, String page, WebServiceCallBack webServiceCallBack) {
        // Paged base price news; only the page number is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/baseprice/news", jsonObject.toString(), webServiceCallBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看基础价列表接口
     */
    @Override
    public void getBasePrice(Context mContext, WebServiceCallBack webServiceCallBack) {
        // Fetches the whole base price list in one call with an empty body.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/baseprice/list", "", webServiceCallBack);

    }

    /**
     * 本接口用于我的评论
     */
    @Override
    public void getReplies(Context mContext, String page, WebServiceCallBack webServiceCallBack) {
        // The user's own comments, paged by page only.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", (String) MyApplication.map.get("token"));
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/user/replies", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 本接口用于根据id获取信息
     */
    @Override
    public void getInfoDataById(Context mContext, String infoId, WebServiceCallBack webServiceCallBack) {
        //内存中无token时取本地存储的AndroidId
        String token = (String) MyApplication.map.get("token");
        // Same blank-token fallback as the info list calls, so the request carries a value without
        // a login token. infoId goes into the path, not into a body.
        if (!Util.isNotBlack(token)) {
            token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
        }
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", token);
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/info/getInfoDataById/" + infoId, "", webServiceCallBack);

    }

    /**
     * 本接口用于商城查询所有查询构件
     */

    @Override
    public void queryAllModulesDate(Context mContext, WebServiceCallBack webServiceCallBack) {
        // Queries all shop modules with an empty body.
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", (String) MyApplication.map.get("token"));
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel//v1/order/allModulesDate/", "", webServiceCallBack);
    }

    /**
     * 本接口用于验证码登录
     */

    @Override
    public void loginBySms(Context mContext, String tel, String pushToken, String uniqueCode, String osType, String osVersion, String appVersion, String type, WebServiceCallBack webServiceCallBack) {
        // SMS login sends the same fields as loginByPassword except the password, which is absent.
        // As with the other login, no token is attached.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            jsonObject.put("pushToken", pushToken);
            jsonObject.put("uniqueCode", uniqueCode);
            jsonObject.put("osType", osType);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("type", type);
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0, "", "");
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel//v1/user/smslogin/", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击赞和关注+1
     */
    @Override
    public void userAndCount(Context mContext, String id, String sdNum, WebServiceCallBack webServiceCallBack) {
        // Count increment for a like or follow. It sends id and sdNum with the AndroidId fallback,
        // the same body as userAttention but to the userAndCount path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("sdNum", sdNum);
            String token = (String) MyApplication.map.get("token");
            if (!Util.isNotBlack(token)) {
                token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
            }
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", token);
            okGoRequest.requestHttp("http://steelapp.example/tenxSteel/v1/info/userAndCount", jsonObject.toString(), webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //**************************期货************************************/

    /**
     * 获取期货设置
     */
    @Override
    public void getFutureSetting(Context mContext, WebServiceCallBack webServiceCallBack) {
        //内存中无token时取本地存储的AndroidId
        String token = (String) MyApplication.map.get("token");
        // Futures settings read, with the AndroidId fallback so the request carries a value even
        // without a login token.
        if (!Util.isNotBlack(token)) {
            token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
        }
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", token);
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/future/user/settings", "", webServiceCallBack);
    }

    /**
     * 本接口用于强化分/废钢分页查询
     */

    @Override
    public void getSettlePriceList(Context mContext, String page, String pageSize, String tableName, String path, String productId, String standard, String texture, String marketId, String originId, String saste, MenuProductParameter productParameter, WebServiceCallBack webServiceCallBack) {
        // Works like queryPriceList but sends to the given path. The same fixed and optional
        // fields are built, except that there is no typeId filter and the saste parameter is
        // written under "taste".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cpage", page);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("tableName", tableName);
            if (Util.isNotBlack(productId)) {
                jsonObject.put("productId", productId);
            }
            if (Util.isNotBlack(standard)) {
                jsonObject.put("standard", standard);
            }
            if (Util.isNotBlack(texture)) {
                jsonObject.put("texture", texture);
            }
            if (Util.isNotBlack(marketId)) {
                jsonObject.put("marketId", marketId);
            }
            if (Util.isNotBlack(originId)) {
                jsonObject.put("originId", originId);
            }
            if (Util.isNotBlack(saste)) {
                jsonObject.put("taste", saste);
            }

            if (productParameter != null) {
                if (Util.isNotBlack(productParameter.getIsPrice())) {
                    jsonObject.put("isPrice", productParameter.getIsPrice());
                }
                if (Util.isNotBlack(productParameter.getNodeld())) {

                    jsonObject.put("nodeld", productParameter.getNodeld());
                }
                if (Util.isNotBlack(productParameter.getPid())) {

                    jsonObject.put("pid", productParameter.getPid());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getNotOrigin()))) {

                    jsonObject.put("notOrigin", productParameter.getNotOrigin());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getNotTexture()))) {

                    jsonObject.put("textureFlag", productParameter.getTextureFlag());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getTasteFlag()))) {

                    jsonObject.put("tasteFlag", productParameter.getTasteFlag());
                }
                if (Util.isNotBlack(String.valueOf(productParameter.getType()))) {

                    jsonObject.put("type", productParameter.getType());
                }
            }
            // This token comes from the "token" entry in SharedPreferences, not from
            // MyApplication.map, and there is no AndroidId fallback.
            AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                    "", SharedPreferencesUtil.getString(mContext,"token",SharedPreferencesUtil.datastore));
            // path is appended to the v1 base, so "price/settleDatas" yields
            // .../tenxSteel/v1/price/settleDatas. A null path appends the text "null".
            okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/" + path, jsonObject.toString(),
                    webServiceCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本接口用于查询登录用户可用的菜单权限
     */
    @Override
    public void findUseRoles(Context mContext, WebServiceCallBack webServiceCallBack) {
        // Menu permission lookup with the AndroidId fallback and an empty body.
        String token = (String) MyApplication.map.get("token");
        if (!Util.isNotBlack(token)) {
            token = SharedPreferencesUtil.getString(mContext, "AndroidId", SharedPreferencesUtil.datastore);
        }
        AbstractOkGoRequest<String> okGoRequest = new AbstractOkGoRequest<String>(mContext, 0,
                "", token);
        okGoRequest.requestHttpGet("http://steelapp.example/tenxSteel/v1/user/powers", "", webServiceCallBack);
    }
}
