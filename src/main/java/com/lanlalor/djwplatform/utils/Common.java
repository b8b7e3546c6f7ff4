/*
 * Holds, as static members of one class, the app's server endpoint URLs, a few HTML5 page URLs,
 * the action names used for notifications, and a helper that hands out local image folders. Nearly
 * every URL is built by appending a relative path to HTTP_BASE, and the detail URLs whose query
 * ends in '=' expect an id or type to be appended by the caller. Because HTTP_BASE is a final
 * string literal, each such concatenation is a compile-time constant that Java copies into every
 * class that reads it, so changing HTTP_BASE or any path means recompiling the classes that use
 * it. The only state computed at run time is the storage base path, fixed once when the class
 * initializes and read only by getImgPath, which creates the requested folder on demand.
 */
package com.lanlalor.djwplatform.utils;

import com.teltetra.common.utils.FileUtils;

import java.io.File;

/**
 * Used only through static members. Reading one of the final string constants from another class
 * does not initialize Common, since the value is inlined into that class. The first call to
 * getImgPath, or a read of the non-final PAY_NOTIFY_URL, does initialize it, and that is when
 * FileUtils.getSDPATH() runs to set up the storage paths.
 */
public class Common {

    /** 基本 **/
    public static final String HTTP_BASE = "http://203.0.113.10:8080/";

    /** 七牛基本地址 **/
    public static final String HTTP_QI_NIU_BASE = "http://cdn-bucket.example";

    /** 其他： html5 **/
    /** 专栏详情 **/
    public static final String HTTP_LIBRARY_DETAIL = HTTP_BASE + "esp/wapArticleController.do?detail&articleId=";
    /** 系统消息详情 **/
    public static final String HTTP_SYSTEM_DETAIL = HTTP_BASE + "esp/wapSysMsgController.do?detail&msgType=";
    /** 公司详情 **/
    public static final String HTTP_COMPANY_DETAIL = HTTP_BASE + "esp/wapCompanyController.do?detail&companyId=";
    /** 竞标跟投资说明 **/
    public static final String HTTP_WAPBIDSADVERTISEMENTCONTROLLER = HTTP_BASE + "esp/wapBidsAdvertisementController.do?advertisement";
    /** 保险理财 **/
    public static final String HTTP_WAPFINANCINGCONTROLLER = HTTP_BASE + "esp/wapFinancingController.do?detail";
    /** 理财产品 **/
    public static final String HTTP_WAPMONEYCONTROLLER = HTTP_BASE + "esp/wapMoneyController.do?detail";

    /** 用户模块 **/
    /** 注册 **/
    public static final String HTTP_REGISTER = HTTP_BASE + "esp/api/v1/member/register.do";
    /** 登入 **/
    public static final String HTTP_LOGIN = HTTP_BASE + "esp/api/v1/member/login.do";
    /** 退出 **/
    public static final String HTTP_LOGOUT = HTTP_BASE + "esp/api/v1/member/logout.do";
    /** 刷新令牌 **/
    public static final String HTTP_REFRESH_TOKEN = HTTP_BASE + "esp/api/v1/refresh/token.do";

    /** 修改登入密码 **/
    public static final String HTTP_UPDATEPWD = HTTP_BASE + "esp/api/v1/member/updatepwd.do";
    /** 发送旧手机验证码 **/
    public static final String HTTP_SEND_OLDSMSCODE = HTTP_BASE + "esp/api/v1/member/send_oldsmscode.do";
    /** 发送新手机验证码 **/
    public static final String HTTP_SEND_NEWSMSCODE = HTTP_BASE + "esp/api/v1/member/send_newsmscode.do";

    /** 验证短信验证码 **/
    public static final String HTTP_CHECK_SMSVALIDCODE = HTTP_BASE + "esp/api/v1/member/check_smsvalidcode.do";
    /** 提交身份证照片 **/
    public static final String HTTP_CERTAPPLY = HTTP_BASE + "esp/api/v1/member/certapply.do";
    /** 重新提交认证申请 **/
    public static final String HTTP_RESET_CERTAPPLY = HTTP_BASE + "esp/api/v1/member/reset_certapply.do";
    /** 更改手机号码 **/
    public static final String HTTP_UPDATE_MOBILE = HTTP_BASE + "esp/api/v1/member/update_mobile.do";
    /** 保存公司基本信息 **/
    public static final String HTTP_COMPLETEINFO = HTTP_BASE + "esp/api/v1/member/completeinfo.do";

    /** 查询所有行业类型 **/
    public static final String HTTP_GET_WORK_TYPE = HTTP_BASE + "esp/api/v1/member/getworkType.do";
    /** 查询所有父行业类型 **/
    public static final String HTTP_GET_PARENT_WORK_TYPE = HTTP_BASE + "esp/api/v1/member/getParentworkType.do";
    /** 保存公司行业类型 **/
    public static final String HTTP_WORKSETTING = HTTP_BASE + "esp/api/v1/member/worksetting.do";

