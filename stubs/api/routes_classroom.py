"""Classroom and class-chat paths of the API stand-in.

The live classroom: entering and leaving a room (/Im/login_room), the lesson's star count, the
lesson's course pages, the gray config, the class log, the class-problem report, and the open
class's detail, teacher, recommendations and booking. The class group chat: members, ranking,
announcements, class settings, do-not-disturb, the class guide's entry, questions to the class, and the red packets that
the chat shows (none is held here, so none can be grabbed: money is not paid out by a stand-in).
A member's card outside a class (the profile's own) is answered by routes_account.py.

What a real server would already hold (the classes, their members and announcements, the open
classes, the problem options) is under "classroom" in data.json; what requests store (rooms
entered, follows, stars, reports, settings) lives in the server's state.
"""
import time

from server import route, ok, fail

AREA = "classroom"


def _data(req):
    return req.state.data.get(AREA, {})


# ---- live classroom -------------------------------------------------------------------------

@route("/Im/login_room")
def login_room(req):
    """The user enters ("ain") or leaves ("aout") a class room."""
    user = req.require("userId")
    room = req.require("room_id")
    kind = req.require("type")
    rooms = req.state.table("classroom.rooms")
    members = rooms.setdefault(room, [])
    if kind == "ain" and user not in members:
        members.append(user)
    elif kind == "aout" and user in members:
        members.remove(user)
    req.state.list("classroom.room_log").append([room, user, kind, req.get("room_type")])
    return ok({"code": "1", "remindMsg": "", "members": len(members)})


@route("/User/getAppointStar")
def appoint_star(req):
    """The stars the user earned in the lesson so far."""
    key = "%s:%s" % (req.require("userId"), req.require("appointId"))
    return ok({"star": req.state.table("classroom.stars").get(key, 0)})


@route("/Schedule/getCourseInfo")
def course_info(req):
    """The lesson's course document and its page list."""
    req.require("appointId")
    pdf = req.file_url(_data(req).get("lesson_pdf", "lesson.pdf"))
    pages = _data(req).get("lesson_pages", 1)
    return ok({"courseInfo": {"coursePdf": pdf, "courseUrlList": [{"url": pdf} for _ in range(pages)]}})


@route("/User/getGKConfig")
def gk_config(req):
    """The gray config: the asked keys that the data holds."""
    keys = [k for k in req.get("config_keys").split(",") if k]
    held = _data(req).get("gk_config", {})
    return ok({"config": {k: held[k] for k in keys if k in held}})


@route("/Log/setClassLog")
def class_log(req):
    req.state.list("classroom.class_logs").append(
        {"userId": req.user_id(), "status": req.get("status"), "time": req.get("time"), "path": req.get("path")})
    return ok({})


@route("/ReportQuestion/getClassQuestionOptions")
def question_options(req):
    opts = _data(req).get("question_options", {})
    return ok({"voiceList": opts.get("voiceList", []), "videoList": opts.get("videoList", []),
               "chatList": opts.get("chatList", []), "remindMsg": ""})


@route("/ReportQuestion/getDateAndTime")
def question_dates(req):
    """Call-back slots: today and tomorrow, each hour from 9 to 21 that has not passed."""
    now = time.time()
    day0 = int(now - now % 86400)
    dates = []
    for i, name in enumerate(("today", "tomorrow")):
        start = day0 + i * 86400
        hours = [{"type": "appointment", "value": "%02d:00-%02d:00" % (h, h + 1),
                  "enable": 1 if start + h * 3600 > now else 0, "text": "%02d:00" % h} for h in range(9, 21)]
        dates.append({"dayName": name, "dateTime": start, "hours": hours})
    return ok({"remindMsg": "", "dates": dates})


@route("/ReportQuestion/reportQuestions", "/ReportQuestion/serviceCallBack")
def report_question(req):
    reports = req.state.list("classroom.reports")
    reports.append(dict(req.params, path=req.path))
    return ok({"remindMsg": "received", "id": len(reports)})


# ---- open class -----------------------------------------------------------------------------

def _open_class(req):
    cid = req.require("classId")
    oc = _data(req).get("open_classes", {}).get(cid)
    if oc is None:
        fail("no such class")
    return cid, oc


def _follows(req):
    return req.state.table("classroom.follows").setdefault(req.require("userId"), [])


