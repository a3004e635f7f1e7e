/*
 * Holds the server endpoint URLs as public static strings, each built by appending a path under
 * /zlf to a base address. The base POST comes from the system property dortezo.server and falls
 * back to a built-in default, while the share links use the fixed POST_SHARE base instead. All
 * values are computed once when the class is first initialized, in declaration order, so the base
 * fields must stay above every field that concatenates them. None of the fields is final, so any
 * code can reassign them, but reassigning a base afterwards does not rebuild the URLs already
 * derived from it.
 */
package com.dortezo.app.widget;

/**
 * Declares only static fields and no methods, so every use goes through the class name and no
 * instance carries state.
 */
public class MyInterface {
    public static String POST = System.getProperty("dortezo.server", "http://api.example");
    /**
     * Not tied to the dortezo.server property, so MESSAGE_SHARE, BUSINESS_SHARE, JOB_SHARE and
     * RECRUITMENT_SHARE keep this base even when POST is overridden.
     */
    public static String POST_SHARE = "http://api.example";

    /**
     * 登录
     */
    public static String LOGIN = POST + "/zlf/user/login.do";

    /**
     * Same URL as SYS_TYPE further down; they are separate fields, so reassigning one leaves the
     * other unchanged.
     */
    public static String TYPE = POST + "/zlf/sysType/list.do";

    /**
     * Startup page list; UPDATE_CLICK below points at the same startupPage resource.
     */
    public static String ABVERTISING = POST + "/zlf/startupPage/list.do";

    /**
     * Shares the startupPage path with ABVERTISING, so moving that resource on the server means
     * changing both fields.
     */
    public static String UPDATE_CLICK = POST + "/zlf/startupPage/updateClick.do";

    /**
     * Phone code endpoint, the only URL here under the /zlf/phone segment.
     */
    public static String GET_CODE = POST + "/zlf/phone/getPhoneCode.do";

    /**
     * Sits under /zlf/user like LOGIN and FORGET_PASSWORD.
     */
    public static String REGISTER = POST + "/zlf/user/register.do";

    /**
     * CHANGE_PHONE, CHANGE_PASSWORD and the profile, collection and setting URLs below also live
     * under /zlf/user.
     */
    public static String FORGET_PASSWORD = POST + "/zlf/user/forgetPassword.do";

    /**
     * 首页
     */
    public static String HOME = POST + "/zlf/news/getNewsList.do";

    /**
     * 招聘
     */
    public static String RECRUITMENT = POST + "/zlf/recruit/getRecruitList.do";

    /**
     * 供应商
     */
    public static String SUPPLIER = POST + "/zlf/compay/getCompanyList.do";

    /**
     * 专家
     */
    public static String SPECIA = POST + "/zlf/specialist/getSpecialistList.do";

    /**
     * 招聘详情页面
     */
    public static String RECRUITMENT_DETAILS = POST + "/zlf/recruit/getRecruitDetail.do";

    /**
     * Recruitment content URL. Several other pairs likewise share one path:
     * RECRUITMENT_ORGANIZATION with SUPLIER_MESSAGE, ORGANIZATION_WEB with SUPLIER_ZZ, ABOUT_US
     * with WEB_HYXY, and RELATION_US with CHECK_VERSION. CHECK_VERSION alone already carries a
     * query string (?id=version_number), so any extra parameters for it must be joined with &
     * rather than ?.
     */
    public static String RECRUITMENT_WEB = POST + "/zlf/recruit/getContent.do";

    /**
     * 招聘要求---供应商
     */
    public static String RECRUITMENT_ORGANIZATION = POST + "/zlf/compay/getCompanyDetail.do";

    /**
     * 招聘机构资质
     */
    public static String ORGANIZATION_WEB = POST + "/zlf/compay/getAptitude.do";

    /**
     * video message
     */
    public static String VIDEO_DETAILS = POST + "/zlf/news/getNewsDetail.do";

    /**
     * 专家信息
     */
    public static String SPECIA_DETAILS = POST + "/zlf/specialist/getSpecialistDetail.do";

    /**
     * 专家信息--文章
     */
    public static String SPECIA_WEB = POST + "/zlf/specialist/getContent.do";

    /**
     * 专家--发表评论
     */
    public static String SPECIA_COMMENT = POST + "/zlf/specialist/saveCommentt.do";

    /**
     * ZJ-删除评论
     */
    public static String DELETE_COMMENT = POST + "/zlf/specialist/deleteCommentt.do";

    /**
     * 点赞
     */
    public static String ZAN = POST + "/zlf/news/saveCollectOrPoint.do";

    /**
     * 信息举报
     */
    public static String REPORT = POST + "/zlf/news/saveReport.do";

    /**
     * 图片上传
     */
    public static String IMAGE_UPLOAD = POST + "/zlf/fileUpload/upload.do";

    /**
     * 图片上传
     */
    public static String IMAGE_POST = POST + "/zlf/fileUpload/uploadByByte.do";

    /**
     * 收藏政采
     */
    public static String COLLECT_ZP = POST + "/zlf/recruit/saveCollect.do";

    /**
     * 修改电话号码
     */
    public static String CHANGE_PHONE = POST + "/zlf/user/changeUserName.do";

    /**
     * 修改密码
     */
    public static String CHANGE_PASSWORD = POST + "/zlf/user/resetPassword.do";

    /**
     * 关于我们
     */
    public static String ABOUT_US = POST + "/zlf/public/getPublicDetail.do";

    /**
     * 供应商信息
     */
    public static String SUPLIER_MESSAGE = POST + "/zlf/compay/getCompanyDetail.do";

    /**
     * 供应商信息--简介
     */
    public static String SUPLIER_JJ = POST + "/zlf/compay/getIntro.do";

