"""Account paths of the API stand-in: register with an SMS code, log in, verify a phone, forgotten
and changed passwords, the profile and its settings, the me tab's user record, the update check,
the update offer of an open class whose room needs the newest version and home's red packet offer.

Accounts live in state table "users" (userId -> record: userId, phone, md5 of the password,
talkToken, isCheck, nick, enName, gender m/f, birthday, avatar, occup, push, teach, leave, cards).
Other areas may read it. SMS codes are made per request and written to the server's log only;
they live in table "sms" (phone -> code). isBuy is "buy" while the student has paid lessons
left (the lessons area counts them; no stand-in marks an order paid, only tests do).
Refusals use codes other than 0, which the app takes for "login expired".
"""
import datetime
import hashlib
import random
import re
import time
import urllib.parse

from server import route, ok, fail, log


def _md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def _data(req):
    return req.state.data["account"]


def _users(req):
    users = req.state.table("users")
    if not users:  # the accounts a real server already holds (data.json "accounts")
        for a in _data(req).get("accounts", []):
            u = {"userId": a["userId"], "phone": a["phone"], "md5": _md5(a["password"]), "talkToken": "",
                 "isCheck": "y", "nick": a.get("nick", ""), "enName": a.get("enName", ""), "gender": "",
                 "birthday": "", "avatar": "", "occup": a.get("occup", 0), "push": {}, "teach": {}, "leave": [],
                 "cards": []}
            users[u["userId"]] = u
    return users


def _by_phone(req, phone):
    for u in _users(req).values():
        if u["phone"] == phone:
            return u
    return None


def _user(req):
    u = _users(req).get(req.user_id())
    if u is None:
        fail("登录已过期，请重新登录", 0)
    return u


def _send_code(req, phone):
    code = "%06d" % random.randint(0, 999999)
    req.state.table("sms")[phone] = code
    log("SMS to %s: code %s" % (phone, code))
    return ok({"remindMsg": "验证码已发送"})


def _take_code(req, phone, code, keep=False):
    sms = req.state.table("sms")
    if not code or sms.get(phone) != code:
        fail("验证码错误，请重新输入", 2)
    if not keep:
        del sms[phone]


def _check_password(password):
    if not 6 <= len(password) <= 16:
        fail("密码长度为6-16位", 2)


def _login_res(req, u, message):
    import routes_lessons  # the lessons area counts a student's paid lessons
    paid = routes_lessons._paid_lessons(req, u["userId"])
    return {"remindMsg": message, "userId": u["userId"], "isBuy": "buy" if paid else "free", "isCheck": u["isCheck"],
            "talkToken": u["talkToken"], "isTrail": "n", "loginTip": ""}


@route("/User/userRegister")
def register(req):
    phone = req.require("username", "请输入手机号")
    if _by_phone(req, phone):
        fail("该手机号已注册，可找回密码", 106)
    password = req.get("password")
    _check_password(password)
    uid = str(req.state.next_id())
    _users(req)[uid] = {"userId": uid, "phone": phone, "md5": _md5(password), "talkToken": "",
                        "isCheck": "n", "nick": "", "enName": "", "gender": "", "birthday": "",
                        "avatar": "", "occup": 0, "push": {}, "teach": {}, "leave": [], "cards": []}
    return ok({"remindMsg": "注册成功", "userId": uid, "isCheck": "n", "loginTip": ""})


@route("/User/getCheckCode")
def get_check_code(req):
    u = _user(req)
    phone = req.require("username", "请输入手机号")
    other = _by_phone(req, phone)
    if other is not None and other is not u:
        fail("该手机号已被其他账号使用", 2)
    u["pendingPhone"] = phone
    return _send_code(req, phone)


@route("/User/setCheckCode")
def set_check_code(req):
    u = _user(req)
    phone = u.get("pendingPhone", "")
    _take_code(req, phone, req.get("code"))
    u["phone"] = phone
    u["isCheck"] = "y"
    u["referee"] = req.get("refereeIphone")
    return ok({"remindMsg": "验证成功"})


@route("/User/userLogin")
def login(req):
    name = req.require("username", "请输入手机号或邮箱")
    u = _by_phone(req, name)
    if u is None:
        fail("该账号不存在，请先注册", 2)
    if req.get("password").lower() != u["md5"]:
        fail("账号或密码错误", 2)
    u["talkToken"] = _md5("%s-%s-%s" % (u["userId"], time.time(), random.random()))
    return ok(_login_res(req, u, "登录成功"))


