/*
 * Declares the client-side request operations the app can send to its server, one method per
 * operation. Every method returns void and takes an Android Context first and a
 * BaseActivity.WebServiceCallBack last, so any outcome must reach the caller through that callback
 * rather than a return value. Most arguments are plain Strings, including ids, dates, page numbers
 * and flags. Only a few methods take a File, a List of File, an int, a MenuProductParameter or an
 * AddBusinessForm. The interface fixes only these signatures; call order and any shared state
 * belong to the implementing class.
 */
package cyronor.tenx_steel.request;

import android.content.Context;

import java.io.File;
import java.util.List;

import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.MenuProductParameter;
import cyronor.tenx_steel.bean.form.AddBusinessForm;

/**
 * The caller passes the callback with every call, so the interface holds no listener registration
 * and no per-call state of its own.
 */
public interface IRequestServer {

    void code(Context context, String code, BaseActivity.WebServiceCallBack webServiceCallBack);

    void feedBack(Context context, String content, List<File> file, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getMyBusinessList(Context context, String userId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getMyContacts(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getMyMessages(Context context, String userId, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * addBusiness takes its data bundled in one AddBusinessForm object instead of the separate
     * String arguments that most methods here use.
     */
    void addBusiness(Context context, AddBusinessForm addBusinessForm, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getBasePrice(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getBasePriceNews(Context context, String type, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * getBusiness takes four String filters in the order type, address, name, useId. Because all
     * four are Strings, swapping two of them still compiles, so keep the order exact at call
     * sites.
     */
    void getBusiness(Context context, String type, String address, String name, String useId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getMyFollowBusinesses(Context context, String userId, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * queryPriceList takes a date range from sDate to eDate, nine more String filters and a
     * MenuProductParameter, twelve data arguments in all. Every filter is a String, so the
     * compiler cannot catch a misplaced argument.
     */
    void queryPriceList(Context context, String sDate, String eDate, String wzId, String wzTypeId, String nativePlace,
                        String producerId, String warehouseId, String storehouseId, String productTime, String striping, String brandId, MenuProductParameter menuProductParameter, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * getPriceTypeHeader takes a single date rather than a range, together with the same
     * MenuProductParameter type that the two price list methods use.
     */
    void getPriceTypeHeader(Context context, String uid, String date, MenuProductParameter menuProductParameter, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * getSettlePriceList repeats the queryPriceList filters up to productTime, adds uid at the
     * front and drops striping and brandId. The two methods therefore cannot share one argument
     * list unchanged.
     */
    void getSettlePriceList(Context context, String uid, String sDate, String eDate, String wzId, String wzTypeId, String nativePlace,
                            String producerId, String warehouseId, String storehouseId, String productTime, MenuProductParameter menuProductParameter, BaseActivity.WebServiceCallBack webServiceCallBack);
    /**
     * 区域联动接口
     * */
    void area(Context context,String id,String name,String level,String type,BaseActivity.WebServiceCallBack webServiceCallBack);
    /**
     * 登陆(短信登陆)
     * */
    void loginBySms(Context context, String tel, String brand, String model, String sn, String sys_version, String version, String jpush_alias,BaseActivity.WebServiceCallBack webServiceCallBack);

    void username(Context context, String reg, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * 登陆(密码登陆)
     * */
    void loginByPassword(Context context, String tel, String password, String brand, String model, String sn, String sys_version, String version, String jpush_alias,BaseActivity.WebServiceCallBack webServiceCallBack);


    /**
     * getCode differs from code only by the extra String type, so pick between the two by
     * signature.
     */
    void getCode(Context context, String code, String type, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * registerUser and backPassword share the same argument list, code then password, so a call
     * moves between them only by changing the method name.
     */
    void registerUser(Context context, String code, String password, BaseActivity.WebServiceCallBack webServiceCallBack);

    void backPassword(Context context, String code, String password, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * headpic takes exactly one File, while feedBack accepts a List of them alongside its text.
     */
    void headpic(Context context, File files, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getselectIndexFormat(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void selectIndexData(Context context, String userId, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * userThumb passes the thumb state as the String dianzan rather than a boolean, so the caller
     * chooses its text form.
     */
    void userThumb(Context context,String userId, String productNo, String productName, String dianzan, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getselectBaseProduct(Context context, String userId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getindexDataList(Context context, String userId, String pageSize, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getProductsTypeName(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * getindexDatas mixes a String pageSize with int currentPage and pageCount, while
     * getindexDataList above takes only userId and pageSize. A caller switching between them must
     * change the argument types.
     */
    void getindexDatas(Context context, String userId, String pageSize, int currentPage, int pageCount, BaseActivity.WebServiceCallBack webServiceCallBack);

    void updateUserMenu(Context context, String userId, String menuId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void selectUserMenu(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * Paging here is passed as the Strings rows and page, plus a typeId filter.
     */
    void getIndexInfo(Context context, String rows, String page, String typeId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getMineFocusInfo(Context context, String userId, String page, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * recordInformationCollect, findScendInformationList and findInformationList all take usreId,
     * infoId and typeId in that order, spelled as shown.
     */
    void recordInformationCollect(Context context, String usreId, String infoId, String typeId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getInfoDataById(Context context, String infoId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getPushSettings(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getSettings(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void updateSettings(Context context, String userId, String menu, BaseActivity.WebServiceCallBack webServiceCallBack);

    void saveFutureSetting(Context context, String userId, String menu, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getFutureSetting(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void findUseRoles(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void position(Context context, String userId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void checkPhoneNumber(Context context, String value, BaseActivity.WebServiceCallBack webServiceCallBack);

    void upDatePassWord(Context context, String password, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getUserMessageClassifications(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getUserMessages(Context context, String page, String size, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * All four push switches go in one call, each as a String, so a caller changing one switch
     * must still supply the other three.
     */
    void updatePushSettings(Context context, String enableSms, String enableFutures, String enableSetmeal, String enableInformation, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * upVersion still requires a Context argument, even though its parameter is named
     * context_none.
     */
    void upVersion(Context context_none, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getAdInfo(Context context, String id, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * userAttention takes two Strings named us and bd, in that order.
     */
    void userAttention(Context context, String us, String bd, BaseActivity.WebServiceCallBack webServiceCallBack);

    void selectMenuFormat(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void deleteUserMessages(Context context, String id, BaseActivity.WebServiceCallBack webServiceCallBack);

    void messages(Context context, String us, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * The whole list arrives as one String, msgList, so the caller must serialise it before the
     * call.
     */
    void saveUserMessageClassifications(Context context, String msgList, BaseActivity.WebServiceCallBack webServiceCallBack);

    void logout(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void clearUserMessageClassifications(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);

    void userAndCount(Context context, String us, String user, BaseActivity.WebServiceCallBack webServiceCallBack);

    void collectives(Context context, String us, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * findScendInformationList and findInformationList have identical signatures, so calling the
     * wrong one of the two still compiles.
     */
    void findScendInformationList(Context context, String usreId, String infoId, String typeId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void findInformationList(Context context, String usreId, String infoId, String typeId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getReplies(Context context, String infoId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void subInfomationReply(Context context, String usreId, String infoId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getInformationsReply(Context context, String usreId, String infoId, String mineRecommen, BaseActivity.WebServiceCallBack webServiceCallBack);

    void indexInfoAll(Context context, String usreId, String infoId, BaseActivity.WebServiceCallBack webServiceCallBack);

    void getSelectAvg(Context context, String productId, String date, BaseActivity.WebServiceCallBack webServiceCallBack);

    void queryFuturesList(Context context, String uid, BaseActivity.WebServiceCallBack webServiceCallBack);

    void queryFutureView(Context context, String uid, BaseActivity.WebServiceCallBack webServiceCallBack);

    /**
     * updateFutureView takes a view id and an order value, both as Strings, whereas
     * queryFutureView above reads by uid.
     */
    void updateFutureView(Context context, String viewId, String viewOrder, BaseActivity.WebServiceCallBack webServiceCallBack);

    void companyName(Context context, String companyName, BaseActivity.WebServiceCallBack webServiceCallBack);

    void mineInfo(Context context, String userId, String page, BaseActivity.WebServiceCallBack webServiceCallBack);

    void queryAllModulesDate(Context context, BaseActivity.WebServiceCallBack webServiceCallBack);
}
