/*
 * Keeps the network addresses of a helpdesk and ticket backend as public static, non-final
 * strings, so they are shared across the process and can be reassigned at runtime. GONGDAN and
 * APIBASEURL start with the same value but are separate fields, so either base can be changed on
 * its own. Almost every other value is a relative path that begins with "/" and ends with "?".
 * Each reads as a suffix placed after a base URL, with query parameters written after the "?".
 * PASSPHRASE is different: it is a full absolute URL.
 */
package com.example.api;

/**
 * Has no instance state; every member is static, so callers read the fields through the class
 * name.
 */
public class APIddress {
    /**
     * Starts as false; nothing in this class reads or sets it, and because it is static and
     * non-final, one value is shared by every caller.
     */
    public static boolean ishuidu = false;

    //公单接口API
    public static String GONGDAN="https://api.helpdesk.example";
    //内部接口API
    public static String APIBASEURL="https://api.helpdesk.example";
    //动态密码获取
    public static String PASSPHRASE="https://api.helpdesk.example/osp2016/gnapi/getrand.php";
    /**
     * Has no initializer, so it stays null until some caller assigns it.
     */
    public static String PASSPHRASEMA;

    //登陆接口
    public static String LOGIN="/osp2016/gnapi/app/app_login_v1.php?";
    //登陆接口
    public static String LOGINGET="/osp2016/gnapi/login_v3_9.php?";
    //登出接口
    public static String LOGOUT="/osp2016/gnapi/appTokenCleanup.php?";
    //获取个人信息接口
    public static String GETMYINFO="/osp2016/gnapi/getServicerAccountInfo.php?";
    //获取功能开关状态
    public static String FUNCTIONSWITCH="/osp2016/gnapi/GetFunctionSwitchState.php?";
    //获取待分配与待派单
    public static String GETDISTRIBUTEDANDNEW="/osp2016/gnapi/GetServiceTodoorInfo.php?";
    //获取业务线
    public static String GETCUTS="/osp2016/gnapi/GetCustMenu.php?";
    //获取联系人信息
    public static String GETLIANXIRENINFO="/osp2016/gnapi/getContacterInfo_v1.php?";
    /**
     * This path and the next one target two variants of the same contact-list script, told apart
     * by the _c and _v2 suffixes.
     */
    public static String TWOCLIANXIREN="/osp2016/gnapi/apiGetContacterList_c.php?";
    public static String TWOCLIANXIREN2="/osp2016/gnapi/apiGetContacterList_v2.php?";

