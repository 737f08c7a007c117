"""Stand-in routes of the school tab and the community: open classes (list, filter, detail, teacher,
recommendations, follow/unfollow, booked list), boards and posts, share log, messages and events;
tasks, achievements and points; invite info; the web page's auto-login; the points shop (a stand-in of the
outside shop that the real path logs the student into); analytics (log files go to the file storage, routes_storage.py).
What a real server already holds comes from data.json's "community" key; what users do is kept
in the server's state, per user id as the app sends it."""
import datetime
import os
import time
import urllib.parse

from server import ROUTES, _key, log, route, ok, fail


def _school_class(req):
    """The open-class paths are shared with routes_classroom.py: the school tab's classes (data
    "community") are answered here, the classroom's own by that module; both keep one follow table."""
    return any(c["id"] == req.get("classId") for c in req.state.data["community"]["open_classes"])


def _c(req):
    return req.state.data["community"]


def _now():
    return int(time.time())


def _follows(req, uid):
    return req.state.table("classroom.follows").setdefault(uid, [])


def _classes(req):
    """The open classes of the school tab, with those that the classroom area holds."""
    rows = list(_c(req)["open_classes"])
    for cid, oc in sorted(req.state.data.get("classroom", {}).get("open_classes", {}).items()):
        t = oc.get("teacher", {})
        rows.append({"id": cid, "title": oc["title"], "teaId": t.get("teaId", ""), "teaName": t.get("teaName", ""),
                     "teaPic": t.get("teaPic", ""), "classType": "0", "classTypeId": str(oc.get("classTypeId", 1)),
                     "is_charge": str(oc.get("is_charge", "1")), "level": "", "starts_in_hours": 0,
                     "starts_in_seconds": int(oc.get("starts_in", 0)), "hours": int(oc.get("lasts", 3600)) / 3600.0,
                     "appointNum": "0", "pdf": oc.get("pdf", ""), "pic": "", "desc": t.get("teaDesc", ""),
                     "fitPeople": "", "nowPriceNum": oc.get("nowPriceNum", ""), "nowPriceUnit": oc.get("nowPriceUnit", ""),
                     "hongbao": oc.get("hongbao", 0), "hongbaoId": oc.get("hongbaoId", "")})
    return rows


def _cost(c):
    """What the class takes, as its rows show it after the count: free (is_charge 1), else its price."""
    return "免费" if str(c["is_charge"]) == "1" else c.get("nowPriceNum", "") + c.get("nowPriceUnit", "")


def _class(req, cid):
    for c in _classes(req):
        if c["id"] == cid:
            return c
    fail("no such class", 2)


def _date(t):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t))


def _times(c):
    if "starts_in_seconds" in c:
        start = _now() + c["starts_in_seconds"]
    else:
        start = _now() // 3600 * 3600 + int(c["starts_in_hours"]) * 3600
    return start, start + int(c["hours"] * 3600)


def _class_json(req, c, uid):
    """An open class as OpenClassBean.parseOtherInfo and RecommendCourse.parseCourse read it."""
    start, end = _times(c)
    followers = sum(1 for f in req.state.table("classroom.follows").values() if c["id"] in f)
    out = {k: v for k, v in c.items()
           if k not in ("starts_in_hours", "starts_in_seconds", "hours", "level", "desc", "fitPeople")}
    out.update({"time": str(start), "end_time": str(end), "lessonType": "0",
                "appointNum": str(int(c["appointNum"]) + followers),
                "appointFlag": "1" if c["id"] in _follows(req, uid) else "0", "costText": _cost(c),
                "shareUrl": req.base_url + "/files/community.html?classId=" + c["id"]})
    return out