    /**
     * 供应商信息--资质
     */
    public static String SUPLIER_ZZ = POST + "/zlf/compay/getAptitude.do";

    /**
     * 收藏供应商
     */
    public static String COLLECT_SUPPLIER = POST + "/zlf/compay/saveCollect.do";

    /**
     * 供应信息
     */
    public static String BUSINESS_MESSAGE = POST + "/zlf/compayBusiness/getBusinessDetail.do";

    /**
     * 收藏供应信息
     */
    public static String COLLECT_BUSINESS = POST + "/zlf/compayBusiness/saveCollect.do";

    /**
     * 供应信息--政府采购
     */
    public static String BUSINESS_BUY = POST + "/zlf/compayBusiness/getContent.do";

    /**
     * 供应信息--企业简介
     */
    public static String BUSINESS_INTORDUCT_WEB = POST + "/zlf/compayBusiness/getIntro.do";

    /**
     * 意见反馈
     */
    public static String FEED_BACK = POST + "/zlf/user/saveOpinion.do";

    /**
     * 我的收藏
     */
    public static String MY_COLLECT = POST + "/zlf/user/getMyCollectList.do";

    /**
     * 删除收藏
     */
    public static String DELETE_COLLECT = POST + "/zlf/user/delMyCollect.do";

    /**
     * 修改个人信息
     */
    public static String UPDATE_MESSAGE = POST + "/zlf/user/updateInfo.do";

    /**
     * 获取个人信息
     */
    public static String GET_MESSAGE = POST + "/zlf/user/getInfoById.do";

    /**
     * 发布求职信息
     */
    public static String ISSUE_JOBHUNT = POST + "/zlf/jobWanted/saveJobWanted.do";

    /**
     * 我的求职信息接口
     */
    public static String MY_ISSUE = POST + "/zlf/jobWanted/getMyJobWantedList.do";

    /**
     * 删除我的求职信息接口
     */
    public static String MY_ISSUE_DELETE = POST + "/zlf/jobWanted/deleteMyJobWanted.do";

    /**
     * 求职信息接口
     */
    public static String JOB_HUNT_DELETE = POST + "/zlf/jobWanted/getJobWantedDetail.do";

    /**
     * 添加简历
     */
    public static String ADD_EDIT_RESUME = POST + "/zlf/resume/saveResume.do";

    /**
     * 我的简历查询
     */
    public static String MY_RESUME = POST + "/zlf/resume/getResumeList.do";

    /**
     * 删除简历
     */
    public static String DELETE_RESUME = POST + "/zlf/resume/deleteResume.do";

    /**
     * 求职简历接口
     */
    public static String SEND_RESUME = POST + "/zlf/recruit/saveResume.do";

    /**
     * 我的投递
     */
    public static String MY_DELIVER = POST + "/zlf/recruit/getMyDeliveryList.do";

    /**
     * 入驻申请
     */
    public static String ENTERIMG = POST + "/zlf/user/saveCompayApply.do";

    /**
     * 求职
     */
    public static String JOBFRAG = POST + "/zlf/jobWanted/getJobWantedList.do";

    /**
     * 收藏求职信息
     */
    public static String COLLECT_JOBFRAG = POST + "/zlf/jobWanted/saveCollect.do";

    /**
     * 查找简历页面
     */
    public static String LOOK_RESUME = POST + "/zlf/recruit/getMyRecruitList.do";

    /**
     * 绑定手机接口
     */
    public static String BINDING_PHONE = POST + "/zlf/user/binding.do";

    /**
     * 拼接协议
     */
    public static String WEB_HYXY = POST + "/zlf/public/getPublicDetail.do";

    /**
     * 信息分享
     */
    public static String MESSAGE_SHARE = POST_SHARE + "/zlf/news/share.do";

    /**
     * 供应分享
     */
    public static String BUSINESS_SHARE = POST_SHARE + "/zlf/compayBusiness/share.do";

    /**
     * 求职分享
     */
    public static String JOB_SHARE = POST_SHARE + "/zlf/jobWanted/share.do";

    /**
     * 政采分享
     */
    public static String RECRUITMENT_SHARE = POST_SHARE + "/zlf/recruit/share.do";

    /**
     * 图文的接口
     */
    public static String PICTURE_MESSAGE = POST + "/zlf/news/getContent.do";

    /**
     * 发布评论
     */
    public static String ISSUE_COMMENT = POST + "/zlf/news/saveComment.do";

    /**
     * 新闻删除评论
     */
    public static String DELETE_NEWS_COMMENT = POST + "/zlf/news/deleteComment.do";

    /**
     * 联系我们
     */
    public static String RELATION_US = POST + "/zlf/user/getSetting.do";

    /**
     * 修改视频播放次数接口
     */
    public static String UPDATE_PLAYNUMS = POST + "/zlf/news/updatePalyCount.do";

    /**
     * 获取所有的评论
     */
    public static String ALL_COMMENT = POST + "/zlf/news/getCommentList.do";

    /**
     * 供应信息列表
     */
    public static String BUSINESS_LIST = POST + "/zlf/compayBusiness/getBusinessList.do";

    /**
     * 获取所有的评论---专家
     */
    public static String ALL_COMMENT_ZJ = POST + "/zlf/specialist/getCommenttList.do";

    /**
     * 引导图
     */
    public static String GUIDE_LIST = POST + "/zlf/guide/getList.do";

    /**
     * 供应商的XX类型
     */
    public static String SYS_TYPE = POST + "/zlf/sysType/list.do";

    /**
     * 编辑供应商类型
     */
    public static String EDIT_TYPE = POST + "/zlf/sysType/save.do";

    /**
     * 检查版本
     */
    public static String CHECK_VERSION = POST + "/zlf/user/getSetting.do?id=version_number";

}