    /** 设置是否可以公开信息，限到期竞标时显示信息 **/
    public static final String HTTP_SET_ISOPEN = HTTP_BASE + "esp/api/v1/member/isOpen.do";
    /** 新增公司简介相关介绍 **/
    public static final String HTTP_ADD_INVITE = HTTP_BASE + "esp/api/v1/member/AddInvite.do";
    /** 创建团队相关介绍 **/
    public static final String HTTP_CREATE_TEAM = HTTP_BASE + "esp/api/v1/member/AddTeam.do";
    /** 修改团队相关介绍 **/
    public static final String HTTP_UPDATE_TEAM = HTTP_BASE + "esp/api/v1/member/UpdateTeam.do";
    /** 删除团队 **/
    public static final String HTTP_DELETE_TEAMM = HTTP_BASE + "esp/api/v1/member/deleteTeamm.do";
    /** 申请加入团队相关介绍 **/
    public static final String HTTP_APLAY_JOIN_TEAM = HTTP_BASE + "esp/api/v1/member/AplayJoinTeam.do";

    /** 重置密码 **/
    public static final String HTTP_RESETPWD = HTTP_BASE + "esp/api/v1/resetpwd/setting.do";
    /** 验证验证码 **/
    public static final String HTTP_CHECKVALIDCODE = HTTP_BASE + "esp/api/v1/resetpwd/checkvalidcode.do";
    /**  校验短信验证码 **/
    public static final String HTTP_CHECK_CODE = HTTP_BASE + "esp/api/v1/resetpwd/checkcode.do";
    /** 获取验证码图片**/
    public static final String HTTP_VALIDCODEIMAGE = HTTP_BASE + "esp/ValidCodeImageController.do?gen&random_key=";
    /** 发送注册手机验证码 **/
    public static final String HTTP_GETVALIDCODE = HTTP_BASE + "esp/api/v1/register/getvalidcode.do";
    /** 发送找回密码验证码 **/
    public static final String HTTP_SENDVALIDCODE = HTTP_BASE + "esp/api/v1/resetpwd/sendvalidcode.do";

    /** 查询个人基本信息 **/
    public static final String HTTP_GET_USER_INFO = HTTP_BASE + "esp/api/v1/member/mypage.do";

    /** 个人基本信息表**/
    public static final String HTTP_PERSONALINFO = HTTP_BASE + "esp/api/v1/member/personalinfo.do";
    /** 保存个人基本信息**/
    public static final String HTTP_SAVE_PERSONALINFO = HTTP_BASE + "esp/api/v1/member/save_personalinfo.do";
    /** 查看用户主页信息**/
    public static final String HTTP_VIEWPAGEINFO = HTTP_BASE + "esp/api/v1/member/viewpageinfo.do";

    /** 协议**/
    public static final String HTTP_GETPROTOCOL = HTTP_BASE + "esp/api/v1/register/getprotocol.do";

    /** 认证跟着协议**/
    /** 提交认证等级申请**/
    public static final String HTTP_SUBMIT_GRADE = HTTP_BASE + "esp/api/v1/member/submit_grade.do";
    /** 得到用户等级认证信息**/
    public static final String HTTP_GET_GRADEINFO = HTTP_BASE + "esp/api/v1/member/get_gradeinfo.do";

    /** 好友**/
    /** 查询我的好友 **/
    public static final String HTTP_GET_MY_FRIENDS = HTTP_BASE + "esp/api/v1/contact/query_myfriends.do";
    /** 查询我的好友 **/
    public static final String HTTP_QUERY_MYFRIENDS = HTTP_BASE + "esp/api/v1/contact/query_myfriends.do";

    /** 查询好友分组**/
    public static final String HTTP_QUERY_FRIENDS_GROUP = HTTP_BASE + "esp/api/v1/contact/query_friends_group.do";

    /** 共同好友**/
    public static final String HTTP_COMMON_FRIENDS = HTTP_BASE + "esp/api/v1/contact/common_friends.do";

    /** 搜索好友**/
    public static final String HTTP_SEARCH_FRIENDS = HTTP_BASE + "esp/api/v1/contact/search_friends.do";

    /** 增加好友**/
    public static final String HTTP_ADD_FRIEND = HTTP_BASE + "esp/api/v1/contact/addfriend.do";
    /** 同意好友申请**/
    public static final String HTTP_AGREE_FRIENDAPPLY = HTTP_BASE + "esp/api/v1/contact/agree_friendapply.do";

    /** 删除好友**/
    public static final String HTTP_DEL_FRIEND = HTTP_BASE + "esp/api/v1/contact/delfriend.do";
    /** 群聊记录**/
    public static final String HTTP_GROUP_MSGSETTING = HTTP_BASE + "esp/api/v1/contact/group_msgsetting.do";
    /** 创建群组**/
    public static final String HTTP_CREATE_GROUP = HTTP_BASE + "esp/api/v1/contact/create_group.do";
    /** 增加组成员**/
    public static final String HTTP_ADD_GROUP_MEMBERS = HTTP_BASE + "esp/api/v1/contact/add_group_members.do";
    /** 删除组成员**/
    public static final String HTTP_DEL_GROUP_MEMBERS = HTTP_BASE + "esp/api/v1/contact/del_group_members.do";
    /** 查询组成员**/
    public static final String HTTP_QUERY_GROUP_MEMBERS = HTTP_BASE + "esp/api/v1/contact/query_group_members.do";
    /** 解散群组**/
    public static final String HTTP_DISSOLVE_GROUP = HTTP_BASE + "esp/api/v1/contact/dissolve_group.do";
    /** 退出群组**/
    public static final String HTTP_EXIT_GROUP = HTTP_BASE + "esp/api/v1/contact/exit_group.do";
    /** 获取群组信息**/
    public static final String HTTP_GET_GROUPINFO = HTTP_BASE + "esp/api/v1/contact/get_groupInfo.do";
    /** 修改群组名称**/
    public static final String HTTP_UPDATE_GROUPNAME = HTTP_BASE + "esp/api/v1/contact/update_groupname.do";
    /** 根据下标查询我的分组**/
    public static final String HTTP_QUERY_MY_GROUPS = HTTP_BASE + "esp/api/v1/contact/query_my_groups.do";

