/*
 * Builds every server endpoint as a fixed string when the class is first loaded. Two roots come
 * from stored preferences through ShaPreferLogic, and a stored "0" selects a built-in default host
 * instead. The event root becomes the single actUrl, and the normal root becomes baseUrl, to which
 * each constant appends its path. The constants are static finals computed from baseUrl during
 * class initialization, so a later preference change does not reach them, and reassigning baseUrl
 * afterwards leaves them unchanged.
 */
package app.api2;

import app.logic.ShaPreferLogic;

/**
 *
 *    THE HOST API URL
 *
 */
public class ApiUrls {

    /** base url **/
    public static String baseUrl = buildBaseUrl();

    /** act url **/
    public static String actUrl = buildActUrl();


    /** 用户数据**/
    public static final String userVerifyUrl = baseUrl + "user/verify";
    public static final String userRegisterUrl = baseUrl + "user/register";
    public static final String userUploadInfoUrl = baseUrl + "user/uploadUserInfo";
    public static final String userDownloadInfoUrl = baseUrl + "user/downloadUserInfo";
    public static final String userChangePasswordUrl = baseUrl + "user/change_password";
    public static final String userIsExistUrl = baseUrl + "user/is_exist";
    public static final String userChangePasswordCodeUrl = baseUrl + "user/change_password_code";
    public static final String userFamilyAndMembersDownloadUrl = baseUrl +"user/familyAndMembersDownload";
    public static final String userFamilyInfoUpdateUrl = baseUrl +"user/familyInfoUpdate";
    public static final String userFamilyMemberUpdateUrl = baseUrl + "user/familyMemberUpdate";
    public static final String userUploadInfoCopyUrl = baseUrl +"user/uploadUserInfo";


    /** 消息 **/
    public static final String messageGetMsgCodeUrl = baseUrl + "message/get_msg_code";
    public static final String messageVerifyMsgCodeUrl = baseUrl + "message/verify_msg_code";


    // 血压
    public static final String bpUploadUrl = baseUrl + "newBPData/bp_upload";
    public static final String bpDownloadFromBottomUrl = baseUrl + "newBPData/downloadBPDataFromBottom";
    public static final String bpDownloadFromBottomNoWlUrl = baseUrl + "newBPData/downloadBPDataFromBottomWithNoWL";
    public static final String bpDownloadFromTopUrl = baseUrl +"newBPData/downloadBPDataFromTop";
    public static final String bpDownloadFromTopNoWlUrl = baseUrl +"newBPData/downloadBPDataFromTopWithNoWL";
    public static final String bpDownloadWaveletInfoUrl = baseUrl +"newBPData/downloadWaveletInfoByDataId";



    public static final String upgradeGetNewAppVersionUrl = baseUrl + "upgrade/getNewAppVersion";
    public static final String bpDataGetInterpreUrl = baseUrl + "bpData/getInterpre";
    public static final String pushSetAliasUrl = baseUrl + "push/setAlias";
    public static final String ajkCommonReportUrl = baseUrl + "ajk/common/report";

    /**
     * The v2 group shares the "v2/apiApp/" prefix under the same root as the older endpoints.
     */
    public static final String v2UserNeedDisplayPolicyUrl = baseUrl + "v2/apiApp/user/needDisplayPolicy";
    public static final String v2UserAgreePolicyUrl = baseUrl + "v2/apiApp/user/agreePolicy";
    public static final String v2UserGetDataPowerUrl = baseUrl + "v2/apiApp/user/getDataPower";

    /** bpdata */
    public static final String v2BpdataGetCurrentTimeUrl = baseUrl+"v2/apiApp/bpdata/getCurrentTime";

    /** bodata **/
    public static final String v2BodataUploadBoDataUrl = baseUrl + "v2/apiApp/bodata/uploadBoData";
    public static final String v2BodataDownloadBoDataUrl = baseUrl + "v2/apiApp/bodata/downloadBoData";
    public static final String v2BodataGetRecentDataUrl = baseUrl + "v2/apiApp/bodata/getRecentData";


    /**
     *  使用配置的地址，值为 "0" 时使用默认地址
     */

    private static String buildActUrl() {
        String actUrl="";
        // The preference is read twice, once for the test and once for the value.
        if(!"0".equals(ShaPreferLogic.getEventHttp())){
            actUrl = ShaPreferLogic.getEventHttp();
        }else{
            actUrl = "https://events.example/";
        }
        return actUrl + "actServer/downActForApp";
    }


    /**
     * 使用配置的地址，值为 "0" 时使用默认地址
     * @return
     */
    private static String buildBaseUrl() {
        // As with actUrl, a stored root must carry its trailing slash, since every endpoint path
        // is appended directly, giving for example baseUrl + "user/verify".
        if(!"0".equals(ShaPreferLogic.getNormalHttp())){
            return ShaPreferLogic.getNormalHttp();
        }else {
            return "https://api.example/";
        }
    }
}
