"""Stand-in routes of the school tab and the community: open classes (list, filter, detail, teacher,
recommendations, follow/unfollow, booked list), boards and posts, share log, messages and events;
tasks, achievements and points; invite info; the web page's auto-login; analytics and log upload.
What a real server already holds comes from data.json's "community" key; what users do is kept
in the server's state, per user id as the app sends it."""
import time

from server import route, ok, fail


def _c(req):
    return req.state.data["community"]


def _now():
    return int(time.time())


def _follows(req, uid):
    return req.state.table("openclass_follows").setdefault(uid, [])


def _class(req, cid):
    for c in _c(req)["open_classes"]:
        if c["id"] == cid:
            return c
    fail("no such class")


def _times(c):
    start = _now() // 3600 * 3600 + int(c["starts_in_hours"]) * 3600
    return start, start + int(c["hours"]) * 3600


def _class_json(req, c, uid):
    """An open class as OpenClassBean.parseOtherInfo and RecommendCourse.parseCourse read it."""
    start, end = _times(c)
    followers = sum(1 for f in req.state.table("openclass_follows").values() if c["id"] in f)
    out = {k: v for k, v in c.items() if k not in ("starts_in_hours", "hours", "level", "desc", "fitPeople")}
    out.update({"time": str(start), "end_time": str(end), "lessonType": "0",
                "appointNum": str(int(c["appointNum"]) + followers),
                "appointFlag": "1" if c["id"] in _follows(req, uid) else "0",
                "shareUrl": req.base_url + "/files/community.html?classId=" + c["id"]})
    return out


def _page(items, req, size=10):
    page = max(1, int(req.get("page", "1") or 1))
    total = max(1, (len(items) + size - 1) // size)
    return items[(page - 1) * size:page * size], total


@route("/Bbs/schoolIndex")
def school_index(req):
    uid = req.require("userId")
    classes = _c(req)["open_classes"]
    if req.get("appointment") == "1":
        # the booked list, as OpenClassBean.parseHistoryInfo reads it
        rows = []
        for c in classes:
            if c["id"] in _follows(req, uid):
                start, end = _times(c)
                rows.append({"id": c["id"], "lessonName": c["title"], "teacherName": c["teaName"],
                             "teacherID": c["teaId"], "teacherPic": c["teaPic"], "startTime": str(start),
                             "endTime": str(end), "appointNum": str(c["appointNum"]), "classTypeId": c["classTypeId"],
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
    return ok({"remindMsg": "", "lastTime": str(_now()), "modules": _c(req)["modules"], "ad": [],
               "openClass": {"totalPage": total, "list": page}})


@route("/OpenClass/getSearchOptions")
def search_options(req):
    days = [_now() + i * 86400 for i in range(7)]
    dates = [{"date_time": time.strftime("%Y-%m-%d", time.localtime(d)),
              "week": time.strftime("%a", time.localtime(d))} for d in days]
    return ok({"remindMsg": "", "options": {"dates": dates, "params": _c(req)["search_params"]}})


@route("/OpenClass/follow")
def follow(req):
    uid = req.require("userId")
    c = _class(req, req.require("classId"))
    if _times(c)[1] < _now():
        fail("课程已结束", 2, {"remindMsg": "课程已结束"})
    f = _follows(req, uid)
    if c["id"] not in f:
        f.append(c["id"])
    return ok({"remindMsg": "预约成功"})


@route("/OpenClass/unfollow")
def unfollow(req):
    f = _follows(req, req.require("userId"))
    cid = req.require("classId")
    if cid not in f:
        fail("您还没有预约该课程", 2, {"remindMsg": "您还没有预约该课程"})
    f.remove(cid)
    return ok({"remindMsg": "已取消预约"})


@route("/OpenClass/checkAppoint")
def check_appoint(req):
    if req.require("classId") in _follows(req, req.require("userId")):
        return ok({"remindMsg": "已预约"})
    fail("未预约", 2, {"remindMsg": "未预约"})


@route("/OpenClass/classDetail", "/OpenClass/classInfo")
def class_detail(req):
    uid = req.require("userId")
    c = _class(req, req.require("classId"))
    info = _class_json(req, c, uid)
    info.update({"isReserved": info["appointFlag"], "startTime": info["time"], "endTime": info["end_time"],
                 "classDesc": c["desc"], "fitPeople": c["fitPeople"], "pdfUrl": c["pdf"],
                 "appointId": "a%s-%s" % (uid, c["id"]) if info["appointFlag"] == "1" else ""})
    return ok({"remindMsg": "", "classInfo": info})


@route("/OpenClass/classTeacher")
def class_teacher(req):
    uid = req.require("userId")
    tid = req.require("teaId")
    mine = [c for c in _c(req)["open_classes"] if c["teaId"] == tid]
    if not mine:
        fail("no such teacher")
    page, total = _page([_class_json(req, c, uid) for c in mine], req)
    t = mine[0]
    return ok({"remindMsg": "", "totalPage": total, "classList": page,
               "teaInfo": {"teaId": tid, "teaName": t["teaName"], "teaPic": t["teaPic"],
                           "desc": _c(req)["teachers"].get(tid, {}).get("desc", "")}})


@route("/OpenClass/classRecommend")
def class_recommend(req):
    uid = req.require("userId")
    this = _class(req, req.require("classId"))
    others = [c for c in _c(req)["open_classes"] if c["id"] != this["id"] and _times(c)[1] > _now()]
    page, total = _page([_class_json(req, c, uid) for c in others], req)
    return ok({"remindMsg": "", "totalPage": total, "list": page})


@route("/Hongbao/openClassPick")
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
    return ok({"remindMsg": "分享成功，这篇帖子已被分享%d次" % n})


@route("/Bbs/getMessages")
def get_messages(req):
    uid = req.require("userId")
    since = int(req.get("lastTime") or 0)
    mine = [m for m in req.state.table("bbs_messages").get(uid, []) if m["addTime"] > since]
    return ok({"remindMsg": "", "lastTime": str(_now()), "messages": mine})


@route("/User/getActivities")
def get_activities(req):
    req.require("userId")
    page, total = _page(_c(req)["activities"], req)
    return ok({"remindMsg": "", "totalPage": total, "lastTime": str(_now()), "list": page})