    /** 查询公告记录数**/
    public static final String HTTP_MESSGE_NUMBER = HTTP_BASE + "esp/api/v1/notify/stats.do";
    /** 查询消息列表**/
    public static final String HTTP_PUSH_LIST = HTTP_BASE + "esp/api/v1/push/push_list.do";
    /** 删除消息**/
    public static final String HTTP_DEL_MSG = HTTP_BASE + "esp/api/v1/push/del_msg.do";

    /** 增加项目**/
    public static final String HTTP_ADD_PROJECT = HTTP_BASE + "esp/api/v1/project/add.do";
    /** 查询项目列表**/
    public static final String HTTP_MYPROJECTLIST = HTTP_BASE + "esp/api/v1/project/myprojectlist.do";
    /** 查询项目列表**/
    public static final String HTTP_QUERY_PROJECT_LIST = HTTP_BASE + "esp/api/v1/project/query_project_list.do";
    /** 更新项目**/
    public static final String HTTP_UPDATE_PROJECT = HTTP_BASE + "esp/api/v1/project/update.do";
    /** 删除项目**/
    public static final String HTTP_DEL_PROJECT = HTTP_BASE + "esp/api/v1/project/del.do";
    /** 查询资讯源**/
    public static final String HTTP_GET_PROJECTBASE = HTTP_BASE + "esp/api/v1/project/get_projectbase.do";
    /** 查询项目详细**/
    public static final String HTTP_GET_PROJECTDETAIL = HTTP_BASE + "esp/api/v1/project/get_projectdetail.do";
    /** 竞标项目**/
    public static final String HTTP_QUERY_PROJECTBIDS = HTTP_BASE + "esp/api/v1/bids/query_projectbids.do";
    /** 推荐项目列表**/
    public static final String HTTP_RECOMMEND_LIST = HTTP_BASE + "esp/api/v1/project/recommend_list.do";
    /**auth**/
    /** 查询自己认证审核人员**/
    public static final String HTTP_QUERY_CERTFRIENDS = HTTP_BASE + "esp/api/v1/project/query_certfriends.do";
    /** 查询认证审核列表**/
    public static final String HTTP_QUERY_CERTLIST = HTTP_BASE + "esp/api/v1/project/query_certlist.do";
    /** 通过认证**/
    public static final String HTTP_AGREE_CERT = HTTP_BASE + "esp/api/v1/project/agree_cert.do";
    /** 查询认证记录**/
    public static final String HTTP_QUERY_GRADELOGS = HTTP_BASE + "esp/api/v1/project/query_gradelogs.do";
    /** 提交认证申请**/
    public static final String HTTP_SUBMIT_CERTAPPLY = HTTP_BASE + "esp/api/v1/project/submit_certapply.do";

    /** 竞信的竞标接口 **/
    /** 发布推荐竞标**/
    public static final String HTTP_PUB_RECRUIT = HTTP_BASE + "esp/api/v1/bids/pub_recruit.do";
    /** 查询发布的竞标**/
    public static final String HTTP_QUERY_BIDS = HTTP_BASE + "esp/api/v1/bids/querybids.do";
    /** 竞标发送点播**/
    public static final String HTTP_POINT_MEMBERS = HTTP_BASE + "esp/api/v1/bids/point_members.do";
    /** 根据ID查询投标项目 **/
    public static final String HTTP_GET_BIDS_DETAIL = HTTP_BASE + "esp/api/v1/bids/get_bids_detail.do";
    /** 根据不同角色查询竞标 **/
    public static final String HTTP_GET_PROANDTEAMINFO = HTTP_BASE + "esp/api/v1/bids/get_proandteaminfo.do";
    /** 竞标项目设置 **/
    public static final String HTTP_DETAIL_SETTING = HTTP_BASE + "esp/api/v1/bids/detail_setting.do";
    /** 投标增幅列表 **/
    public static final String HTTP_GET_INCREMENTS = HTTP_BASE + "esp/api/v1/bids/get_increments.do";
    /**发布项目投标**/
    public static final String HTTP_SEND_OFFER = HTTP_BASE + "esp/api/v1/bids/send_offer.do";
    /** 获取投标申请详情 **/
    public static final String HTTP_GET_BIDAPPLY_DETAIL = HTTP_BASE + "esp/api/v1/bids/get_bidapply_detail.do";
    /** 立即邀请 **/
    public static final String HTTP_INVITE_BIDS = HTTP_BASE + "esp/api/v1/bids/invite.do";
    /** 查询项目邀请/投标申请 **/
    public static final String HTTP_QUERY_MYBIDSAPPLY = HTTP_BASE + "esp/api/v1/bids/query_mybidsapply.do";
    /** 拒绝邀请 **/
    public static final String HTTP_INVITE_INFORMS = HTTP_BASE + "esp/api/v1/bids/invite_informs.do";
    /** 拒绝投标申请 **/
    public static final String HTTP_APPLY_INFORMS = HTTP_BASE + "esp/api/v1/bids/apply_informs.do";
    /** 投标申请**/
    public static final String HTTP_APPLY = HTTP_BASE + "esp/api/v1/bids/apply.do";
    /** 我的投标 **/
    public static final String HTTP_MY_BIDS = HTTP_BASE + "esp/api/v1/bids/my_bids.do";
    /** 编辑推荐竞标 **/
    public static final String HTTP_UPDATE_BID_DETAIL = HTTP_BASE + "esp/api/v1/bids/update_bid_detail.do";