def _page(items, req, size=10):
    page = max(1, int(req.get("page", "1") or 1))
    total = max(1, (len(items) + size - 1) // size)
    return items[(page - 1) * size:page * size], total


@route("/Bbs/schoolIndex")
def school_index(req):
    uid = req.require("userId")
    classes = _classes(req)
    if req.get("appointment") == "1":
        # the booked list, as OpenClassBean.parseHistoryInfo reads it
        rows = []
        for c in classes:
            if c["id"] in _follows(req, uid):
                start, end = _times(c)
                rows.append({"id": c["id"], "lessonName": c["title"], "teacherName": c["teaName"],
                             "teacherID": c["teaId"], "teacherPic": c["teaPic"], "startTime": _date(start),
                             "endTime": _date(end), "appointNum": _class_json(req, c, uid)["appointNum"],
                             "classTypeId": c["classTypeId"], "costText": _cost(c),
                             "lessonType": 0, "appointId": "a%s-%s" % (uid, c["id"])})
        page, total = _page(rows, req)
        return ok({"remindMsg": "", "openClass": {"totalPage": total, "list": page}})
    dates = [d for d in req.get("date").split(",") if d]
    rows = []
    for c in classes:
        start, _ = _times(c)
        if req.get("level") and c["level"] != req.get("level"):
            continue
        if dates and time.strftime("%Y-%m-%d", time.localtime(start)) not in dates:
            continue
        rows.append(_class_json(req, c, uid))
    page, total = _page(rows, req)
    modules = [dict(m, linkUrl=req.base_url + m["linkUrl"]) if m.get("linkUrl", "").startswith("/") else m
               for m in _c(req)["modules"]]
    ads = [dict(a, link=req.base_url + a["link"]) if a["link"].startswith("/") else a for a in _c(req).get("ads", [])]
    return ok({"remindMsg": "", "lastTime": str(_now()), "modules": modules, "ad": ads,
               "openClass": {"totalPage": total, "list": page}})


@route("/OpenClass/getList")
def open_class_list(req):
    """The open classes a page at a time, as the older open-class tab (OpenCourseFragment) and
    MyCourDao.getOpenClassItem read them."""
    uid = req.require("userId")
    page, total = _page([_class_json(req, c, uid) for c in _classes(req)], req)
    return ok({"remindMsg": "", "totalPage": total, "list": page})


@route("/OpenClass/getSearchOptions")
def search_options(req):
    days = [_now() + i * 86400 for i in range(7)]
    dates = [{"date_time": time.strftime("%Y-%m-%d", time.localtime(d)),
              "week": "周" + "一二三四五六日"[time.localtime(d).tm_wday]} for d in days]
    return ok({"remindMsg": "", "options": {"dates": dates, "params": _c(req)["search_params"]}})


@route("/OpenClass/follow", when=_school_class)
def follow(req):
    uid = req.require("userId")
    c = _class(req, req.require("classId"))
    if _times(c)[1] < _now():
        fail("课程已结束", 2, {"remindMsg": "课程已结束"})
    f = _follows(req, uid)
    if c["id"] not in f:
        f.append(c["id"])
    return ok({"remindMsg": "预约成功"})


@route("/OpenClass/unfollow", when=_school_class)
def unfollow(req):
    f = _follows(req, req.require("userId"))
    cid = req.require("classId")
    if cid not in f:
        fail("您还没有预约该课程", 2, {"remindMsg": "您还没有预约该课程"})
    f.remove(cid)
    return ok({"remindMsg": "已取消预约"})


@route("/OpenClass/checkAppoint", when=_school_class)
def check_appoint(req):
    if req.require("classId") in _follows(req, req.require("userId")):
        return ok({"remindMsg": "已预约"})
    fail("未预约", 2, {"remindMsg": "未预约"})


@route("/OpenClass/classInfo")
@route("/OpenClass/classDetail", when=_school_class)
def class_detail(req):
    uid = req.require("userId")
    c = _class(req, req.require("classId"))
    info = _class_json(req, c, uid)
    info.update({"isReserved": info["appointFlag"], "startTime": info["time"], "endTime": info["end_time"],
                 "classDesc": c["desc"], "fitPeople": c["fitPeople"], "pdfUrl": c["pdf"],
                 "teaDesc": _c(req)["teachers"].get(c["teaId"], {}).get("desc", ""),
                 "appointId": "a%s-%s" % (uid, c["id"]) if info["appointFlag"] == "1" else ""})
    return ok({"remindMsg": "", "classInfo": info})


@route("/OpenClass/classTeacher", when=_school_class)
def class_teacher(req):
    uid = req.require("userId")
    tid = req.require("teaId")
    mine = [c for c in _classes(req) if c["teaId"] == tid]
    if not mine:
        fail("no such teacher")
    page, total = _page([_class_json(req, c, uid) for c in mine], req)
    t = mine[0]
    return ok({"remindMsg": "", "totalPage": total, "classList": page,
               "teaInfo": {"teaId": tid, "teaName": t["teaName"], "teaPic": t["teaPic"],
                           "desc": _c(req)["teachers"].get(tid, {}).get("desc", "")}})


@route("/OpenClass/classRecommend", when=_school_class)
def class_recommend(req):
    uid = req.require("userId")
    this = _class(req, req.require("classId"))
    others = [c for c in _classes(req) if c["id"] != this["id"] and _times(c)[1] > _now()]
    page, total = _page([_class_json(req, c, uid) for c in others], req)
    return ok({"remindMsg": "", "totalPage": total, "list": page})


@route("/Hongbao/openClassPick", when=_school_class)
def open_class_pick(req):
    uid = req.require("userId")
    cid = req.require("classId")
    picked = req.state.table("hongbao_picked")
    if (uid, cid) in picked:
        fail("红包已领过", 2, {"type": 0, "remindMsg": "红包已领过"})
    if cid not in _follows(req, uid):
        fail("预约后才能领红包", 2, {"type": 0, "remindMsg": "预约后才能领红包"})
    picked[(uid, cid)] = req.get("hongbaoId")
    return ok({"type": 1, "url": "", "remindMsg": "红包已放入您的账户"})


# ---------------------------------------------------------------- boards, posts, messages

def _post(req, pid):
    for p in _c(req)["posts"]:
        if p["id"] == pid:
            return p
    fail("帖子不存在", 2, {"remindMsg": "帖子不存在"})


def _views(req, pid):
    return req.state.table("post_views").get(pid, 0)


@route("/Bbs/getPosts")
def get_posts(req):
    mid = req.require("moduleId")
    modules = [m for m in _c(req)["modules"] if m["id"] == mid]
    posts = [p for p in _c(req)["posts"] if p["moduleId"] == mid]
    page, total = _page(posts, req)
    rows = [{"id": p["id"], "title": p["title"], "pic": p.get("pic", ""), "tags": p["tags"],
             "pageViews": str(int(p["pageViews"]) + _views(req, p["id"])), "isHot": p.get("isHot", 0),
             "commentNum": "0", "isNew": 0} for p in page]
    return ok({"remindMsg": "", "lastTime": _now(), "totalPage": total, "moduleInfo": modules, "posts": rows})


@route("/Bbs/getPostsInfo")
def get_posts_info(req):
    p = _post(req, req.require("postsId"))
    views = req.state.table("post_views")
    views[p["id"]] = views.get(p["id"], 0) + 1
    info = dict(p)
    info.update({"pageViews": str(int(p["pageViews"]) + views[p["id"]]), "addTime": str(_now() - 86400),
                 "webUrl": req.base_url + "/files/community.html?postsId=" + p["id"],
                 "isSupport": "0", "supportNum": "0"})
    return ok({"remindMsg": "", "postsInfo": info,
               "moduleInfo": [m for m in _c(req)["modules"] if m["id"] == p["moduleId"]]})


@route("/Bbs/addShareLog")
def add_share_log(req):
    uid = req.require("userId")
    p = _post(req, req.require("postsId"))
    req.state.list("share_log").append({"userId": uid, "postsId": p["id"], "channel": req.get("cchannel")})
    n = sum(1 for s in req.state.list("share_log") if s["postsId"] == p["id"])
    log("share log: post %s by %s to %s" % (p["id"], uid, req.get("cchannel")))
    return ok({"remindMsg": "分享成功，这篇帖子已被分享%d次" % n})


_STARTED = _now()  # data.json's messages were sent "ago" seconds before the server started


def _held_messages(req, uid):
    """The messages that data.json holds for this account (to "all" or to its user id)."""
    return [dict({k: v for k, v in m.items() if k not in ("to", "ago")}, addTime=_STARTED - m["ago"])
            for m in _c(req).get("messages", []) if m["to"] in ("all", uid)]


def _messages_since(req, uid, since):
    return [m for m in _held_messages(req, uid) + req.state.table("bbs_messages").get(uid, []) if m["addTime"] > since]


@route("/Bbs/getMessages")
def get_messages(req):
    uid = req.require("userId")
    mine = _messages_since(req, uid, int(req.get("lastTime") or 0))
    return ok({"remindMsg": "", "lastTime": str(_now()), "messages": mine})


def unread_marks(req, uid):
    """The home sample's marks on 消息: whether an event (活动, sent "ago" seconds before the server started) or
    a message to the student came after the time at which the app last fetched that list, as it sends them
    (msgTimes "activity:T;reply:T"; "" for a list never fetched)."""
    times = dict(t.split(":", 1) for t in req.get("msgTimes").split(";") if ":" in t)
    since = {k: int(v) if v.isdigit() else 0 for k, v in times.items()}
    events = [a for a in _c(req)["activities"] if _STARTED - a.get("ago", 0) > since.get("activity", 0)]
    return {"messages": {"activity": 1 if events else 0, "reply": 1 if _messages_since(req, uid, since.get("reply", 0)) else 0}}


@route("/User/getActivities")
def get_activities(req):
    req.require("userId")
    page, total = _page(_c(req)["activities"], req)
    return ok({"remindMsg": "", "totalPage": total, "lastTime": str(_now()), "list": page})


# ---------------------------------------------------------------- tasks, points, achievements, ranking

def _acts(req, uid):
    """What a user did that earns points: a list of {"type", "time", "title"}."""
    return req.state.table("credit_acts").setdefault(uid, [])


def _today(t):
    return time.strftime("%Y-%m-%d", time.localtime(t))


def _task_rows(req, uid):
    rows = []
    for t in _c(req)["tasks"]:
        today = [a for a in _acts(req, uid) if a["type"] == t["type"] and _today(a["time"]) == _today(_now())]
        rows.append(dict(t, count=str(min(len(today), int(t["max"]))),
                         done="y" if len(today) >= int(t["max"]) else "n",
                         index="0" if len(today) >= int(t["max"]) else t["type"]))
    return rows


def _credit(req, uid):
    per = {t["type"]: (int(t["credit"]), int(t["max"])) for t in _c(req)["tasks"]}
    total, seen = 0, {}
    for a in _acts(req, uid):
        key = (a["type"], _today(a["time"]))
        seen[key] = seen.get(key, 0) + 1
        credit, most = per.get(a["type"], (0, 0))
        if seen[key] <= most:
            total += credit
    return total


def earn(req, uid, kind, title):
    """Records one act of a task's type (called by the routes where the user does it)."""
    _acts(req, uid).append({"type": kind, "time": _now(), "title": title})


@route("/Credit/getCreditList")
def credit_list(req):
    uid = req.require("userId")
    rows = _task_rows(req, uid)
    return ok({"remindMsg": "", "credit": str(_credit(req, uid)), "all": str(len(rows)),
               "done": str(sum(1 for r in rows if r["done"] == "y")), "list": rows})


@route("/Credit/getCreditInfo")
def credit_info(req):
    uid = req.require("userId")
    kind = req.require("type")
    desc = [r for r in _task_rows(req, uid) if r["type"] == kind]
    if not desc:
        fail("no such task")
    credit = [t["credit"] for t in _c(req)["tasks"] if t["type"] == kind][0]
    records = [{"time": _date(a["time"]), "title": a["title"], "credit": credit}
               for a in reversed(_acts(req, uid)) if a["type"] == kind]
    size = int(req.get("pagesize", "20") or 20)
    start = int(req.get("index", "0") or 0)
    # the next page's start index, "0" (read as the last page) when none is left
    more = str(start + size) if len(records) > start + size else "0"
    return ok({"remindMsg": "", "desc": dict(desc[0], index=more), "list": records[start:start + size]})


@route("/Credit/addShare")
def credit_add_share(req):
    earn(req, req.require("userId"), "3", "分享")
    return ok({"remindMsg": ""})


def _achievements(req, uid):
    """The app's six slots (data.json, tags a..f), each with how often it was reached (the app's
    达成次数), from the student's own lessons held (their bookings and class lessons that are over; not
    the lessons every student has had, routes_lessons.py _held), those held on one day, and
    the lessons they evaluated (routes_afterclass.py)."""
    import routes_lessons
    over = [c for c in routes_lessons._class_lessons(req, uid) if routes_lessons._end(c, req) < datetime.datetime.now()]
    days = [a["start"].date() for a in routes_lessons._mine(req, uid, past=True) + over]
    evaluated = req.state.table("afterclass_users").get(uid, {}).get("evaluations", {})
    counts = {"lessons": [len(days)], "day": [days.count(d) for d in set(days)], "evaluated": [len(evaluated)]}
    rows = []
    for a in _c(req)["achievements"]:
        times = sum(1 for n in counts[a["counts"]] if n >= a["need"])
        rows.append({"tag": a["tag"], "title": a["title"], "num": times, "achieve": "y" if times else "n"})
    return rows


@route("/Achieve/userAchieve")
def user_achieve(req):
    return ok({"remindMsg": "", "userAchieve": _achievements(req, req.require("userId"))})


@route("/Achieve/showAchieve")
def show_achieve(req):
    """The newest achievement not yet shown to this user (one at a time)."""
    uid = req.require("userId")
    shown = req.state.table("achieve_shown").setdefault(uid, [])
    new = [a for a in _achievements(req, uid) if a["achieve"] == "y" and a["tag"] not in shown]
    if new:
        shown.append(new[0]["tag"])
    return ok({"remindMsg": "", "userAchieve": new[:1]})


@route("/Top/getTop")
def get_top(req):
    uid = req.require("userId")
    users = sorted(req.state.table("credit_acts"), key=lambda u: -_credit(req, u))
    rows = [{"userId": u, "userName": u, "headPic": "", "value": str(_credit(req, u))} for u in users[:50]]
    mine = {"isOn": "y" if uid in users[:50] else "n", "rank": str(users.index(uid) + 1) if uid in users else "",
            "headPic": "", "userName": uid, "value": str(_credit(req, uid)), "notOnMsg": "多做任务就能上榜",
            "shareUrl": req.base_url + "/files/community.html"}
    return ok({"remindMsg": "", "desc": "学豆排行", "myInfo": mine, "list": rows})


# ---------------------------------------------------------------- invite and share

@route("/Friends/getInviteInfo")
def invite_info(req):
    uid = req.require("userId")
    invited = req.state.table("invites").get(uid, [])
    url = req.base_url + "/files/community.html?inviter=" + uid
    return ok({"remindMsg": "", "url": url, "snsUrl": url, "snsTitle": "一起来学英语",
               "snsContent": "扫码注册，我们都得学豆",
               "content": "已邀请%d位好友，每邀请一位得%s学豆" % (len(invited),
                                                     [t["credit"] for t in _c(req)["tasks"] if t["type"] == "5"][0])})


# ---------------------------------------------------------------- analytics

@route("/userevent/upload")
def userevent_upload(req):
    """The event log file that DataCollect posts (multipart "file"): one JSON event a line."""
    name, data = req.files.get("file") or fail("missing file")
    lines = [l for l in data.decode("utf-8", "replace").splitlines() if l.strip()]
    req.state.list("userevents").extend(lines)
    log("userevent: stored %d events from %s: %s" % (len(lines), name, " | ".join(lines)))
    return ok({"count": len(lines)})


_class_log_before = ROUTES.get(_key("/Log/setClassLog"))  # routes_classroom.py's, when present


def set_class_log(req):
    """The report of an uploaded log (ReportRunnable): logged here, stored by the classroom's route."""
    log("class log: %s %s" % (req.user_id(), req.get("path")))
    if _class_log_before is not None:
        return _class_log_before(req)
    req.state.list("classroom.class_logs").append(
        {"userId": req.user_id(), "status": req.get("status"), "time": req.get("time"), "path": req.get("path")})
    return ok({})


ROUTES[_key("/Log/setClassLog")] = set_class_log


# ---------------------------------------------------------------- knowledge units (the me tab)

@route("/UnitKnowledge/getLevels")
def unit_levels(req):
    return ok({"remindMsg": "", "list": [{"id": l["id"], "name": l["name"], "isNew": l.get("isNew", "0")}
                                         for l in _c(req)["unit_levels"]]})


@route("/UnitKnowledge/getLevelUnit")
def unit_level_units(req):
    lid = req.require("levelId")
    level = [l for l in _c(req)["unit_levels"] if l["id"] == lid]
    if not level:
        fail("没有这个级别", 2, {"remindMsg": "没有这个级别"})
    units = [dict(u, unitData=[dict(d, value=req.base_url + d["value"]) if d["value"].startswith("/") else d
                               for d in u["unitData"]]) for u in level[0]["units"]]
    return ok({"remindMsg": "这个级别还没有单元" if not units else "", "list": units})


# ---------------------------------------------------------------- web pages

@route("/User/userAutoLogin")
def user_auto_login(req):
    """Signs the user in to a web page of this server and answers that page (link=/files/NAME...)."""
    uid = req.require("userId")
    path = urllib.parse.urlparse(req.require("link")).path
    if not path.startswith("/files/"):
        fail("unknown page", 2)
    full = os.path.normpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), path.lstrip("/")))
    if not os.path.isfile(full):
        fail("unknown page", 2)
    req.state.table("web_logins")[uid] = path
    with open(full, encoding="utf-8") as f:
        return f.read()


@route("/DuibaXuedou/buildCreditAutoLoginRequest")
def points_shop(req):
    """The points shop (学豆商城). The real path logs the student into an outside shop; this stand-in
    answers with a page of its own that shows the student's points (this area's count)."""
    credit = _credit(req, req.require("userId"))
    return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>学豆商城</title></head>\n<body>\n"
            "<h1>学豆商城</h1>\n<p id=\"credit\">我的学豆：%d</p>\n<p>完成每日任务得学豆。</p>\n</body></html>\n" % credit)