@route("/OpenClass/classDetail")
def open_class_detail(req):
    cid, oc = _open_class(req)
    now = int(time.time())
    booked = cid in _follows(req)
    info = dict(oc)
    info.update(oc.get("teacher", {}))  # the teacher's keys stand beside the class's, as the app reads them
    info.update({"id": cid, "pdfUrl": req.file_url(oc.get("pdf", "lesson.pdf")),
                 "startTime": str(now + int(oc.get("starts_in", 0))),
                 "endTime": str(now + int(oc.get("starts_in", 0)) + int(oc.get("lasts", 3600))),
                 "isReserved": "1" if booked else "0",
                 "appointNum": str(len([u for u, f in req.state.table("classroom.follows").items() if cid in f]))})
    return ok({"remindMsg": "", "classInfo": info})


@route("/OpenClass/classTeacher")
def open_class_teacher(req):
    cid, oc = _open_class(req)
    t = oc.get("teacher", {})
    return ok({"remindMsg": "", "teaInfo": {"teaId": t.get("teaId", ""), "teaName": t.get("teaName", ""),
                                            "teaPic": t.get("teaPic", ""), "desc": t.get("teaDesc", "")}})


@route("/OpenClass/classRecommend")
def open_class_recommend(req):
    cid, _ = _open_class(req)
    others = [dict(v, id=k) for k, v in sorted(_data(req).get("open_classes", {}).items()) if k != cid]
    return ok({"remindMsg": "", "list": others})


@route("/OpenClass/follow")
def open_class_follow(req):
    cid, oc = _open_class(req)
    follows = _follows(req)
    if cid in follows:
        return ok({"code": "105", "classId": cid, "remindMsg": "already booked"})
    if oc.get("is_charge", "1") != "1":
        # a paid open class needs a card, which no stand-in sells (the app reads the envelope's code)
        fail("您的次卡已用尽，购买次卡后即可继续预约。", 101, {"classId": cid, "remindMsg": "您的次卡已用尽，购买次卡后即可继续预约。"})
    follows.append(cid)
    return ok({"code": "1", "classId": cid, "remindMsg": "booked"})


@route("/OpenClass/unfollow")
def open_class_unfollow(req):
    cid, _ = _open_class(req)
    follows = _follows(req)
    if cid not in follows:
        fail("not booked")
    follows.remove(cid)
    return ok({"code": "1", "classId": cid, "remindMsg": "cancelled"})


@route("/OpenClass/checkAppoint")
def open_class_check(req):
    cid, _ = _open_class(req)
    if cid not in _follows(req):  # the app takes only a success as booked
        fail("未预约", 2, {"remindMsg": "未预约"})
    return ok({"classId": cid, "isReserved": "1", "remindMsg": ""})


# ---- class group chat -----------------------------------------------------------------------

def _class(req):
    cid = req.require("classId")
    c = _data(req).get("classes", {}).get(cid)
    if c is None:
        fail("no such class")
    return cid, c


def _members(req, cid, c):
    """The class's members as the data holds them, with the asking user among them."""
    members = [dict(m) for m in c.get("members", [])]
    me = req.user_id()
    if me and all(str(m.get("userId")) != me for m in members):
        members.append({"userId": int(me) if me.isdigit() else me, "userName": "me", "roleType": "s",
                        "level": 1, "levelRate": 0, "userRank": len(members) + 1, "lessonCount": 0})
    return members


def _hash(members):
    return str(abs(hash(tuple(str(m.get("userId")) for m in members))))


@route("/ClassChat/getClassMemberList")
def class_members(req):
    cid, c = _class(req)
    members = _members(req, cid, c)
    return ok({"hashCode": _hash(members), "list": members, "remindMsg": ""})


@route("/ClassChat/getClassMemberRank")
def class_rank(req):
    cid, c = _class(req)
    ranked = sorted(_members(req, cid, c), key=lambda m: -int(m.get("lessonCount", 0)))
    for i, m in enumerate(ranked):
        m["userRank"] = i + 1
    return ok({"hashCode": _hash(ranked), "list": ranked, "remindMsg": ""})


@route("/ClassChat/getClassMemberInfo")
def class_member_info(req):
    cid, c = _class(req)
    uid = req.require("uid")
    for m in _members(req, cid, c):
        if str(m.get("userId")) == uid:
            return ok({"remindMsg": "", "memberInfo": dict(m, realName=m.get("userName", ""))})
    fail("not a member of this class")