    /** 我的项目申请 **/
    public static final String HTTP_MY_PROJECTAPPLY = HTTP_BASE + "esp/api/v1/bids/my_projectapply.do";


    /** 等待支付竞标 **/
    public static final String HTTP_BID_DYNAMICS = HTTP_BASE + "esp/api/v1/bids/bid_dynamics.do";
    /** 查询开放竞标**/
    public static final String HTTP_OPEN_BIDSDETAIL = HTTP_BASE + "esp/api/v1/bids/open_bidsdetail.do";
    /** 开放投标增幅**/
    public static final String HTTP_OPEN_INCREMENTS = HTTP_BASE + "esp/api/v1/bids/open_increments.do";
    /** 投标发送竞标（待支付例表） **/
    public static final String HTTP_SEND_BROADCAST = HTTP_BASE + "esp/api/v1/bids/send_broadcast.do";
    /** 竞标签署**/
    public static final String HTTP_SIGN_BIDCONTRACT = HTTP_BASE + "esp/api/v1/bids/sign_bidcontract.do";
    /** 投标签约明细**/
    public static final String HTTP_BIDCONTRACT_DETAIL = HTTP_BASE + "esp/api/v1/bids/bidcontract_detail.do";
    /** 列表查询服务标 **/
    public static final String HTTP_GETBID_SERVICE = HTTP_BASE + "esp/api/v1/bids/getbid_service.do";
    /** 终止竞标 **/
    public static final String HTTP_TERMINIATE = HTTP_BASE + "esp/api/v1/bids/terminiate.do";
    /** 评价项目与团队**/
    public static final String HTTP_GRADE_PROANDTEAM = HTTP_BASE + "esp/api/v1/bids/grade_proandteam.do";
    /** 竞标详情 **/
    public static final String HTTP_BIDS_DETAIL = HTTP_BASE + "esp/api/v1/bids/bids_detail.do";
    /** 我签约的竞标- 项目**/
    public static final String HTTP_MY_SIGNEDS = HTTP_BASE + "esp/api/v1/bids/my_signeds.do";


    /** 分站接口 **/
    /** 附近永久标 **/
    public static final String HTTP_BIS_LIST = HTTP_BASE + "esp/api/v1/network/bis_list.do";
    /** 更多已加入列表 **/
    public static final String HTTP_MORE_JOIN_LIST = HTTP_BASE + "esp/api/v1/network/more_join_list.do";
    /** 更多未加入列表 **/
    public static final String HTTP_MORE_UNJOIN_LIST = HTTP_BASE + "esp/api/v1/network/more_unjoin_list.do";
    /** 一次性列表 **/
    public static final String HTTP_ONCE_LIST = HTTP_BASE + "esp/api/v1/network/once_list.do";


    /** 钱包接口 **/
    /** 获取充值账单 **/
    public static final String HTTP_GET_DEPOSITINFO = HTTP_BASE + "esp/api/v1/wallet/get_depositinfo.do";
    /** 获取钱包资金 **/
    public static final String HTTP_GET_MY_WALLET = HTTP_BASE + "esp/api/v1/wallet/mywallet.do";
    /**
     * Declared among the wallet endpoints but it points at the common/ path, next to the area and
     * province lookups declared further down. Like the other HTTP_BASE-derived constants, the full
     * URL is fixed at compile time in each class that reads it.
     */
    public static final String HTTP_LOAD_HOTCITIES = HTTP_BASE + "esp/api/v1/common/load_hotcities.do"; // 查询热门城市
    /**
     * Sits in the wallet/ path family with HTTP_UPDATE_RECHARGEORDER declared further down, whose
     * path names an update of recharge orders. Both change together if the wallet path prefix on
     * the server changes.
     */
    public static final String HTTP_GEN_RECHARGEORDER = HTTP_BASE + "esp/api/v1/wallet/gen_rechargeorder.do"; // 生成预充值订单