    //周边企业
    public static String GETFUJINCOMPANY="/osp2016/gnapi/getCompanyMapInfo_v1.php?";
    //获取公司信息接口
    public static String COMPANYINFO="/osp2016/gnapi/getCompanyInfoApp.php?";
    /**
     * Sits under the company-info heading above but points at a different script, execCompany.php,
     * not the info getter.
     */
    public static String SETCOMPANYINFO="/osp2016/gnapi/execCompany.php?";
    //新建公司联系人模版接口
    public static String GETLIXNXIRENMOBAN="/osp2016/gnapi/getContacterTemplate_v1.php?";
    //更改联系人接口
    public static String NEWMODFY="/osp2016/gnapi/execContacter.php?";
    //上传新的工单
    public static String NEWWORKORDER="/osp2016/gnapi/getTicketTemplateColumnBulid.php?";
    /**
     * Pairs with NEWWORKORDER above: that path targets the template-building script, while this
     * one targets addTickets_v3.
     */
    public static String NEWWORKORDERSUBMIT="/osp2016/gnapi/addTickets_v3.php?";
    //获取自己，或者联系人的工单信息
    public static String GETWORKORDERLIANXIREN="/osp2016/gnapi/getTicketContacter.php?";
    //工单抄送工单分配获取支持服务列表
    public static String GETWORKORDERSERVICE="/osp2016/gnapi/getTicketServiceUserList.php?";
    //工单抄送工单分配获取支持服务列表
    public static String GETCOMPANYSERVICE="/osp2016/gnapi/GetClientByCompanyId_v4_3.php?";
    /**
     * Maps to the _v4_4 script, while GETCOMPANYSERVICE above maps to _v4_3; the v1 in this
     * field's name is not the script version.
     */
    public static String GETCOMPANYSERVICEv1="/osp2016/gnapi/GetClientByCompanyId_v4_4.php?";
    //点击二维码得到的工单搜索接口
    public static String ERWEIMAWORK="/osp2016/gnapi/getTicketSpecialSearch.php?";
    //获取自己或者联系人的模板信息
    public static String GETWORKTEMPLIANXIREN="/osp2016/gnapi/getTicketContacterTemplate.php?";
    //获取协助回复以及工单抄送
    public static String WORKCOPGIVE="/osp2016/gnapi/getTicketCopyUserList.php?";
    //联系人	【移动端】获取工单模板信息接口
    public static String GETWORKINFOLIANXIREN="/osp2016/gnapi/getTicketContacterInfo.php?";
    //公司	获取工单模板信息接口
    public static String GETWORKCOMPANYMOBAN="/osp2016/gnapi/getTicketCompanyTemplate.php?";
    //省去不需要的接口工单抄送获取录音等接口
    public static String GETZXINGWORKLIST="/osp2016/gnapi/ticketListData.php?";
    //省去不需支持处理工单接口
    public static String SETZXINGWORK="/osp2016/gnapi/ticketChange.php?";
    //生成库的公司服务商列表
    public static String REQUESTCOMPANYINTERFACE="/osp2016/gnapi/apiGetCompanyList.php?";
    //生成库的公司服务商列表
    public static String REQUESTCOMPANYINTERFACE2="/osp2016/gnapi/apiGetCompanyList_v1.php?";
    //生成请求联系人列表
    public static String REQUESTINTERFACESERVICE="/osp2016/gnapi/GetSupportList_v3_7.php?";
    //更新GPS
    public static String UPGPS="/osp2016/gnapi/GetPositionInfo_v2.php?";
    /**
     * Unlike most paths here, this one and the next sit under /api/v1/ instead of /osp2016/, so
     * they form a separate group of endpoints.
     */
    public static String CALL="/api/v1/callCenter?";//呼叫中心
    public static String PHONE="/api/v1/authorityCall?";//授权通话
    //工单支付接口
    public static String WORKPAY="/osp2016/gnapi/embed/wechatPay.php?";
    //支付微信网页的接口地址
    public static String PAYWEIXINWEBINTEFACE="/osp2016/gnapi/embed/serviceCharges.php?";
    //获取工单模板
    public static String GETTEMPLATE="/osp2016/ticket/gnapi/getTicketFormColumn.php?";
    //获取工单模板
    public static String CETTEMPLATEINFO="/osp2016/ticket/gnapi/getTicketFormData.php?";
    /**
     * This add path and the delete path on the next line use /osp2016/ticket/gnapi/, the same
     * prefix as the form getters just above.
     */
    public static String ADDSPARESHEET="/osp2016/ticket/gnapi/addTicketFormData.php?";
    public static String DELETESPARESHEET="/osp2016/ticket/gnapi/delTicketFormData.php?";//删除模板
    //获取停留记录
    public static String ACCESSTASKRECORD="/osp2016/gnapi/getAppTurnMissionInfo.php?";
    //获取历史记录
    public static String RETURNJILU="/osp2016/gnapi/getReplyMsg_v2.php?";
    //更改回复记录
    public static String WORKFROMSUBMIT="/osp2016/gnapi/updateTicketTable.php?";
    //工单分流接口
    public static String WORKORDERLIUZHUAN="/osp2016/gnapi/updateReplyMsg_v3.php?";
    //获取工单的基础模板
    public static String WORKORDERCUSTOMFILES="/osp2016/ticket/gnapi/getTicketTemplateColumn_v3.php?";
    //获取工单宏列表
    public static String WORKORDERHONG="/osp2016/gnapi/getMacrosList.php?";
    //获取工单宏内容
    public static String WORKORDERHONGPOST="/osp2016/ticket/gnapi/execMacro_v3.php?";
    //工单筛选	高级搜索接口
    public static String SCREEN="/osp2016/gnapi/ticketAdvancedQuery.php?";
    /**
     * *****************签到大师
     */
    //获取角色信息
    public static String GETROLEINFO="/osp2016/gnapi/apiGetRoleInfo.php?";
    /**
     * Has no comment of its own; it targets getOrderColumnInfo.php, in the same group as the role
     * and task paths around it.
     */
    public static String GETVISISTASK="/osp2016/gnapi/getOrderColumnInfo.php?";
    //根据任务ID获取当前任务信息（包含轨迹信息）
    public static String GETVISITTASKINOF="/osp2016/gnapi/getOrderColumnValue.php?";
    //签到大师更改任务状态
    public static String POSTNEWVISITTASK="/osp2016/gnapi/updateOrderInfo.php?";
    //创建公司
    public static String CREATECOMPANY="/osp2016/gnapi/AppCreateCompany.php?";
    /*
     * 工单的接口
     */
    //工单接口
    public static String WORKORDERLIST="/osp2016/gnapi/getTemList.php?";
    /**
     * This path and the next two use the /osp2016/ticket/gnapi/ prefix, while the list path above
     * and the two paths after them use /osp2016/gnapi/.
     */
    public static String WORKORDERINFO="/osp2016/ticket/gnapi/getTicketInfo_v3.php?";
    public static String WORKOREDERDESCRINFO="/osp2016/ticket/gnapi/ticketQuerierInfo_v1.php?";
    public static String WORKORDERCLASSFIYZI="/osp2016/ticket/gnapi/ticketQuerier_v1.php?";//工单分类
    public static String WORKORDERWEIDUCOUNT="/osp2016/gnapi/ticketCount.php?";//工单未读获取
    /**
     * Its script is batchUpdateTicketTable.php, the batch-prefixed name of the
     * updateTicketTable.php script that WORKFROMSUBMIT points at.
     */
    public static String WORKBATCHUPDATA="/osp2016/gnapi/batchUpdateTicketTable.php?";
}
