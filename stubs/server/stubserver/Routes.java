/*
 * Stand-in for the app's server (MyInterface.POST, "/zlf/...do"): one method per endpoint.
 *
 * Every route takes a form POST (UTF-8) or a GET; params may come from the query string too; `token` and
 * `key` are ignored. JSON replies: {"status":"10001","msg":..,"data":{..}}; failures "10002" (LOGIN of an
 * unbound third-party uuid: "10003" "请绑定手机号") with a Chinese msg. Lists: data.info = array, paged by
 * `page` (1-based, PAGE_SIZE = 5 rows; no page = all rows), newest first. Details: data.info = object.
 * Flags are "1"/"0". "uid" = the signed-in user's id. (H) = answered as text/html.
 * Collect types (MY_COLLECT/DELETE_COLLECT): 1 news (newsType 1), 2 feed news (newsType 2 and 4), 3 headlines
 * (newsType 3), 4 supplier, 5 product, 6 recruitment, 7 job-wanted.
 *
 * ROUTE (MyInterface name) path                          params -> reply
 * LOGIN               /zlf/user/login.do                 userName, pwd (MD5 hex) | type "2" WeChat/"3" QQ + uuid -> info=user{id,userName,pwd,type,nickName,logoPath}; unbound uuid -> "10003"
 * GET_CODE            /zlf/phone/getPhoneCode.do         phone, type (1 register, 2 forgotten pwd, 3 binding, 4 change phone) -> prints "code for PHONE: NNNNNN"
 * REGISTER            /zlf/user/register.do              userName, code, pwd -> info=user
 * FORGET_PASSWORD     /zlf/user/forgetPassword.do        userName, code, pwd -> info=user
 * BINDING_PHONE       /zlf/user/binding.do               uuid, type (2/3), userName, code, pwd -> binds uuid to that phone's user (created if new; pwd set) -> info=user
 * CHANGE_PASSWORD     /zlf/user/resetPassword.do         uid, oldPwd, pwd (MD5 hex)
 * CHANGE_PHONE        /zlf/user/changeUserName.do        uid, userName (new phone), code (GET_CODE type 4) -> info=user
 * GET_MESSAGE         /zlf/user/getInfoById.do           id (=uid) -> info=user
 * UPDATE_MESSAGE      /zlf/user/updateInfo.do            uid, nickName, logoPath (empty = unchanged) -> info=user
 * FEED_BACK           /zlf/user/saveOpinion.do           uid, content
 * ENTERIMG            /zlf/user/saveCompayApply.do       uid, companyName, contactName, phone, business
 * MY_COLLECT          /zlf/user/getMyCollectList.do      id (=uid), type 1-7 [, page] -> info=[target row fields + id=collection id + newsId|companyId|businessId|recruitId|wantedId; type 5 + companyName, phone]
 * DELETE_COLLECT      /zlf/user/delMyCollect.do          ids "3,7,", type
 * CHECK_VERSION/RELATION_US /zlf/user/getSetting.do      id "version_number" | "relation_us" -> data={id,number,value} (version: number, value=update file URL)
 * ABOUT_US/WEB_HYXY   /zlf/public/getPublicDetail.do     id "about_us" | "agreement" -> (H)
 * TYPE/SYS_TYPE       /zlf/sysType/list.do               type 1 supplier, 2 equipment, 3 news, 4 specialist categories [, uid] -> info=[{id,type,text,logoPath}], userList (type 1: the uid's chosen ones, else all)
 * EDIT_TYPE           /zlf/sysType/save.do               uid, texts "推荐,设备制造," (TypeEditAdapter.getChooseType() joined; duplicates ok; 推荐 always kept)
 * ABVERTISING         /zlf/startupPage/list.do           -> info=[{id,logoPath,clickNum}]
 * UPDATE_CLICK        /zlf/startupPage/updateClick.do    id -> info={..clickNum+1}
 * HOME                /zlf/news/getNewsList.do           newsType 1 (+categ, ""/推荐 = all) | 2 | 3 | 4, page, currentTime -> info=[news], counts = rows newer than currentTime ("0" without)
 * VIDEO_DETAILS       /zlf/news/getNewsDetail.do         id, uid -> info={news.., itemName, isPoint, isCollect, commentList=[latest 3]}
 * PICTURE_MESSAGE     /zlf/news/getContent.do            id -> (H) news body
 * ZAN                 /zlf/news/saveCollectOrPoint.do    newsId, uid, type (1 like, 2 collect), state (1 set, 2 unset)
 * REPORT              /zlf/news/saveReport.do            newsId, uid, remark
 * ISSUE_COMMENT       /zlf/news/saveComment.do           newsId, uid, content -> info=comment
 * DELETE_NEWS_COMMENT /zlf/news/deleteComment.do         id
 * ALL_COMMENT         /zlf/news/getCommentList.do        newsId, page -> info=[{id,newsId,uid,content,photos[],createTime,nickName,logoPath}]
 * UPDATE_PLAYNUMS     /zlf/news/updatePalyCount.do       id -> info={palyCount}
 * SUPPLIER            /zlf/compay/getCompanyList.do      companyCateg (""/推荐 = all), secondCateg, companyName (keyword), page -> info=[company]
 * SUPLIER_MESSAGE / RECRUITMENT_ORGANIZATION /zlf/compay/getCompanyDetail.do  id, uid -> info={company.., isCollect}
 * SUPLIER_JJ          /zlf/compay/getIntro.do            id -> (H) company introduction
 * SUPLIER_ZZ / ORGANIZATION_WEB /zlf/compay/getAptitude.do  id -> (H) company qualifications
 * COLLECT_SUPPLIER    /zlf/compay/saveCollect.do         companyId, uid, type (1 set, 2 unset)
 * BUSINESS_LIST       /zlf/compayBusiness/getBusinessList.do   companyId, page -> info=[product + companyName]
 * BUSINESS_MESSAGE    /zlf/compayBusiness/getBusinessDetail.do id, uid -> info={businessName,companyName,companyId,logoPath,photos[],contact,phone,isCollect}
 * BUSINESS_BUY        /zlf/compayBusiness/getContent.do  id -> (H) purchase page
 * BUSINESS_INTORDUCT_WEB /zlf/compayBusiness/getIntro.do id -> (H) introduction
 * COLLECT_BUSINESS    /zlf/compayBusiness/saveCollect.do businessId, uid, type (1 set, 2 unset)
 * SPECIA              /zlf/specialist/getSpecialistList.do    companyCateg (""/推荐 = all), page -> info=[{id,nickName,position,logoPath,categ,contact,imInfo,wechat,specialField ("categ · position")}]
 * SPECIA_DETAILS      /zlf/specialist/getSpecialistDetail.do  id [, uid] -> info={.., isComment ("1" when uid rated before), commenttList=[latest 3]}
 * SPECIA_WEB          /zlf/specialist/getContent.do      id -> (H)
 * SPECIA_COMMENT      /zlf/specialist/saveCommentt.do    specialistId, uid, state 1/2/3, content -> info=rating
 * DELETE_COMMENT      /zlf/specialist/deleteCommentt.do  id
 * ALL_COMMENT_ZJ      /zlf/specialist/getCommenttList.do specialistId, page -> info=[{id,specialistId,uid,state,content,createTime,nickName,logoPath}]
 * RECRUITMENT         /zlf/recruit/getRecruitList.do     page -> info=[{id,itemName,salary,companyId,companyName,nature,workDate,createTime,logoPath,uid}]
 * RECRUITMENT_DETAILS /zlf/recruit/getRecruitDetail.do   id, uid -> info={.., isCollect, isResume}
 * RECRUITMENT_WEB     /zlf/recruit/getContent.do         id -> (H)
 * COLLECT_ZP          /zlf/recruit/saveCollect.do        recruitId, uid, type (1 set, 2 unset)
 * SEND_RESUME         /zlf/recruit/saveResume.do         recruitId, resumeId (uid = the resume's) -> second resume for the same recruitment and uid: "10002"
 * MY_DELIVER          /zlf/recruit/getMyDeliveryList.do  id (=uid), page -> info=[delivery]
 * LOOK_RESUME         /zlf/recruit/getMyRecruitList.do   uid (the publisher), page -> info=[delivery] to that uid's recruitments
 *   delivery = {id (=recruitment id), recruitId, deliveryId, item_name, companyName, nature, salary, createTime, companyLogoPath, resumeTitle, resumeInfo{resume}}
 * JOBFRAG             /zlf/jobWanted/getJobWantedList.do page -> info=[{id,uid,realName,post,salary,industry,workAddress,workDate,contact,logoPath,createTime}]
 * JOB_HUNT_DELETE     /zlf/jobWanted/getJobWantedDetail.do id, uid -> info={.., isCollect [, resumeInfo={resume} when the poster has one]}
 * ISSUE_JOBHUNT       /zlf/jobWanted/saveJobWanted.do    uid, realName, post, salary, industry, workAddress, workDate, contact -> info=post
 * MY_ISSUE            /zlf/jobWanted/getMyJobWantedList.do uid, page -> info=[post]
 * MY_ISSUE_DELETE     /zlf/jobWanted/deleteMyJobWanted.do ids "1,4,", uid
 * COLLECT_JOBFRAG     /zlf/jobWanted/saveCollect.do      wantedId, uid, type (1 set, 2 unset)
 * ADD_EDIT_RESUME     /zlf/resume/saveResume.do          [id = edit], uid, phone, realName, sex 1/2, workDate, birthDate, logoPath, resumeTitle, content, isDefault 1/2 -> info=resume
 * MY_RESUME           /zlf/resume/getResumeList.do       uid [, recruitId, page] -> info=[resume + is_resume ("1" = delivered to recruitId)]
 *   resume = {id,uid,realName,phone,sex,birthDate,workDate,logoPath,resumeTitle,content,isDefault,createTime}
 * DELETE_RESUME       /zlf/resume/deleteResume.do        id (its deliveries go too)
 * IMAGE_UPLOAD        /zlf/fileUpload/upload.do          fileData (Base64), fileType -> data={path}
 * IMAGE_POST          /zlf/fileUpload/uploadByByte.do    multipart (first file part) or fileData (Base64) -> data={path}
 * (files)             GET /upload/NAME                   the seeded or uploaded bytes (image/png, image/jpeg, video/mp4, apk ...)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

abstract class Routes extends Store {
    interface Route {
        Reply handle(Req r) throws Exception;
    }

    final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();

    /** "http://127.0.0.1:PORT" of the running stand-in. */
    abstract String url();

    void register() {
        routes.put("/zlf/user/login.do", this::login);
        routes.put("/zlf/phone/getPhoneCode.do", this::getCode);
        routes.put("/zlf/user/register.do", this::register);
        routes.put("/zlf/user/forgetPassword.do", this::forgetPassword);
        routes.put("/zlf/user/binding.do", this::binding);
        routes.put("/zlf/user/resetPassword.do", this::changePassword);
        routes.put("/zlf/user/changeUserName.do", this::changePhone);
        routes.put("/zlf/user/getInfoById.do", this::getMessage);
        routes.put("/zlf/user/updateInfo.do", this::updateMessage);
        routes.put("/zlf/user/saveOpinion.do", this::feedback);
        routes.put("/zlf/user/saveCompayApply.do", this::enterprise);
        routes.put("/zlf/user/getMyCollectList.do", this::myCollect);
        routes.put("/zlf/user/delMyCollect.do", this::deleteCollect);
        routes.put("/zlf/user/getSetting.do", this::setting);
        routes.put("/zlf/public/getPublicDetail.do", this::publicDetail);
        routes.put("/zlf/sysType/list.do", this::types);
        routes.put("/zlf/sysType/save.do", this::editTypes);
        routes.put("/zlf/startupPage/list.do", r -> list(newest(t("startupPages")), r));
        routes.put("/zlf/startupPage/updateClick.do", this::updateClick);
        routes.put("/zlf/news/getNewsList.do", this::newsList);
        routes.put("/zlf/news/getNewsDetail.do", this::newsDetail);
        routes.put("/zlf/news/getContent.do", r -> page("news", r.p("id"), "itemTitle", "content"));
        routes.put("/zlf/news/saveCollectOrPoint.do", this::zan);
        routes.put("/zlf/news/saveReport.do", this::report);
        routes.put("/zlf/news/saveComment.do", this::saveComment);
        routes.put("/zlf/news/deleteComment.do", r -> delete("comments", r.p("id"), "评论"));
        routes.put("/zlf/news/getCommentList.do", r -> list(comments("comments", "newsId", r.p("newsId"), -1), r));
        routes.put("/zlf/news/updatePalyCount.do", this::playCount);
        routes.put("/zlf/compay/getCompanyList.do", this::companies);
        routes.put("/zlf/compay/getCompanyDetail.do", r -> detail("companies", r, "4"));
        routes.put("/zlf/compay/getIntro.do", r -> page("companies", r.p("id"), "companyName", "intro"));
        routes.put("/zlf/compay/getAptitude.do", r -> page("companies", r.p("id"), "companyName", "aptitude"));
        routes.put("/zlf/compay/saveCollect.do", r -> collect(r, "4", r.p("companyId")));
        routes.put("/zlf/compayBusiness/getBusinessList.do", this::businessList);
        routes.put("/zlf/compayBusiness/getBusinessDetail.do", this::businessDetail);
        routes.put("/zlf/compayBusiness/getContent.do", r -> page("business", r.p("id"), "businessName", "buy"));
        routes.put("/zlf/compayBusiness/getIntro.do", r -> page("business", r.p("id"), "businessName", "intro"));
        routes.put("/zlf/compayBusiness/saveCollect.do", r -> collect(r, "5", r.p("businessId")));
        routes.put("/zlf/specialist/getSpecialistList.do", this::specialists);
        routes.put("/zlf/specialist/getSpecialistDetail.do", this::specialistDetail);
        routes.put("/zlf/specialist/getContent.do", r -> page("specialists", r.p("id"), "nickName", "content"));
        routes.put("/zlf/specialist/saveCommentt.do", this::rate);
        routes.put("/zlf/specialist/deleteCommentt.do", r -> delete("specialistComments", r.p("id"), "评价"));
        routes.put("/zlf/specialist/getCommenttList.do",
                r -> list(comments("specialistComments", "specialistId", r.p("specialistId"), -1), r));
        routes.put("/zlf/recruit/getRecruitList.do", r -> list(briefs(newest(t("recruitments"))), r));
        routes.put("/zlf/recruit/getRecruitDetail.do", this::recruitDetail);
        routes.put("/zlf/recruit/getContent.do", r -> page("recruitments", r.p("id"), "itemName", "content"));
        routes.put("/zlf/recruit/saveCollect.do", r -> collect(r, "6", r.p("recruitId")));
        routes.put("/zlf/recruit/saveResume.do", this::sendResume);
        routes.put("/zlf/recruit/getMyDeliveryList.do", r -> list(deliveries(r.p("id"), false), r));
        routes.put("/zlf/recruit/getMyRecruitList.do", r -> list(deliveries(r.p("uid"), true), r));
        routes.put("/zlf/jobWanted/getJobWantedList.do", r -> list(newest(t("jobWanted")), r));
        routes.put("/zlf/jobWanted/getJobWantedDetail.do", this::jobDetail);
        routes.put("/zlf/jobWanted/saveJobWanted.do", this::issueJob);
        routes.put("/zlf/jobWanted/getMyJobWantedList.do", r -> list(newest(where("jobWanted", "uid", r.p("uid"))), r));
        routes.put("/zlf/jobWanted/deleteMyJobWanted.do", this::deleteJobs);
        routes.put("/zlf/jobWanted/saveCollect.do", r -> collect(r, "7", r.p("wantedId")));
        routes.put("/zlf/resume/saveResume.do", this::saveResume);
        routes.put("/zlf/resume/getResumeList.do", this::myResumes);
        routes.put("/zlf/resume/deleteResume.do", this::deleteResume);
        routes.put("/zlf/fileUpload/upload.do", this::upload);
        routes.put("/zlf/fileUpload/uploadByByte.do", this::upload);
    }

    // ---------------------------------------------------------------- shared shapes
    /** The user fields the app reads (Login / MineMessageEntity). */
    static JsonObject user(JsonObject u) {
        return obj("id", s(u, "id"), "userName", s(u, "userName"), "pwd", s(u, "pwd"), "type", s(u, "type"),
                "nickName", s(u, "nickName"), "logoPath", s(u, "logoPath"));
    }

    JsonObject userOf(Req r) {
        return byId("users", r.p("uid"));
    }

    static List<JsonObject> briefs(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(brief(row));
        return out;
    }

    /** Comments (or ratings) of one target, newest first, with the writer's nickName and logoPath; max rows (-1 = all). */
    List<JsonObject> comments(String table, String key, String id, int max) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(where(table, key, id))) {
            if (max >= 0 && out.size() >= max) break;
            JsonObject o = c.deepCopy();
            JsonObject u = byId("users", s(c, "uid"));
            o.addProperty("nickName", u == null ? "匿名用户" : s(u, "nickName"));
            o.addProperty("logoPath", u == null ? DEFAULT_LOGO : s(u, "logoPath"));
            out.add(o);
        }
        return out;
    }

    String isCollect(String uid, String type, String targetId) {
        return first("collects", "uid", uid, "type", type, "targetId", targetId) == null ? "0" : "1";
    }

    static String newsCollectType(JsonObject news) {
        String t = s(news, "newsType");
        return t.equals("4") ? "2" : t;
    }

    Reply page(String table, String id, String titleKey, String bodyKey) {
        JsonObject row = byId(table, id);
        return row == null ? html("内容不存在", "<p>内容不存在</p>") : html(s(row, titleKey), s(row, bodyKey));
    }

    Reply delete(String table, String id, String what) {
        return removeWhere(table, "id", id) > 0 ? ok("删除成功") : fail(what + "不存在");
    }

    boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- accounts
    Reply login(Req r) {
        String type = r.p("type");
        if (type.equals("2") || type.equals("3")) {
            if (r.p("uuid").isEmpty()) return fail("第三方登录失败");
            JsonObject b = first("bindings", "uuid", r.p("uuid"), "type", type);
            JsonObject u = b == null ? null : byId("users", s(b, "uid"));
            if (u == null) return json("10003", "请绑定手机号", null);
            return infoMsg("登录成功", user(u));
        }
        JsonObject u = first("users", "userName", r.p("userName"));
        if (u == null) return fail("该手机号未注册");
        if (!s(u, "pwd").equalsIgnoreCase(r.p("pwd"))) return fail("密码错误");
        return infoMsg("登录成功", user(u));
    }

    Reply getCode(Req r) {
        String phone = r.p("phone");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        boolean known = first("users", "userName", phone) != null;
        String type = r.p("type");
        if ((type.equals("1") || type.equals("4")) && known) return fail("该手机号已注册");
        if (type.equals("2") && !known) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    Reply register(Req r) {
        String phone = r.p("userName");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        if (first("users", "userName", phone) != null) return fail("该手机号已注册");
        if (r.p("pwd").isEmpty()) return fail("请输入密码");
        if (!takeCode(phone, r.p("code"))) return fail("验证码错误");
        return infoMsg("注册成功", user(newUser(phone, r.p("pwd"), "1")));
    }

    JsonObject newUser(String phone, String pwd, String type) {
        return add("users", obj("userName", phone, "pwd", pwd.toLowerCase(), "type", type,
                "nickName", "用户" + phone.substring(phone.length() - 4), "logoPath", DEFAULT_LOGO, "types", ""));
    }

    Reply forgetPassword(Req r) {
        JsonObject u = first("users", "userName", r.p("userName"));
        if (u == null) return fail("该手机号未注册");
        if (r.p("pwd").isEmpty()) return fail("请输入新密码");
        if (!takeCode(r.p("userName"), r.p("code"))) return fail("验证码错误");
        u.addProperty("pwd", r.p("pwd").toLowerCase());
        return infoMsg("密码重置成功", user(u));
    }

    Reply binding(Req r) {
        String phone = r.p("userName"), uuid = r.p("uuid"), type = r.p("type");
        if (uuid.isEmpty() || !(type.equals("2") || type.equals("3"))) return fail("第三方账号信息缺失");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        if (!takeCode(phone, r.p("code"))) return fail("验证码错误");
        JsonObject u = first("users", "userName", phone);
        if (u == null) {
            if (r.p("pwd").isEmpty()) return fail("请设置密码");
            u = newUser(phone, r.p("pwd"), "1");
        } else if (!r.p("pwd").isEmpty()) {
            u.addProperty("pwd", r.p("pwd").toLowerCase());
        }
        removeWhere("bindings", "uuid", uuid, "type", type);
        add("bindings", obj("uuid", uuid, "type", type, "uid", s(u, "id")));
        return infoMsg("绑定成功", user(u));
    }

    Reply changePassword(Req r) {
        JsonObject u = userOf(r);
        if (u == null) return fail("请您先登录");
        if (!s(u, "pwd").equalsIgnoreCase(r.p("oldPwd"))) return fail("原密码错误");
        if (r.p("pwd").isEmpty()) return fail("请输入新密码");
        u.addProperty("pwd", r.p("pwd").toLowerCase());
        return ok("密码修改成功");
    }

    Reply changePhone(Req r) {
        JsonObject u = userOf(r);
        String phone = r.p("userName");
        if (u == null) return fail("请您先登录");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        if (first("users", "userName", phone) != null) return fail("该手机号已注册");
        if (!takeCode(phone, r.p("code"))) return fail("验证码错误");
        u.addProperty("userName", phone);
        return infoMsg("手机号修改成功", user(u));
    }

    Reply getMessage(Req r) {
        JsonObject u = byId("users", r.p("id"));
        return u == null ? fail("用户不存在") : info(user(u));
    }

    Reply updateMessage(Req r) {
        JsonObject u = userOf(r);
        if (u == null) return fail("请您先登录");
        for (String k : new String[]{"nickName", "logoPath"}) if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
        return infoMsg("修改成功", user(u));
    }

    Reply feedback(Req r) {
        if (userOf(r) == null) return fail("请您先登录");
        if (r.p("content").isEmpty()) return fail("请填写反馈内容");
        add("feedback", fields(r, "uid", "content"));
        return ok("感谢您的反馈");
    }

    Reply enterprise(Req r) {
        if (userOf(r) == null) return fail("请您先登录");
        JsonObject row = fields(r, "uid", "companyName", "contactName", "phone", "business");
        for (String k : row.keySet()) if (s(row, k).isEmpty()) return fail("请填写完整的信息");
        add("enterprise", row);
        return ok("提交成功，我们会尽快与您联系");
    }

    // ---------------------------------------------------------------- collections
    static final String[][] COLLECT_TARGETS = {
            {"1", "news", "newsId"}, {"2", "news", "newsId"}, {"3", "news", "newsId"}, {"4", "companies", "companyId"},
            {"5", "business", "businessId"}, {"6", "recruitments", "recruitId"}, {"7", "jobWanted", "wantedId"}};

    static String[] target(String type) {
        for (String[] t : COLLECT_TARGETS) if (t[0].equals(type)) return t;
        return null;
    }

    /** COLLECT_SUPPLIER/BUSINESS/ZP/JOBFRAG: type "1" sets, "2" unsets the collection of targetId. */
    Reply collect(Req r, String collectType, String targetId) {
        if (userOf(r) == null) return fail("请您先登录");
        if (byId(target(collectType)[1], targetId) == null) return fail("内容不存在");
        return setCollect(r.p("uid"), collectType, targetId, r.p("type"));
    }

    Reply setCollect(String uid, String collectType, String targetId, String state) {
        if (state.equals("1")) {
            if (isCollect(uid, collectType, targetId).equals("0"))
                add("collects", obj("uid", uid, "type", collectType, "targetId", targetId));
            return ok("收藏成功");
        }
        if (state.equals("2")) {
            removeWhere("collects", "uid", uid, "type", collectType, "targetId", targetId);
            return ok("已取消收藏");
        }
        return fail("参数错误");
    }

    Reply myCollect(Req r) {
        String[] target = target(r.p("type"));
        if (target == null) return fail("参数错误");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(where("collects", "uid", r.p("id"), "type", target[0]))) {
            JsonObject row = byId(target[1], s(c, "targetId"));
            if (row == null) continue;
            JsonObject o = brief(row);
            if (target[1].equals("business")) {
                JsonObject company = byId("companies", s(row, "companyId"));
                o.addProperty("companyName", s(company, "companyName"));
                o.addProperty("phone", s(company, "phone"));
            }
            o.addProperty("id", s(c, "id"));
            o.addProperty(target[2], s(row, "id"));
            o.addProperty("collectTime", s(c, "createTime"));
            out.add(o);
        }
        return list(out, r);
    }

    Reply deleteCollect(Req r) {
        int n = 0;
        for (String id : split(r.p("ids"))) {
            n += r.p("type").isEmpty() ? removeWhere("collects", "id", id) : removeWhere("collects", "id", id, "type", r.p("type"));
        }
        return n > 0 ? ok("删除成功") : fail("请选择要删除的收藏");
    }

    // ---------------------------------------------------------------- settings, pages, categories
    Reply setting(Req r) {
        JsonObject row = byId("settings", r.p("id"));
        if (row == null) return fail("设置不存在");
        // The version row's value is the download link: a stored file is answered with this server's URL.
        String value = s(row, "value").startsWith("/upload/") ? url() + s(row, "value") : s(row, "value");
        JsonObject data = obj("id", s(row, "id"), "number", s(row, "number"), "value", value);
        return ok("成功", data);
    }

    Reply publicDetail(Req r) {
        return page("publicDetails", r.p("id"), "title", "content");
    }

    Reply types(Req r) {
        List<JsonObject> all = new ArrayList<>(where("sysType", "type", r.p("type")));
        all.sort((a, b) -> num(s(a, "sort")) - num(s(b, "sort")));
        JsonArray info = new JsonArray(), mine = new JsonArray();
        JsonObject u = userOf(r);
        List<String> chosen = split(s(u, "types"));
        for (JsonObject row : all) {
            JsonObject o = obj("id", s(row, "id"), "type", s(row, "type"), "text", s(row, "text"), "logoPath", s(row, "logoPath"));
            info.add(o);
            if (chosen.isEmpty() || chosen.contains(s(row, "text"))) mine.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("userList", mine);
        return ok("成功", data);
    }

    Reply editTypes(Req r) {
        JsonObject u = userOf(r);
        if (u == null) return fail("请您先登录");
        List<String> chosen = split(r.p("texts"));
        StringBuilder kept = new StringBuilder();
        for (JsonObject row : where("sysType", "type", "1")) {
            String text = s(row, "text");
            if (chosen.contains(text) || text.equals("推荐")) kept.append(kept.length() == 0 ? "" : ",").append(text);
        }
        u.addProperty("types", kept.toString());
        return ok("保存成功");
    }

    Reply updateClick(Req r) {
        JsonObject row = byId("startupPages", r.p("id"));
        if (row == null) return fail("启动页不存在");
        inc(row, "clickNum", 1);
        return info(row.deepCopy());
    }

    // ---------------------------------------------------------------- news
    Reply newsList(Req r) {
        String categ = r.p("categ"), since = r.p("currentTime");
        List<JsonObject> rows = new ArrayList<>();
        int counts = 0;
        for (JsonObject n : newest(where("news", "newsType", r.p("newsType")))) {
            if (!categ.isEmpty() && !categ.equals("推荐") && !s(n, "categ").equals(categ)) continue;
            rows.add(brief(n));
            String created = s(n, "createTime");
            if (!since.isEmpty() && created.compareTo(since.substring(0, Math.min(16, since.length()))) > 0) counts++;
        }
        JsonObject data = new JsonObject();
        data.add("info", page(rows, r));
        data.addProperty("counts", String.valueOf(counts));
        return ok("成功", data);
    }

    Reply newsDetail(Req r) {
        JsonObject n = byId("news", r.p("id"));
        if (n == null) return fail("内容不存在");
        String uid = r.p("uid");
        JsonObject o = brief(n);
        o.addProperty("itemName", s(n, "itemTitle"));
        o.addProperty("isPoint", first("points", "newsId", s(n, "id"), "uid", uid) == null ? "0" : "1");
        o.addProperty("isCollect", isCollect(uid, newsCollectType(n), s(n, "id")));
        JsonArray list = new JsonArray();
        for (JsonObject c : comments("comments", "newsId", s(n, "id"), 3)) list.add(c);
        o.add("commentList", list);
        return info(o);
    }

    Reply zan(Req r) {
        JsonObject n = byId("news", r.p("newsId"));
        String uid = r.p("uid"), state = r.p("state");
        if (userOf(r) == null) return fail("请您先登录");
        if (n == null) return fail("内容不存在");
        if (r.p("type").equals("2")) return setCollect(uid, newsCollectType(n), s(n, "id"), state);
        if (!r.p("type").equals("1")) return fail("参数错误");
        boolean liked = first("points", "newsId", s(n, "id"), "uid", uid) != null;
        if (state.equals("1")) {
            if (!liked) {
                add("points", obj("newsId", s(n, "id"), "uid", uid));
                inc(n, "pointCount", 1);
            }
            return ok("点赞成功");
        }
        if (state.equals("2")) {
            if (liked) {
                removeWhere("points", "newsId", s(n, "id"), "uid", uid);
                inc(n, "pointCount", -1);
            }
            return ok("已取消点赞");
        }
        return fail("参数错误");
    }

    Reply report(Req r) {
        if (userOf(r) == null) return fail("请您先登录");
        if (byId("news", r.p("newsId")) == null) return fail("内容不存在");
        if (r.p("remark").isEmpty()) return fail("请选择举报内容");
        add("reports", fields(r, "newsId", "uid", "remark"));
        return ok("举报成功");
    }

    Reply saveComment(Req r) {
        if (userOf(r) == null) return fail("请您先登录");
        if (byId("news", r.p("newsId")) == null) return fail("内容不存在");
        if (r.p("content").isEmpty()) return fail("请填写评论内容");
        JsonObject row = fields(r, "newsId", "uid", "content");
        row.add("photos", new JsonArray());
        JsonObject saved = add("comments", row);
        for (JsonObject c : comments("comments", "newsId", r.p("newsId"), -1)) {
            if (s(c, "id").equals(s(saved, "id"))) return infoMsg("评论成功", c);
        }
        return ok("评论成功");
    }

    static Reply infoMsg(String msg, JsonObject info) {
        JsonObject data = new JsonObject();
        data.add("info", info);
        return ok(msg, data);
    }

    Reply playCount(Req r) {
        JsonObject n = byId("news", r.p("id"));
        if (n == null) return fail("内容不存在");
        inc(n, "palyCount", 1);
        return info(obj("id", s(n, "id"), "palyCount", s(n, "palyCount")));
    }

    // ---------------------------------------------------------------- suppliers and products
    Reply companies(Req r) {
        String categ = r.p("companyCateg"), second = r.p("secondCateg"), name = r.p("companyName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newest(t("companies"))) {
            if (!categ.isEmpty() && !categ.equals("推荐") && !s(c, "companyCateg").equals(categ)) continue;
            if (!second.isEmpty() && !s(c, "secondCateg").equals(second)) continue;
            if (!name.isEmpty() && !s(c, "companyName").contains(name) && !s(c, "mainBus").contains(name)) continue;
            rows.add(brief(c));
        }
        return list(rows, r);
    }

    /** Company detail (SUPLIER_MESSAGE / RECRUITMENT_ORGANIZATION) with isCollect of the given collect type. */
    Reply detail(String table, Req r, String collectType) {
        JsonObject row = byId(table, r.p("id"));
        if (row == null) return fail("内容不存在");
        JsonObject o = brief(row);
        o.addProperty("isCollect", isCollect(r.p("uid"), collectType, s(row, "id")));
        return info(o);
    }

    JsonObject product(JsonObject b) {
        JsonObject o = brief(b);
        JsonObject c = byId("companies", s(b, "companyId"));
        o.addProperty("companyName", s(c, "companyName"));
        o.addProperty("contact", s(c, "contact"));
        o.addProperty("phone", s(c, "phone"));
        return o;
    }

    Reply businessList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        String company = r.p("companyId");
        for (JsonObject b : newest(t("business"))) {
            if (company.isEmpty() || s(b, "companyId").equals(company)) rows.add(product(b));
        }
        return list(rows, r);
    }

    Reply businessDetail(Req r) {
        JsonObject b = byId("business", r.p("id"));
        if (b == null) return fail("内容不存在");
        JsonObject o = product(b);
        o.addProperty("isCollect", isCollect(r.p("uid"), "5", s(b, "id")));
        return info(o);
    }

    // ---------------------------------------------------------------- specialists
    Reply specialists(Req r) {
        String categ = r.p("companyCateg");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sp : newest(t("specialists"))) {
            if (!categ.isEmpty() && !categ.equals("推荐") && !s(sp, "categ").equals(categ)) continue;
            JsonObject o = brief(sp);
            o.addProperty("specialField", s(sp, "categ") + " · " + s(sp, "position"));
            rows.add(o);
        }
        return list(rows, r);
    }

    Reply specialistDetail(Req r) {
        JsonObject sp = byId("specialists", r.p("id"));
        if (sp == null) return fail("专家不存在");
        JsonObject o = brief(sp);
        String uid = r.p("uid");
        boolean rated = !uid.isEmpty() && first("specialistComments", "specialistId", s(sp, "id"), "uid", uid) != null;
        o.addProperty("isComment", rated ? "1" : "0");
        JsonArray list = new JsonArray();
        for (JsonObject c : comments("specialistComments", "specialistId", s(sp, "id"), 3)) list.add(c);
        o.add("commenttList", list);
        return info(o);
    }

    Reply rate(Req r) {
        if (userOf(r) == null) return fail("请您先登录再评价");
        if (byId("specialists", r.p("specialistId")) == null) return fail("专家不存在");
        if (!r.p("state").matches("[123]")) return fail("请选择评价");
        if (r.p("content").isEmpty()) return fail("请填写评价内容");
        JsonObject saved = add("specialistComments", fields(r, "specialistId", "uid", "state", "content"));
        return infoMsg("评价成功", saved.deepCopy());
    }

    // ---------------------------------------------------------------- recruitment, deliveries
    Reply recruitDetail(Req r) {
        JsonObject row = byId("recruitments", r.p("id"));
        if (row == null) return fail("内容不存在");
        String uid = r.p("uid");
        JsonObject o = brief(row);
        o.addProperty("isCollect", isCollect(uid, "6", s(row, "id")));
        o.addProperty("isResume", first("deliveries", "recruitId", s(row, "id"), "uid", uid) == null ? "0" : "1");
        return info(o);
    }

    Reply sendResume(Req r) {
        JsonObject resume = byId("resumes", r.p("resumeId"));
        JsonObject rec = byId("recruitments", r.p("recruitId"));
        if (resume == null) return fail("简历不存在");
        if (rec == null) return fail("岗位不存在");
        if (first("deliveries", "recruitId", s(rec, "id"), "uid", s(resume, "uid")) != null) {
            return fail("您已投递过该岗位，一个岗位只能投递一份简历");
        }
        add("deliveries", obj("recruitId", s(rec, "id"), "resumeId", s(resume, "id"), "uid", s(resume, "uid")));
        return ok("投递成功");
    }

    /** MY_DELIVER (the uid's deliveries) or LOOK_RESUME (deliveries to the recruitments the uid published). */
    List<JsonObject> deliveries(String uid, boolean received) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : newest(t("deliveries"))) {
            JsonObject rec = byId("recruitments", s(d, "recruitId"));
            JsonObject resume = byId("resumes", s(d, "resumeId"));
            if (rec == null || resume == null || uid.isEmpty()) continue;
            if (!(received ? s(rec, "uid") : s(d, "uid")).equals(uid)) continue;
            JsonObject o = obj("id", s(rec, "id"), "recruitId", s(rec, "id"), "deliveryId", s(d, "id"),
                    "item_name", s(rec, "itemName"), "companyName", s(rec, "companyName"), "nature", s(rec, "nature"),
                    "salary", s(rec, "salary"), "createTime", s(d, "createTime"), "companyLogoPath", s(rec, "logoPath"),
                    "resumeTitle", s(resume, "resumeTitle"));
            o.add("resumeInfo", resume.deepCopy());
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- job-wanted
    JsonObject resumeOf(String uid) {
        List<JsonObject> mine = newest(where("resumes", "uid", uid));
        for (JsonObject res : mine) if (s(res, "isDefault").equals("1")) return res;
        return mine.isEmpty() ? null : mine.get(0);
    }

    Reply jobDetail(Req r) {
        JsonObject row = byId("jobWanted", r.p("id"));
        if (row == null) return fail("内容不存在");
        JsonObject o = row.deepCopy();
        o.addProperty("isCollect", isCollect(r.p("uid"), "7", s(row, "id")));
        JsonObject resume = resumeOf(s(row, "uid"));
        if (resume != null) o.add("resumeInfo", resume.deepCopy());
        return info(o);
    }

    Reply issueJob(Req r) {
        JsonObject u = userOf(r);
        if (u == null) return fail("请您先登录");
        JsonObject row = fields(r, "uid", "realName", "post", "salary", "industry", "workAddress", "workDate", "contact");
        for (String k : row.keySet()) if (s(row, k).isEmpty()) return fail("请填写完整的信息");
        row.addProperty("logoPath", s(u, "logoPath"));
        return infoMsg("发布成功", add("jobWanted", row).deepCopy());
    }

    Reply deleteJobs(Req r) {
        int n = 0;
        for (String id : split(r.p("ids"))) {
            n += removeWhere("jobWanted", "id", id, "uid", r.p("uid"));
        }
        return n > 0 ? ok("删除成功") : fail("请选择要删除的信息");
    }


    // ---------------------------------------------------------------- resumes
    static final String[] RESUME_FIELDS = {"phone", "realName", "sex", "workDate", "birthDate", "logoPath", "resumeTitle", "content", "isDefault"};

    Reply saveResume(Req r) {
        JsonObject u = userOf(r);
        if (u == null) return fail("请您先登录");
        JsonObject row;
        if (!r.p("id").isEmpty()) {
            row = first("resumes", "id", r.p("id"), "uid", s(u, "id"));
            if (row == null) return fail("简历不存在");
            for (String k : RESUME_FIELDS) row.addProperty(k, r.p(k));
        } else {
            JsonObject f = fields(r, RESUME_FIELDS);
            f.addProperty("uid", s(u, "id"));
            row = add("resumes", f);
        }
        if (s(row, "isDefault").equals("1")) {
            for (JsonObject other : where("resumes", "uid", s(u, "id"))) if (other != row) other.addProperty("isDefault", "2");
        }
        return infoMsg("保存成功", row.deepCopy());
    }

    Reply myResumes(Req r) {
        String recruitId = r.p("recruitId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject res : newest(where("resumes", "uid", r.p("uid")))) {
            JsonObject o = res.deepCopy();
            boolean sent = !recruitId.isEmpty() && first("deliveries", "recruitId", recruitId, "resumeId", s(res, "id")) != null;
            o.addProperty("is_resume", sent ? "1" : "0");
            rows.add(o);
        }
        return list(rows, r);
    }

    Reply deleteResume(Req r) {
        if (removeWhere("resumes", "id", r.p("id")) == 0) return fail("简历不存在");
        removeWhere("deliveries", "resumeId", r.p("id"));
        return ok("删除成功");
    }

    // ---------------------------------------------------------------- files
    Reply upload(Req r) {
        byte[] bytes = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (bytes == null && !r.p("fileData").isEmpty()) {
            try {
                bytes = Base64.getMimeDecoder().decode(r.p("fileData"));
            } catch (IllegalArgumentException e) {
                return fail("图片数据有误");
            }
        }
        if (bytes == null || bytes.length == 0) return fail("请选择图片");
        return ok("上传成功", obj("path", store(bytes)));
    }
}