    /** 其他类型接口 **/
    /** 查询反馈意见所有父类型**/
    public static final String HTTP_GET_FAVORITETYPE = HTTP_BASE + "esp/api/v1/member/getFavoriteType.do";
    /** 查询反馈意见**/
    public static final String HTTP_GET_FAVORITE_POST = HTTP_BASE + "esp/api/v1/member/getFavoritePost.do";
    /** 添加反馈意见**/
    public static final String HTTP_ADD_SUGGESTION = HTTP_BASE + "esp/api/v1/member/addSuggesTion.do";
    /** 允许转发函数**/
    public static final String HTTP_FASTAPPROVE = HTTP_BASE + "esp/api/v1/member/fastapprove.do";
    /** 添加专长经历**/
    public static final String HTTP_ADD_SKILLLV = HTTP_BASE + "esp/api/v1/member/addSkill.do";
    /** 删除专长经历**/
    public static final String HTTP_DELETE_SKILL = HTTP_BASE + "esp/api/v1/member/deleteSkill.do";
    /** 查询经验组**/
    public static final String HTTP_GET_SKILLLV = HTTP_BASE + "esp/api/v1/member/getskillLv.do";
    /** 查询专长组**/
    public static final String HTTP_GET_SKILL = HTTP_BASE + "esp/api/v1/member/getskill.do";
    /** 删除团队成员**/
    public static final String HTTP_DELETE_TEAM_MEMBER= HTTP_BASE + "esp/api/v1/member/deleteTeamMember.do";
    /** 退出团队成员**/
    public static final String HTTP_EXIT_TEAMMEMBER= HTTP_BASE + "esp/api/v1/member/exitTeamMember.do";
    /** 查询团队审核**/
    public static final String HTTP_GET_MEMBERS= HTTP_BASE + "esp/api/v1/member/getMembers.do";
    /** 接受团队申请消息**/
    public static final String HTTP_AGREE_MSG_APPLAY= HTTP_BASE + "esp/api/v1/member/agreemsgapplay.do";
    /** 推荐团队列表**/
    public static final String HTTP_GETRECOMMENDTEAM= HTTP_BASE + "esp/api/v1/member/getRecommendTeam.do";
    /** 得到团队详情**/
    public static final String HTTP_GET_TEAM_DETAILS= HTTP_BASE + "esp/api/v1/member/getTeamEntity.do";
    /** 团队公司列表**/
    public static final String HTTP_GET_COMPANYLIST= HTTP_BASE + "esp/api/v1/member/getCompanyList.do";
    /** 获取公司**/
    public static final String HTTP_GET_COMPANY= HTTP_BASE + "esp/api/v1/member/getCompany.do";
    /** 获得我的团队**/
    public static final String HTTP_GET_MY_TEAM_INFO= HTTP_BASE + "esp/api/v1/member/getMemberAndTeam.do";
    /** 获得我加入的团队**/
    public static final String HTTP_GET_MY_JOIN_TEAM= HTTP_BASE + "esp/api/v1/member/getMyJoinMemberAndTeam.do";
    /** 获得邀请会员卡列表**/
    public static final String HTTP_GET_GETINVITEMEMBER= HTTP_BASE + "esp/api/v1/member/getInviteMember.do";
    /** 获得关于信息**/
    public static final String HTTP_GETABOUT= HTTP_BASE + "esp/api/v1/member/getAbout.do";

    /**更新条信息**/
    public static final String HTTP_UPDATE_RECHARGEORDER = HTTP_BASE + "esp/api/v1/wallet/update_rechargeorder.do";
    /** 查询地区**/
    public static final String HTTP_GET_AREA = HTTP_BASE + "esp/api/v1/common/get_area.do";
    /** 查询所有省份**/
    public static final String HTTP_LOAD_ALLPROVINCES = HTTP_BASE + "esp/api/v1/common/load_allprovinces.do";
    /** 查询所有城市**/
    public static final String HTTP_LOAD_ALLCITIES = HTTP_BASE + "esp/api/v1/common/load_allcities.do";
    /** 查询所有地区**/
    public static final String HTTP_LOAD_ALLAREAS = HTTP_BASE + "esp/api/v1/common/load_allareas.do";
    /** 查询城市地区**/
    public static final String HTTP_LOAD_SUBAREAS = HTTP_BASE + "esp/api/v1/common/load_subareas.do";
    /** 银行列表**/
    public static final String HTTP_GET_BANKLIST = HTTP_BASE + "esp/api/v1/base/get_banklist.do";
    /** 分站列表**/
    public static final String HTTP_STATS = HTTP_BASE + "esp/api/v1/network/stats.do";
    /** 扫描用户列表**/
    public static final String HTTP_UPLOAD = HTTP_BASE + "esp/api/v1/addressbook/upload.do";


    /** 发现接口 **/
    /** 专栏搜索 **/
    public static final String HTTP_SEARCH_ARTICLES = HTTP_BASE + "esp/api/v1/wiki/search_articles.do";
    /** 获得热门搜索 **/
    public static final String HTTP_GET_SEARHOTKEYS = HTTP_BASE + "esp/api/v1/common/get_searhotkeys.do";