def _user_info(req, u):
    """The me tab's record: lessons left (the lessons area), points and today's tasks (the community
    area), the invite link and QR code of data.json "me" (the invite page of /Friends/getInviteInfo)."""
    import routes_community
    import routes_lessons
    me, uid = _data(req)["me"], u["userId"]
    tasks = routes_community._task_rows(req, uid)
    left = "%d节" % routes_lessons._paid_lessons(req, uid)
    return {"id": uid, "nickName": u["nick"] or u["enName"], "avatar": u["avatar"],
            "isSetAvatar": 1 if u["avatar"] else 0, "defaultTeachType": u["teach"].get("default", ""),
            "stuNumber": u["phone"], "isTrail": "n", "userType": "s", "couponName": _data(req)["coupon_name"],
            "isCoupon": "y", "credit": str(routes_community._credit(req, uid)), "monthEndDate": str(_month_end(u, req) or ""),
            "creditMissionAll": str(len(tasks)), "creditMissionDone": str(sum(t["done"] == "y" for t in tasks)),
            "isStuPointAbUser": me["isStuPointAbUser"], "pointDesc": left, "assetCellFirst": left,
            "isShowQrCode": me["isShowQrCode"], "inviteText": me["inviteText"],
            "userInviteUrl": "%s?inviter=%s" % (req.file_url(me["invitePage"]), uid)}


@route("/UserCenter/getUserInfo")
def user_info(req):
    return ok({"userInfo": _user_info(req, _user(req)), "isCourseDesc": "", "operation": _data(req)["me"]["operation"]})


_SIGNS = [(120, "摩羯座"), (219, "水瓶座"), (321, "双鱼座"), (420, "白羊座"), (521, "金牛座"),
          (622, "双子座"), (723, "巨蟹座"), (823, "狮子座"), (923, "处女座"), (1024, "天秤座"),
          (1123, "天蝎座"), (1222, "射手座"), (1232, "摩羯座")]


def _date(text):
    """A birthday as the app sends it (2015年03月25日) or stores it (2015-03-25): 2015-03-25, or ""."""
    parts = [int(p) for p in re.split(r"\D+", text) if p]
    if len(parts) != 3 or not (1 <= parts[1] <= 12 and 1 <= parts[2] <= 31):
        return ""
    return "%04d-%02d-%02d" % tuple(parts)


def _constellation(birthday):
    if not _date(birthday):
        return ""
    day = int(birthday[5:7]) * 100 + int(birthday[8:10])
    return next(name for end, name in _SIGNS if day < end)


@route("/ClassChat/getClassMemberInfo", when=lambda req: not req.get("classId"))
def member_info(req):
    """A user's card outside a class: the profile screen of the me tab shows one's own through it."""
    u = _users(req).get(req.get("uid"))
    if u is None:
        fail("该用户不存在", 2)
    return ok({"remindMsg": "", "memberInfo": {
        "userId": int(u["userId"]), "userName": u["enName"] or u["nick"], "headerPic": u["avatar"],
        "level": -1, "levelRate": 0, "roleType": "s", "gender": u["gender"], "birthday": u["birthday"],
        "constell": _constellation(u["birthday"]), "isSetAvatar": 1 if u["avatar"] else 0,
        "realName": u["nick"]}})


@route("/UserCenter/setUserInfo")
def set_user_info(req):
    u = _user(req)
    kind, value = req.get("type"), req.get("value").strip()
    if kind == "0":
        if not 2 <= len(value) <= 20:
            fail("昵称长度2-20位,仅限字母", 2)
        u["enName"] = value
    elif kind == "1":
        u["gender"] = {"man": "m", "woman": "f"}.get(value, "")
    elif kind == "2":
        if not _date(value):
            fail("生日格式不对", 2)
        u["birthday"] = _date(value)
    elif kind == "3":
        u["nick"] = value
    else:
        fail("不支持的资料类型", 2)
    return ok({"remindMsg": "修改成功"})


@route("/UserCenter/setUserAvatar")
def set_avatar(req):
    u = _user(req)
    if "file" not in req.files or not req.files["file"][1]:
        fail("没有收到头像文件", 2)
    name, body = req.files["file"]
    ctype = "image/png" if body[:4] == b"\x89PNG" else "image/jpeg"
    req.state.table("avatars")[u["userId"]] = (ctype, body)
    u["avatar"] = "%s/UserCenter/getAvatar?uid=%s&v=%d" % (req.base_url, u["userId"], req.state.next_id())
    return ok({"remindMsg": "设置成功", "avatar": u["avatar"], "pic_url": u["avatar"]})


@route("/UserCenter/getAvatar")
def get_avatar(req):
    avatar = req.state.table("avatars").get(req.get("uid"))
    if avatar is None:
        fail("没有头像", 2)
    return avatar


@route("/UserCenter/sendVerificationCode")
def send_verification_code(req):
    phone = req.require("mobile", "请输入手机号")
    if _by_phone(req, phone) is None:
        fail("该手机号未注册", 2)
    return _send_code(req, phone)