@route("/User/addShowGuideStatus")
def add_show_guide_status(req):
    """The student entered a class of theirs through its guide page: the home sample
    (routes_lessons.user_sample) shows that class's guide no more."""
    cid = req.require("classid")
    if cid not in _data(req).get("classes", {}):
        fail("no such class")
    guided = req.state.table("classroom.guided").setdefault(req.require("userId"), [])
    if cid not in guided:
        guided.append(cid)
    return ok({"remindMsg": ""})


def _settings(req, cid):
    return req.state.table("classroom.chat_settings").setdefault("%s:%s" % (req.user_id(), cid), {"noDisturb": "0"})


@route("/ClassChat/classManage")
def class_manage(req):
    cid, c = _class(req)
    notices = c.get("notices", [])
    last = notices[-1] if notices else {}
    ranked = sorted(_members(req, cid, c), key=lambda m: -int(m.get("lessonCount", 0)))
    rank = [i + 1 for i, m in enumerate(ranked) if str(m.get("userId")) == req.user_id()]
    return ok({"remindMsg": "", "mangeInfo": {"noDisturb": _settings(req, cid)["noDisturb"],
                                               "userRank": rank[0] if rank else 0,
                                               "noticeId": last.get("noticeId", 0),
                                               "noticeTitle": last.get("noticeTitle", "")}})


@route("/ClassChat/msgNoDisturb")
def class_no_disturb(req):
    cid, _ = _class(req)
    kind = req.require("type")
    _settings(req, cid)["noDisturb"] = kind
    return ok({"remindMsg": "do not disturb on" if kind == "1" else "do not disturb off"})


@route("/ClassChat/getNoticeList")
def class_notices(req):
    cid, c = _class(req)
    since = int(req.get("maxId") or 0)
    notices = [dict(n, addTime=_seconds(n)) for n in c.get("notices", []) if int(n.get("noticeId", 0)) > since]
    if not notices:  # the app keeps the notices it stored (and the notice bar as the user left it)
        fail("no newer notice")
    return ok({"remindMsg": "", "list": notices})


def _seconds(notice):
    """A notice's addTime, which data.json gives as date text, in epoch seconds as the app reads it."""
    return str(int(time.mktime(time.strptime(notice.get("addTime", ""), "%Y-%m-%d %H:%M:%S"))))


@route("/ClassChat/getNoticeInfo")
def class_notice(req):
    nid = req.require("noticeId")
    for c in _data(req).get("classes", {}).values():
        for n in c.get("notices", []):
            if str(n.get("noticeId")) == nid:
                return ok({"remindMsg": "", "noticeInfo": {"noticId": n["noticeId"], "title": n.get("noticeTitle", ""),
                                                           "content": n.get("noticeContent", ""),
                                                           "addTime": _seconds(n)}})
    fail("no such notice")


@route("/ClassChat/getQtType")
def class_question_types(req):
    return ok({"list": _data(req).get("question_types", []), "remindMsg": ""})


@route("/ClassChat/putQuestion")
def class_put_question(req):
    cid, _ = _class(req)
    content = req.require("content")
    questions = req.state.list("classroom.questions")
    questions.append({"userId": req.user_id(), "classId": cid, "qtType": req.get("qtType"), "content": content})
    return ok({"remindMsg": "submitted", "id": len(questions)})


# ---- red packets in the chat: none is held, so none can be grabbed ---------------------------

@route("/Hongbao/pickList")
def hongbao_list(req):
    """The red packets the user picked (other areas append to list "hongbao_picks")."""
    user = req.require("userId")
    picks = [p for p in req.state.list("hongbao_picks") if str(p.get("userId")) == user]
    page = max(int(req.get("page") or 1), 1)
    return ok({"list": picks[(page - 1) * 20:page * 20], "totalPage": max((len(picks) + 19) // 20, 1)})


@route("/Hongbao/ifHongbaoBeenGrabbed", "/Hongbao/grabHongbao", "/Hongbao/pick",
       "/Hongbao/giveToClassmates")
def hongbao_none(req):
    fail("no red packet here", res={"type": 0, "remindMsg": "no red packet here", "url": ""})