    /** 资金接口 **/
    public static final String HTTP_GET_WALLETLOG = HTTP_BASE + "esp/api/v1/wallet/get_walletlog.do";
    /**
     * Shares the wallet/ path prefix with HTTP_GET_WALLETLOG just above. Both fall under the funds
     * heading, though only the log constant sits directly beneath that heading.
     */
    public static final String HTTP_GET_INTEGRALINFO = HTTP_BASE + "esp/api/v1/wallet/get_integralinfo.do";

    /** 提现接口 **/
    /** 绑定银行卡 **/
    public static final String HTTP_BIND_BANKCARD = HTTP_BASE + "esp/api/v1/wallet/bind_bankcard.do";
    /** 月余额提现 **/
    public static final String HTTP_DRAW_APPLY = HTTP_BASE + "esp/api/v1/wallet/draw_apply.do";
    /** 获得银行卡 **/
    public static final String HTTP_GET_BANKCARD = HTTP_BASE + "esp/api/v1/wallet/get_bankcard.do";
    /** 删除银行卡 **/
    public static final String HTTP_DEL_BANKCARD = HTTP_BASE + "esp/api/v1/wallet/del_bankcard.do";
    /** 钱包转入 **/
    public static final String HTTP_ROLLIN_DEPOSIT = HTTP_BASE + "esp/api/v1/wallet/rollin_deposit.do";
    /** 钱包转出 **/
    public static final String HTTP_ROLLOUT_DEPOSIT = HTTP_BASE + "esp/api/v1/wallet/rollout_deposit.do";
    /** 发起提现 **/
    public static final String HTTP_SEND_DRAWSMS = HTTP_BASE + "esp/api/v1/wallet/send_drawsms.do";

    /** 弹出框 **/
    /** 点击赞接口 **/
    public static final String HTTP_PRAISE_MANAGE = HTTP_BASE + "esp/api/v1/community/PraiseManage.do";
    /** 是否被赞过 **/
    public static final String HTTP_UPDATE_READ = HTTP_BASE + "esp/api/v1/community/updateRead.do";

    /** 广场 **/
    /** 获得帖子列表 **/
    public static final String HTTP_GET_POSTLIST = HTTP_BASE + "esp/api/v1/community/getPostList.do";
    /** 获取最新帖子 **/
    public static final String HTTP_GET_NEWPOST = HTTP_BASE + "esp/api/v1/community/getNewPost.do";
    /** 获取热帖子 **/
    public static final String HTTP_GET_HOSTPOST = HTTP_BASE + "esp/api/v1/community/getHostPost.do";
    /** 根据分类查询帖子 **/
    public static final String HTTP_GET_POST_LIST_BY_THEME_ID = HTTP_BASE + "esp/api/v1/community/getPostListByThemeId.do";
    /** 获取分类 **/
    public static final String HTTP_GET_THEMELIST = HTTP_BASE + "esp/api/v1/community/geThemeList.do";
    /** 添加帖子 **/
    public static final String HTTP_ADD_POST = HTTP_BASE +  "esp/api/v1/community/addPost.do";
    /** 删除帖子 **/
    public static final String HTTP_DELETE_POST = HTTP_BASE +  "esp/api/v1/community/deletePost.do";

    /** 删除该跟帖 **/
    public static final String HTTP_DELETE_COMMENTBYID = HTTP_BASE + "esp/api/v1/community/deleteCommentById.do";
    /** 根据pId删除跟帖 **/
    public static final String HTTP_DELETE_COMMENTBYIDANDMEMBERID = HTTP_BASE + "esp/api/v1/community/deleteCommentByIdAndMemberId.do";
    /** 根据id显示评论 **/
    public static final String HTTP_GET_POSTDETAILS = HTTP_BASE + "esp/api/v1/community/getPostDetails.do";
    /** 添加跟帖 **/
    public static final String HTTP_ADD_REPOST = HTTP_BASE + "esp/api/v1/community/addRePost.do";
    /** 收藏主题 **/
    public static final String HTTP_COLLECT_POST = HTTP_BASE + "esp/api/v1/community/CollectPost.do";
    /** 点赞 **/
    public static final String HTTP_ADD_PARENT_COMMENT = HTTP_BASE + "esp/api/v1/community/addParentComment.do";
    /** 回帖点赞 **/
    public static final String HTTP_ADD_CHILDECOMMENT= HTTP_BASE + "esp/api/v1/community/addChildeComment.do";

    /** 查询评论点赞情况 **/
    public static final String HTTP_GET_COMMENTLIST= HTTP_BASE + "esp/api/v1/community/getCommentList.do";
    /** 查询用户最后一次活动 **/
    public static final String HTTP_GET_MEMBER = HTTP_BASE + "esp/api/v1/community/getMember.do";
    /** 查询楼主 **/
    public static final String HTTP_GET_LANDLORD = HTTP_BASE + "esp/api/v1/community/getLandlord.do";
    /** 查询消息**/
    public static final String HTTP_GET_MSGRECEIVE = HTTP_BASE + "esp/api/v1/message/getMsgReceive.do";
    /** 获得消息系统**/
    public static final String HTTP_QUERY_SYS_LIST= HTTP_BASE + "esp/api/v1/message/query_list.do";
    /** 获得帖子详情用户**/
    public static final String HTTP_GET_POSTMEMBER = HTTP_BASE + "esp/api/v1/community/gePostMember.do";