@route("/UserCenter/checkVerificationCode")
def check_verification_code(req):
    phone = req.require("mobile", "请输入手机号")
    _take_code(req, phone, req.get("code"), keep=True)
    return ok({"remindMsg": "验证成功", "userId": _by_phone(req, phone)["userId"]})


@route("/UserCenter/setNewPassword")
def set_new_password(req):
    phone = req.require("mobile", "请输入手机号")
    u = _by_phone(req, phone)
    if u is None or u["userId"] != req.user_id():
        fail("该手机号未注册", 2)
    password = req.get("password")
    _check_password(password)
    _take_code(req, phone, req.get("code"))
    u["md5"] = _md5(password)
    u["talkToken"] = ""
    return ok({"remindMsg": "密码设置成功"})


@route("/UserCenter/editPassword")
def edit_password(req):
    u = _user(req)
    if _md5(req.get("old")) != u["md5"]:
        fail("原密码错误", 2)
    _check_password(req.get("new"))
    u["md5"] = _md5(req.get("new"))
    u["talkToken"] = ""
    return ok({"remindMsg": "密码修改成功，请重新登录"})


@route("/UserCenter/getPushSet")
def get_push_set(req):
    u = _user(req)
    return ok({"list": [{"type": i["type"], "text": i["text"], "status": 1 if u["push"].get(i["type"], "y") == "y" else 0}
                        for i in _data(req)["push_items"]]})


@route("/UserCenter/setPushSet")
def set_push_set(req):
    u = _user(req)
    for i in _data(req)["push_items"]:
        if req.get(i["type"]) in ("y", "n"):
            u["push"][i["type"]] = req.get(i["type"])
    return ok({"remindMsg": "设置成功"})


@route("/User/getClassType")
def get_class_type(req):
    t = _user(req)["teach"]
    return ok({"qq": t.get("qq", ""), "skype": t.get("skype", ""), "default": t.get("default", ""),
               "phone": t.get("phone", ""), "app": "", "introPreference": t.get("intro", 0),
               "correctPreference": t.get("correct", 0)})


@route("/User/setTeachType")
def set_teach_type(req):
    t = _user(req)["teach"]
    if req.get("teachType"):  # one method and its account
        t[req.get("teachType")] = req.get("teachValue")
        if req.get("isDefualt") == "y":
            t["default"] = req.get("teachType")
    else:  # "qq:NUMBER,skype:ID", the default method and the two preferences
        for pair in req.get("value").split(","):
            key, _, val = pair.partition(":")
            if key in ("qq", "skype") and val:
                t[key] = val
        if req.get("defaultType"):
            t["default"] = req.get("defaultType")
        for name, key in (("introPreference", "intro"), ("correctPreference", "correct")):
            if req.get(name) in ("1", "2"):
                t[key] = int(req.get(name))
    return ok({"remindMsg": "设置成功"})


MONTH_DAYS = 30  # what one monthly package gives


def _month_end(u, req):
    """The last day of the student's monthly package: 30 days per paid "month" order of the
    purchase area (no stand-in marks one paid) from the first one's date, moved on by the leave
    taken; None without a paid one."""
    import routes_purchase
    paid = sorted(o["time"][:10] for o in routes_purchase._paid_orders(req, u["userId"]) if o["kind"] == "month")
    if not paid:
        return None
    days = MONTH_DAYS * len(paid) + 7 * u.get("leaveWeeks", 0) - 1
    return datetime.date.fromisoformat(paid[0]) + datetime.timedelta(days=days)


@route("/UserCenter/askVaca")
def ask_vaca(req):
    """Leave of vacaNum weeks (1 to 3) from startDate, a day of the monthly package not yet past;
    the package then ends as many weeks later."""
    u = _user(req)
    end = _month_end(u, req)
    if end is None:  # leave is for lessons of a monthly package
        fail("您还没有包月课程，无需请假", 2)
    weeks = req.get("vacaNum")
    if weeks not in ("1", "2", "3"):
        fail("请选择请假时长", 2)
    try:
        start = datetime.date.fromisoformat(req.get("startDate"))
    except ValueError:
        fail("请选择请假开始日期", 2)
    if not datetime.date.today() <= start <= end:
        fail("请假开始日期须在包月有效期内（至%s）" % end, 2)
    last = start + datetime.timedelta(days=7 * int(weeks) - 1)
    for taken in u["leave"]:  # "START 至 END", as the leave record lists them
        first, _, until = taken.partition(" 至 ")
        if str(start) <= until and first <= str(last):
            fail("%s已请假，请选择其他日期" % taken, 2)
    u["leave"].append("%s 至 %s" % (start, last))
    u["leaveWeeks"] = u.get("leaveWeeks", 0) + int(weeks)
    return ok({"remindMsg": "请假成功，包月有效期延长至%s" % _month_end(u, req)})