    /**
     * Not a compile-time constant: FileUtils.getSDPATH() is called once, during class
     * initialization, and the result is kept for the life of the process, so a storage root that
     * changes later is not picked up. The app folder name is appended directly, with no separator
     * inserted, so the joined path is well formed only if getSDPATH() already ends in one. The
     * trailing slash here lets the sub-folder names in getImgPath be appended the same way.
     */
    private static final String SD_BASE_PATH = FileUtils.getSDPATH() + "djw_platform/";
    /**
     * Parent of the folders for image types 1 and 2. It must stay below SD_BASE_PATH, because
     * static fields initialize in declaration order and a forward reference by simple name in this
     * initializer would not compile. Example: a base of R/djw_platform/ gives
     * R/djw_platform/home/.
     */
    private static final String SD_HOME_PATH = SD_BASE_PATH + "home/";
    /** 支付结果通知地址 **/
    public static String PAY_NOTIFY_URL = "http://192.168.1.132:8080/esp/serverAlipayController.do?payNotify";

    /**
     * Unlike the detail constants whose query ends in '=' so a value can be appended, this query
     * string already lists both of its parameters. version is present with no value and clientType
     * is fixed to Android, so text appended to the end would extend the clientType value rather
     * than fill version.
     */
    public static final String HTTP_CHECKUPDATE = HTTP_BASE + "esp/wapVersionController.do?checkUpdate&version=&clientType=Android";
    /** 获取最新版本 **/
    public static final String HTTP_LAST_VERSION = HTTP_BASE + "esp/api/v1/version/last_version.do";

    // 推送相关
    public static final String ACTION_NOTIFICATION_RECEIVED = "NOTIFICATION_RECEIVED";// 极光推送广播
    /**
     * Each action value is a plain string. The code that sends an action and the code that matches
     * it must both use these constants rather than retyping the text, because a single changed
     * letter would make them stop matching without any compile error.
     */
    public static final String ACTION_EXCEPTION_LOGIN = "EXCEPTION_LOGIN";// 异地
    public static final String ACTION_TEAM_JOIN_INVITE = "TEAM_JOIN_INVITE";// 团队邀请加入
    /**
     * The values in this block are pairwise distinct, which any dispatch that switches or compares
     * on the action string depends on. A new action needs a value not already used here.
     */
    public static final String ACTION_PRO_CERT_INVITE = "PRO_CERT_INVITE";// 项目认证/管理
    /**
     * TEAM_JOIN_INVITE and TEAM_JOIN_APPLY differ only in their last word, so matching must use
     * the whole value. A prefix test on TEAM_JOIN would select both.
     */
    public static final String ACTION_TEAM_JOIN_APPLY = "TEAM_JOIN_APPLY";// 团队申请加入
    public static final String ACTION_MEMBER_CERT_APPROVE = "MEMBER_CERT_APPROVE";// 成员申请认证通知
    public static final String ACTION_ADD_FRIEND_APPLY = "ADD_FRIEND_APPLY";// 添加好友
    public static final String ACTION_HAVE_LOGIN = "HAVE_LOGIN";// 已登录
    /**
     * Unlike its neighbours, this value keeps the ACTION_ prefix of the constant name. Comparing
     * against the name with that prefix stripped, MESSAGE_NOT_READ, would therefore never match;
     * compare against the constant itself.
     */
    public static final String ACTION_MESSAGE_NOT_READ = "ACTION_MESSAGE_NOT_READ";// 消息未读
    /**
     * The BID_ actions share a prefix, so a test such as startsWith("BID_") would select all seven
     * from here through BID_DYNAMIC.
     */
    public static final String ACTION_BID_AGREE_SIGIN = "BID_AGREE_SIGIN";// 竞标签约佣金
    /**
     * The BID_TO_ prefix marks five actions, from apply down to invite. BID_AGREE_SIGIN above and
     * BID_DYNAMIC below do not carry it, so a BID_TO_ prefix test leaves those two out.
     */
    public static final String ACTION_BID_TO_APPLY = "BID_TO_APPLY";// 竞标申请
    public static final String ACTION_BID_TO_REVERT = "BID_TO_REVERT";// 竞标回复
    public static final String ACTION_BID_TO_SIGIN = "BID_TO_SIGIN";// 竞标签约
    public static final String ACTION_BID_TO_SEND = "BID_TO_SEND";// 竞标提交投标
    public static final String ACTION_BID_TO_INVITE = "BID_TO_INVITE";// 竞标邀请
    public static final String ACTION_BID_DYNAMIC = "BID_DYNAMIC";// 竞标竞标动态
    /**
     * Like MEMBER_CERT_APPROVE above, this value contains MEMBER_CERT, so a substring test for
     * that text would match both. Exact equality keeps them apart.
     */
    public static final String ACTION_SYS_MEMBER_CERT = "SYS_MEMBER_CERT";// 成员认证系统消息

    /** 用户 **/

    /** 获取七牛上传凭证  **/
    public static final String HTTP_GET_UPLOADTOKEN = HTTP_BASE + "esp/api/v1/qiniu/get_uploadtoken.do";
    /** 获取行业类型(分类)  **/
    public static final String HTTP_GET_DICTIONARY = HTTP_BASE + "esp/api/v1/dictionary/query.do";
    /** 获取团队列表  **/
    public static final String HTTP_GETINVITEMEMBER = HTTP_BASE + "esp/api/v1/member/getInviteMember.do";

    /** 收藏 **/
    /** 查询收藏类型  **/
    public static final String HTTP_GET_FAVORITE = HTTP_BASE +  "esp/api/v1/member/getFavorite.do";
    /** 添加收藏  **/
    public static final String HTTP_ADD_FAVORITE = HTTP_BASE + "esp/api/v1/member/addFavorite.do";
    /** 删除收藏  **/
    public static final String HTTP_DELETE_FAVORITE= HTTP_BASE + "esp/api/v1/member/deleteFavorite.do";

    /** 知识库 **/
    /** 获取所有专栏  **/
    public static final String HTTP_GETARTICLETYPES = HTTP_BASE + "esp/api/v1/member/getArticleTypes.do";
    /** 知识库列表  **/
    public static final String HTTP_GETARTICLE = HTTP_BASE + "esp/api/v1/member/getArticle.do";
    /** 知识库推荐列表  **/
    public static final String HTTP_GETARTICLELIST = HTTP_BASE + "esp/api/v1/member/getArticleList.do";
    /** 推荐专栏  **/
    public static final String HTTP_GETARTICLERECOMMEND = HTTP_BASE + "esp/api/v1/member/getArticleRecomMend.do";
    /** banner**/
    public static final String HTTP_GETBANNER = HTTP_BASE + "esp/api/v1/base/getbanner.do";
    /*****************************竞标************************ **/
    // 我的竞标
    /**我投标的竞标（竞标）**/
    public static final String HTTP_SUB_LIST = HTTP_BASE + "esp/api/v1/bids/sub_list.do";
    /**我投标的竞标（项目）**/
    public static final String HTTP_SUB_DETAILS = HTTP_BASE + "esp/api/v1/bids/sub_details.do";
    /**获取人员状态**/
    public static final String HTTP_RECOMMENDS = HTTP_BASE + "esp/api/v1/member/recommends.do";


    /**
     * Returns the folder for an image kind, creating it when absent, so callers can write into the
     * result straight away. Codes map as follows: 0 to imgCache under the base, 1 and 2 to img and
     * share_img under home/, 5 to tempImg and 10 to ad/home under the base. Each result ends with
     * File.separator, so a file name can be appended directly. Only these five codes produce a
     * folder.
     */
    public static String getImgPath(int type) {
        // Starts empty, so any code other than 0, 1, 2, 5 or 10 matches no case and leaves path
        // empty. That empty value still passes through the existence check and the creation call
        // below, and it is what gets returned.
        String path = "";
        // There is no default branch, and every case ends in break, so at most one assignment
        // runs.
        switch (type) {
            case 0:
                // Example: with a storage root R that ends in a separator, type 0 gives R +
                // "djw_platform/imgCache/" on Android, where File.separator is '/'. The literal
                // slashes in the base paths and the separator added here then agree.
                path = SD_BASE_PATH
                        + "imgCache"
                        + File.separator;
                // Without these breaks a match would fall through and later cases would overwrite
                // path. Type 0, for example, would end with the last assignment reached, the
                // ad/home folder.
                break;
            case 1:
                // Types 1 and 2 build on SD_HOME_PATH, so they land one level deeper than the
                // others. Type 1 yields R + "djw_platform/home/img/".
                path = SD_HOME_PATH
                        + "img"
                        + File.separator;
                break;
            case 2:
                // Share images are kept apart from type 1 under the same home/ parent, giving R +
                // "djw_platform/home/share_img/".
                path = SD_HOME_PATH
                        + "share_img"
                        + File.separator;
                break;
            // The accepted codes are not contiguous: 3, 4 and 6 to 9 are not handled. A range
            // check therefore cannot stand in for listing the exact codes.
            case 5:
                // Temporary images sit directly under the base, beside imgCache, giving R +
                // "djw_platform/tempImg/".
                path = SD_BASE_PATH
                        + "tempImg"
                        + File.separator;
                break;
            case 10:
                // The literal already contains an inner '/', and File.separator supplies the last
                // one, giving R + "djw_platform/ad/home/". That is two folder levels below the
                // base, and both may be missing on first use.
                path = SD_BASE_PATH
                        + "ad/home"
                        + File.separator;
                break;
        }
        // Checked on every call rather than once. A folder removed while the app runs is therefore
        // recreated the next time this method is asked for it, at the cost of one file-system
        // check per call.
        boolean isExist = FileUtils
                .isFileExist(path);
        if (!isExist) {
            // Runs only when the check above reports the path missing. No result from the creation
            // is examined here, so a caller writing into the returned path must still handle a
            // failure to create the folder or write the file.
            FileUtils.createSDDir(path);
        }
        // The same string is returned whether the folder already existed or was just made. Callers
        // can append a file name without adding a separator.
        return path;
    }

}