@route("/UserCenter/getVacationNote")
def vacation_note(req):
    u = _user(req)
    return ok({"vacationNote": ",".join(u["leave"]), "holidayNum": 0})  # the app splits it at ","


@route("/User/addOpinion")
def add_opinion(req):
    u = _user(req)
    if req.get("type") == "":
        fail("请选择推荐程度", 2)
    req.state.list("opinions").append({"userId": u["userId"], "type": req.get("type"), "msg": req.get("msg"),
                                       "phoneModel": req.get("phoneModel"), "time": int(time.time())})
    return ok({"remindMsg": "感谢您的反馈，我们会努力做得更好"})


@route("/UserCenter/getUserCouponInfo")
def coupon_info(req):
    return ok({"status": "1" if _user(req)["cards"] else "0"})


@route("/UserCenter/useCoupon")
def use_coupon(req):
    u = _user(req)
    code = req.get("coupon").strip().upper()
    used = req.state.table("used_cards")
    card = _data(req)["trial_cards"].get(code)
    if card is None or code in used:
        return ok({"status": "0", "remindMsg": "兑换码无效或已被使用"})
    used[code] = u["userId"]
    u["cards"].append(card)  # a trial lesson card, no paid package
    return ok({"status": "1", "remindMsg": "兑换成功，%s已充值到您的账户" % card})


@route("/User/getEnglishNames")
def english_names(req):
    names = _data(req)["english_names"]
    return ok({"remindMsg": "", "list": names.get(req.get("type"), names["1"] + names["2"])})


@route("/Experience/getOccupList")
def occup_list(req):
    _user(req)
    return ok(_data(req)["occupations"])


@route("/Experience/confirmOccup")
def confirm_occup(req):
    u = _user(req)
    ids = [c["id"] for p in _data(req)["occupations"]["list"] for c in p["children"]["list"]]
    if not req.get("occup").isdigit() or int(req.get("occup")) not in ids:
        fail("请选择身份", 2)
    u["occup"] = int(req.get("occup"))
    return ok({"remindMsg": "保存成功"})


def home_offer(req, uid):
    """Home's red packet offer (data.json "hongbao_offers"), until the student drops it; the home sample's fields."""
    o = _data(req).get("hongbao_offers", {}).get(uid)
    if not o or req.state.table("hongbao_dropped").get(uid) == o["id"]:
        return {}
    return {"hongbao": 1, "hongbaoId": o["hongbaoId"],
            "hongbao_tips": {"id": o["id"], "pic": req.file_url(o["pic"]), "text_pick": o["text_pick"],
                             "text_drop": o["text_drop"], "to_class": "0"},
            "hongbao_share": {"pic": req.file_url(o["pic"]), "content": o["content"],
                              "url": req.file_url(o["page"]) + "?uid=%s"}}


@route("/Hongbao/drop")
def hongbao_drop(req):
    """The student turned the offer down (type: its tips id): it is not offered again."""
    req.state.table("hongbao_dropped")[req.user_id()] = req.get("type")
    return ok({})


def _version(text):
    return [int(p) if p.isdigit() else 0 for p in text.split(".")]


def _newer(req):
    """Whether data.json's newest version is newer than the app's (a query parameter of every call)."""
    return _version(_data(req)["app_update"]["version"]) > _version(req.get("version") or "0")


def _apk_url(req):
    return req.file_url(urllib.parse.quote(_data(req)["app_update"]["file"]))


@route("/WelService/welcome")
def welcome(req):
    """The update check: the app's version against the newest."""
    up = _data(req)["app_update"]
    return ok({"update_config": {"isUpAndr": "1" if _newer(req) else "0", "version": up["version"],
                                 "apkDownLoadUrl": _apk_url(req),
                                 "forcedUpdate": up["forcedUpdate"], "updateInfo": up["updateInfo"]},
               "config": _data(req)["config"], "hotLine": _data(req)["hotLine"]})


def _room_needs_update(req):
    """An open class whose room needs the newest version (data.json app_update "open_classes"),
    asked for by an older app."""
    return req.get("classId") in _data(req)["app_update"]["open_classes"] and _newer(req)


@route("/OpenClass/classDetail", when=_room_needs_update)
def class_detail_update(req):
    """The class's detail as its area answers it, with the update offer that the open-class screen
    shows instead of entering (blitz 0): the newest version's notes and its APK."""
    import server
    others = [f for cond, f in server.WHEN.get(server._key(req.path), ()) if f is not class_detail_update and cond(req)]
    answer = (others or [server.ROUTES[server._key(req.path)]])[0](req)
    answer["res"]["classInfo"].update(blitz=0, apkDownLoadUrl=_apk_url(req),
                                      upgradeInfo=_data(req)["app_update"]["updateInfo"].replace("<br>", "\n"))
    return answer
