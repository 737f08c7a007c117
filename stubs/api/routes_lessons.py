"""Lessons and booking routes of the API stand-in (see server.py).

Teachers with their weekly free half-hour slots, textbooks with their units and courses come from
data.json ("lessons"); what students do is kept in the stand-in's state: bookings (a booked slot
is taken until it is cancelled), favourite teachers, the chosen textbook and class method, the
trial profile, calls for a teacher now and the weekly schedule. Slot ids are
the app's: 1..48 for 00:00..23:30 (DensityUtil.toTimeId). A one-on-one booking needs a paid lesson
package (an order that the purchase area holds as paid, which no stand-in makes so): else it answers
code 101 with a buy prompt.
"""
import datetime
import time

from server import route, ok, fail

CODE_NOT_PAID = 101
NOT_PAID_MSG = "购买课程后即可预约课程啦！"
TAKEN_MSG = "课程已被其他学员预约，请选择其他课程"
# the time search's 欧美外教 hints: fewer than FEW_PH Philippine teachers free leaves the student no choice
FEW_PH = 2
FEW_PH_MSG = "这个时间可约的菲律宾外教很少，没有找到喜欢的外教？快来预约欧美外教吧！"
NO_PH_MSG = "这个时间没有可约的菲律宾外教"
NO_EA_MSG = "这个时间没有可约的欧美外教"
EA_JOIN_MSG = "去预约欧美外教"


# ---- data and state -------------------------------------------------------------------------

def _data(req):
    return req.state.data["lessons"]


def _teachers(req):
    return _data(req)["teachers"]


def _teacher(req, tea_id):
    for t in _teachers(req):
        if t["teaId"] == str(tea_id):
            return t
    return None


def _course(req, course_id):
    return _data(req)["courses"].get(str(course_id))


def _course_place(req, course_id):
    """(textbook, unit) holding the course, or (None, None)."""
    for book in _data(req)["textbooks"]:
        for unit in book["units"]:
            if str(course_id) in unit["courses"]:
                return book, unit
    return None, None


def _appoints(req):
    return req.state.table("lesson_appoints")


def _taken(req):
    return req.state.table("lesson_taken")


def _user(req, uid=None):
    """What the stand-in keeps per student (created on first use for any user id)."""
    uid = uid or req.user_id()
    users = req.state.table("lesson_users")
    if uid not in users:
        users[uid] = {"courseId": "", "teachType": "51TalkAC", "profile": {}, "favourites": [],
                      "words": [], "schedule": {}, "trialLevel": ""}
    return users[uid]


def _paid_lessons(req, uid):
    """Lessons left in the student's paid packages: the lessons of its paid orders (the purchase
    area's; no order is paid by the stand-ins themselves), less the lessons booked on them."""
    import routes_purchase
    bought = sum(routes_purchase._find_product(req, o["product_id"])[0].get("lessons", 0)
                 for o in routes_purchase._paid_orders(req, uid))
    used = sum(1 for a in _appoints(req).values()
               if a["userId"] == uid and a["usePoint"] == "buy" and a["status"] != "cancelled")
    return max(0, bought - used)


def _uid(req):
    uid = req.user_id()
    if not uid:
        fail("请先登录", 0, {"remindMsg": "请先登录"})
    return uid


def _refuse(msg):
    fail(msg, res={"remindMsg": msg})


# ---- time -----------------------------------------------------------------------------------

def _parse_date(text):
    """yyyy-MM-dd, yyyyMMdd or yyyy/MM/dd (a leading "x月y日" label is not a date)."""
    text = (text or "").strip()
    for fmt in ("%Y-%m-%d", "%Y%m%d", "%Y/%m/%d"):
        try:
            return datetime.datetime.strptime(text[:10] if "-" in text or "/" in text else text, fmt).date()
        except ValueError:
            pass
    return None


def _slot_start(day, time_id):
    return datetime.datetime.combine(day, datetime.time()) + datetime.timedelta(minutes=30 * (int(time_id) - 1))


def _fmt(dt):
    return dt.strftime("%Y-%m-%d %H:%M:%S")


def _time_id(value):
    """A slot id from "39" or "19:00"."""
    value = str(value or "").strip()
    if ":" in value:
        h, m = value.split(":")[:2]
        return int(h) * 2 + (1 if int(m) >= 30 else 0) + 1
    return int(value) if value.isdigit() else 0


def _slot_text(time_id):
    m = (int(time_id) - 1) * 30
    return "%02d:%02d" % (m // 60, m % 60)


def _key(tea_id, day, time_id):
    return "%s|%s|%d" % (tea_id, day.isoformat(), int(time_id))


def _free(req, teacher, day, time_id):
    """The teacher has the slot in their week, it starts 30 minutes or more from now (as the app's
    time grid offers it), and nobody holds it."""
    if int(time_id) not in teacher["weekly"].get(str(day.isoweekday()), []):
        return False
    if _slot_start(day, time_id) < datetime.datetime.now() + datetime.timedelta(minutes=30):
        return False
    return _key(teacher["teaId"], day, time_id) not in _taken(req)


# ---- bookings -------------------------------------------------------------------------------

def _next_course(req, uid):
    """The course after the student's last booked one in their textbook (the first one to start)."""
    user = _user(req, uid)
    if user["courseId"]:
        return user["courseId"]
    return _data(req)["textbooks"][0]["units"][0]["courses"][0]


def _following(req, course_id):
    """The course after this one in its textbook (the last one stays)."""
    order = [c for b in _data(req)["textbooks"] for u in b["units"] for c in u["courses"]]
    i = order.index(course_id) if course_id in order else -1
    book, _ = _course_place(req, course_id)
    nxt = order[i + 1] if 0 <= i < len(order) - 1 else course_id
    return nxt if _course_place(req, nxt)[0] is book else course_id


def _advance(req, uid, course_id):
    _user(req, uid)["courseId"] = _following(req, course_id)


def _record(uid, **fields):
    """One of the student's lessons as the lists keep it (a booking, a lesson held, a class's
    lesson): booked on a paid lesson, in the app's classroom, not yet rated, remarked or done."""
    return dict({"userId": uid, "usePoint": "buy", "teachType": "51TalkAC", "status": "booked", "message": "",
                 "evaluation": None, "remark": None, "homework": [], "reviewDone": False, "prepared": False},
                **fields)


def _book(req, uid, teacher, day, time_id, course_id, use_point, teach_type):
    appoint_id = str(req.state.next_id())
    _appoints(req)[appoint_id] = _record(
        uid, appointId=appoint_id, teaId=teacher["teaId"], date=day.isoformat(), timeId=int(time_id),
        start=_slot_start(day, time_id), courseId=course_id, usePoint=use_point, teachType=teach_type or "51TalkAC")
    _taken(req)[_key(teacher["teaId"], day, time_id)] = appoint_id
    _advance(req, uid, course_id)
    return _appoints(req)[appoint_id]


def _end(a, req):
    return a["start"] + datetime.timedelta(minutes=_data(req).get("lessonMinutes", 25))


def _mine(req, uid, past=None):
    now = datetime.datetime.now()
    out = [a for a in _appoints(req).values() if a["userId"] == uid and a["status"] == "booked"]
    if past is not None:
        out = [a for a in out if (_end(a, req) < now) == past]
    return sorted(out, key=lambda a: a["start"], reverse=bool(past))


def _held(req, uid):
    """The student's lessons held, latest first: their bookings that are over, the lessons that
    every student of the stand-in has already had (data.json "held"), kept per student like a
    booking, and the classes they have had (the after-class area's, lessonType 8). The one list that
    "my lessons" shows as held and that the after-class routes use."""
    had = req.state.table("lesson_had").setdefault(uid, {})
    for h in _data(req)["held"] + [dict(c, lessonType=8) for c in req.state.data["afterclass"]["classes"]]:
        if h["appointId"] not in had:
            had[h["appointId"]] = _record(uid, **dict(h, start=datetime.datetime.strptime(h["start"], "%Y-%m-%d %H:%M")))
    over = [c for c in _class_lessons(req, uid) if _end(c, req) < datetime.datetime.now()]
    return sorted(_mine(req, uid, past=True) + list(had.values()) + over, key=lambda a: a["start"], reverse=True)


def _class_lessons(req, uid):
    """The lessons of the student's paid small-class packages (lessonType 5): the class's weekly
    lessons (data.json "lessons" -> "classes", by product id) from the day its order was placed
    on, kept per student like a booking. A package that is not paid (no stand-in pays one) gives none."""
    import routes_purchase
    mine = req.state.table("lesson_class").setdefault(uid, {})
    for o in routes_purchase._paid_orders(req, uid):
        c = _data(req).get("classes", {}).get(o["product_id"])
        if c is None or o["order_id"] + "01" in mine:
            continue
        placed = datetime.datetime.strptime(o["time"], "%Y-%m-%d %H:%M")
        h, m = c["time"].split(":")
        day, n = placed.date(), 0
        while n < c["count"]:
            start = datetime.datetime.combine(day, datetime.time(int(h), int(m)))
            if day.isoweekday() in c["weekdays"] and start > placed:
                n += 1
                appoint_id = "%s%02d" % (o["order_id"], n)
                mine[appoint_id] = _record(
                    uid, appointId=appoint_id, teaId=c["teaId"], start=start,
                    courseId=c["courses"][(n - 1) % len(c["courses"])], lessonType=5, lessonId=str(n),
                    classId=o["product_id"], className=o["title"], qq=c["qq"])
            day += datetime.timedelta(days=1)
    return sorted(mine.values(), key=lambda a: a["start"])


def _appoint(req):
    a = _appoints(req).get(req.require("appointId"))
    if a is None or a["userId"] != req.user_id():
        _refuse("没有这节课")
    return a


def _no_cancel(req, a):
    """Why the lesson can no longer be cancelled (it starts within cancelHours, or has begun), else ""."""
    hours = _data(req).get("cancelHours", 1)
    late = a["start"] - datetime.datetime.now() < datetime.timedelta(hours=hours)
    return "开课前%s小时内不能取消" % hours if late else ""


def _lesson_fields(req, a):
    """One lesson under the names that the list, detail and history parsers read."""
    t = _teacher(req, a["teaId"]) or {}
    refused = _no_cancel(req, a)
    cancel_hint = "开课前%s小时以上可以取消" % _data(req).get("cancelHours", 1)
    c = _course(req, a["courseId"]) or {}
    book, unit = _course_place(req, a["courseId"])
    past = _end(a, req) < datetime.datetime.now()
    pdf = req.file_url(c.get("pdf"))
    return {
        "appointId": a["appointId"], "lessonType": a.get("lessonType", 1), "roomId": a["appointId"],
        "lessonName": c.get("name", ""), "courseLevel": a.get("level", ""),  # a class's (lessonType 8)
        "courseID": a["courseId"], "courseId": a["courseId"],
        "courseNameTop": book["name"] if book else "", "courseNameUnit": unit["name"] if unit else "",
        "courseNameLesson": c.get("name", ""), "courseTopName": book["name"] if book else "",
        "courseSubName": unit["name"] if unit else "", "courseName": c.get("name", ""),
        "courseTopId": book["id"] if book else "", "courseSubId": unit["id"] if unit else "",
        "courseTopType": book["type"] if book else "zx", "courseUrl": pdf, "homeWorkPdf": pdf,
        "startTime": _fmt(a["start"]), "starTime": _fmt(a["start"]), "endTime": _fmt(_end(a, req)),
        "teacherID": a["teaId"], "teacherName": t.get("name", ""), "teacherPic": "",
        "teaID": a["teaId"], "teaId": a["teaId"], "teaName": t.get("name", ""), "teaPic": "",
        "teachName": t.get("name", ""), "teachPic": "", "teachType": a["teachType"],
        "teachTypeText": a["teachType"], "usePoint": a["usePoint"], "isSale": "n",
        "costText": "体验课" if a["usePoint"] == "free" else "1次", "costType": a["usePoint"],
        "pointType": "体验课" if a["usePoint"] == "free" else "付费课",  # the kind of lesson, as the app names it
        # 预习 where the after-class area holds the course's preview
        "isPreview": "1" if str(a["courseId"]) in req.state.data["afterclass"]["courses"] else "0",
        "canUseAppInClass": "1", "canUserAppInClass": "1", "isAc": "y",
        "cancelLessonTime": str(_data(req).get("cancelHours", 1)), "isRelation": "n",
        "isEditCourse": "1", "isEditTeachType": "1", "isPhone": "0",
        "isEvaluate": "y" if a["remark"] else "n", "isGrading": "y" if a["evaluation"] else "n",
        # the list's 去评价, on the rows that the list evaluates (a class, lessonType 8, is evaluated from its page)
        "commentEntry": "y" if past and not a["evaluation"] and a.get("lessonType", 1) in (1, 3, 5) else "n",
        "hasVoice": "n",
        "cancelMsg": refused,  # the page's "cancelling is refused" (isCancelClass)
        "cancelCourseNotify": refused or cancel_hint,
        **({"courseName": a["className"], "lessonTypeText": "小班课", "lessonId": a["lessonId"],
            "cancelMsg": cancel_hint,  # its page's hint
            "tag": "" if past else "已约"} if a.get("lessonType") == 5 else {}),  # a small class's lesson
        **({"bbsIsVideo": 1} if a.get("lessonType", 1) == 1 else {}),  # a one-on-one lesson's room has video
    }


@route("/Schedule/getMyLessons")
def my_lessons(req):
    uid = _uid(req)
    held = _held(req, uid)
    upcoming = held if req.get("type") == "1" else _mine(req, uid, past=False)  # 1: the history
    if req.get("type") != "1":  # and the next lesson of each small class
        now, nxt = datetime.datetime.now(), {}
        for c in _class_lessons(req, uid):
            if _end(c, req) >= now:
                nxt.setdefault(c["classId"], c)
        upcoming = sorted(upcoming + list(nxt.values()), key=lambda a: a["start"])
    unrated = [a for a in _mine(req, uid, past=True) if not a["evaluation"]]
    res = {"totalPage": 1, "remindMsg": "", "Noevaluation": "1" if unrated else "0",
           "list": [_lesson_fields(req, a) for a in upcoming]}
    tip = _look_back_tip(req, held)
    if tip:
        res["lookBackTips"] = tip
    return ok(res)


def _look_back_tip(req, held):
    """The newest replay of the student's lessons held (_held), if it came after the lastTime that the
    app sends back (the one of the tip it showed last; "0" before any): ready when the lesson ended."""
    import routes_afterclass
    for a in held:  # latest first
        if a.get("replay") and routes_afterclass._replay_row(req, a["appointId"], a["replay"])["status"] == 1:
            made = int(_end(a, req).timestamp())
            last = req.get("lastTime") or "0"
            if made > (int(last) if last.isdigit() else 0):
                return {"appointId": a["appointId"], "lessonType": a.get("lessonType", 1),
                        "text": "新的课程回放已生成", "lastTime": str(made)}
            return None
    return None


@route("/Schedule/getLessonsRecords")
def lesson_records(req):
    uid = _uid(req)
    past = req.get("finish") == "0"  # the history's two lists: 0 the lessons held, 1 those to come
    rows = [_lesson_fields(req, a) for a in (_held(req, uid) if past else _mine(req, uid, past=False))]
    if not past:  # and the open classes booked that have not ended, as the school tab's rows (lessonType 6)
        import routes_community as oc
        rows += [dict(oc._class_json(req, c, uid), lessonType=6) for c in oc._classes(req)
                 if c["id"] in oc._follows(req, uid) and oc._times(c)[1] > time.time()]
    return ok({"totalPage": 1, "remindMsg": "", "list": rows})


def _after_class(req, a, res):
    """The after-class area's content of the lesson's course, with the URLs of its homework PDF and
    its material PDF (else the lesson's, res["courseUrl"])."""
    course = req.state.data["afterclass"]["courses"].get(a["courseId"], {})
    return course, req.file_url(course.get("homework")), req.file_url(course.get("pdf")) or res["courseUrl"]


@route("/User/getAppoint")
def appoint_detail(req):
    held = {a["appointId"]: a for a in _held(req, req.user_id())}
    a = held.get(req.get("appointId")) or _appoint(req)
    res = _lesson_fields(req, a)
    t = _teacher(req, a["teaId"]) or {}
    res.update(teaQQ=t.get("qq", ""), teaSkype=t.get("skype", ""))  # the teacher's accounts, for a lesson by QQ or Skype
    if a["appointId"] in held:  # a lesson held: its after-class entries (the after-class area's content)
        course, homework, pdf = _after_class(req, a, res)
        res.update(isHaveExercise=1 if course.get("quiz") else 0, exerciseCompleteStatus=int(a["reviewDone"]),
                   isHaveWork=1 if course.get("homework") else 0, workCompleteStatus=int(bool(a["homework"])),
                   isCanUpHomeWork=0 if a["homework"] else 1, previewCompleteStatus=int(a["prepared"]),
                   homeWorkPdf=homework, courseUrl=pdf, commentEntry="y", babyShare=1,  # its growth card (routes_afterclass.py)
                   mp3s=[req.file_url(course["audio"])] if course.get("audio") else [])
        if a.get("replay"):  # its replay, as the after-class area serves and deletes it
            import routes_afterclass
            res["menus"] = [routes_afterclass._replay_row(req, a["appointId"], a["replay"])]
        if a.get("moments"):  # its class moments (精彩瞬间) in turn, and their share: a link to the first
            urls = [req.file_url(v) for v in a["moments"]]
            res.setdefault("menus", []).append({"type": "wonderful", "text": "精彩瞬间", "isShow": 1, "status": 1,
                                                "statusText": "[观看]", "clickTip": "", "multiVideoUrl": urls})
            res["videoShare"] = dict(a["momentsShare"], url=urls[0], pic="")
        if a.get("chat"):  # its class record: the chat page and the class recording
            res.update(hasVoice="y", chatUrl=req.file_url(a["chat"]), voiceUrl=[req.file_url(v) for v in a.get("recording", [])])
    return ok(res)


@route("/Classes/getAppoint")
def class_appoint(req):
    """A small class's lesson (SpecialClassCourManagerActivity): its teacher, time and course, the
    course's exercise and material PDFs (the after-class area's content) and the class's QQ group."""
    uid = _uid(req)
    a = next((c for c in _class_lessons(req, uid) if c["appointId"] == req.get("appointId")), None)
    if a is None:
        _refuse("没有这节课")
    res = _lesson_fields(req, a)
    _, homework, pdf = _after_class(req, a, res)
    res.update(teacherId=a["teaId"], teacherType="小班课", qq=a["qq"], classTypeId=13, pdfUrl=homework, lessonPdfUrl=pdf,
               isApply="n", status="0", absent="", hasVideo="n", hasAudio="n",
               commentEntry="y" if _end(a, req) < datetime.datetime.now() else "n")
    return ok(res)


@route("/User/checkRelationCancelReserved")
def check_relation(req):
    _appoint(req)
    return ok({"status": "1", "remindMsg": "确定取消本节课程吗?"})


@route("/User/cancelReserved")
def cancel(req):
    a = _appoint(req)
    if a["status"] != "booked":
        _refuse("这节课已经取消了")
    refused = _no_cancel(req, a)
    if refused:
        _refuse(refused)
    a["status"] = "cancelled"
    _taken(req).pop(_key(a["teaId"], datetime.date.fromisoformat(a["date"]), a["timeId"]), None)
    return ok({"remindMsg": "取消成功"})


@route("/User/setAppointTeachType")
def set_appoint_teach_type(req):
    """Another class method for a booked lesson (TestCourseModClassTypeActivity); qq/skype need the account."""
    a = _appoint(req)
    if a["status"] != "booked" or _end(a, req) < datetime.datetime.now():
        _refuse("这节课不能再修改上课方式")
    kind = req.require("teachType")
    if kind not in ("qq", "skype", "51TalkAC", "phone", "51TalkApp"):
        _refuse("没有这种上课方式")
    if kind in ("qq", "skype") and not req.get("teachValue"):
        _refuse("请填写您的%s号" % kind)
    a["teachType"], a["teachValue"] = kind, req.get("teachValue") or ""
    return ok({"remindMsg": "上课方式已修改"})


# ---- teachers -------------------------------------------------------------------------------

def _teacher_row(req, t, uid):
    return {"teaId": t["teaId"], "teaID": t["teaId"], "realName": t["name"], "teaName": t["name"],
            "pic": "", "teaPic": "", "teaDescCn": t["descCn"], "teaFit": t["skills"], "teaExper": t["exp"],
            "teaScore": t["score"], "score": t["score"], "star": t["star"], "isAc": t["isAc"], "type": t["type"],
            "isCollected": "1" if t["teaId"] in _user(req, uid)["favourites"] else "0",
            "skill_list": t["skills"], "age": t["age"], "tags": t["skills"],
            "teacherLabel": [{"name": s, "isLight": "true", "label": s} for s in t["skills"].split(",")]}


def _teachers_free_at(req, date_text, time_text, kind=None):
    day = _parse_date(date_text)
    tid = _time_id(time_text)
    out = []
    for t in _teachers(req):
        if kind and t["type"] != kind:
            continue
        if day and tid and not _free(req, t, day, tid):
            continue
        out.append(t)
    return out


@route("/Teacher/searchTeacher")
def search_teachers(req):
    uid = _uid(req)
    kind = {"1": "ph", "ph": "ph", "2": "ea", "ea": "ea"}.get(req.get("type"), None)
    day, tid = _parse_date(req.get("date")), _time_id(req.get("time"))
    chosen = day and tid
    if not chosen:  # no time chosen: the default booking time, the fortnight's earliest slot still open
        days = [datetime.date.today() + datetime.timedelta(days=i) for i in range(14)]
        day, tid = next(((d, s) for d in days for s in _open_slots(req, d)), (None, 0))  # with any teacher: one for all tabs
    found = _teachers_free_at(req, day and day.isoformat(), str(tid), kind)  # the tab's teachers free then (maybe none)
    # the time the list is for (seconds), which the list shows and books at (none when no slot is open)
    shown = str(int(time.mktime(_slot_start(day, tid).timetuple()))) if day and tid else ""
    res = {"remindMsg": [_teacher_row(req, t, uid) for t in found], "totalPageNum": 1,
           "defaultTime": shown, "userType": "1", "abTest": "A"}
    if chosen:  # a time the student chose: its regular-slot reminder
        res.update(_layer(req, uid, tid))
    if kind == "ph" and not found:  # no Philippine teacher free then: the 欧美外教 tab instead
        fail(NO_PH_MSG, 203, dict(res, remindMsg=NO_PH_MSG, isCourseZero=1, courseZeroTips=NO_PH_MSG,
                                  courseZeroJoinTips=EA_JOIN_MSG))
    if kind == "ea" and not found:  # none free then: the tab's no-result view (words and picture) says so
        fail(NO_EA_MSG, 202, dict(res, remindMsg=NO_EA_MSG))
    if kind == "ph" and len(found) < FEW_PH:
        res.update(isCourseTooLittle=1, courseTooLittleTips=FEW_PH_MSG)
    return ok(res)


def _layer(req, uid, *slots):
    """The regular-slot reminder (layer_switch 1 and its text) where one of the slots is one that the
    data marks regular, until the student has asked for no more reminders (/Regular/setLayerSwitch)."""
    on = any(int(s) in _data(req).get("regularSlots", []) for s in slots) and not _user(req, uid).get("noRemind")
    return {"layer_switch": 1, "layer_text": _data(req)["regularText"]} if on else {"layer_switch": 0}


@route("/Regular/setLayerSwitch")
def set_layer_switch(req):
    """The student's answer to the reminder (the slot, no_remind): with no_remind 1, no more reminders."""
    user = _user(req, _uid(req))
    user["noRemind"] = user.get("noRemind") or req.get("no_remind") == "1"
    return ok({})


@route("/Teacher/searchTeacherByName")
def search_by_name(req):
    uid = _uid(req)
    name = (req.get("teaName") or req.get("name") or req.get("keyword")).strip().lower()
    found = [t for t in _teachers(req) if name and name in t["name"].lower()]
    rows = [dict(_teacher_row(req, t, uid), timeList=_fortnight(req, t)) for t in found]
    return ok({"list": rows, "remindMsg": rows, "totalPage": 1, "totalPageNum": 1})


@route("/Teacher/getTeacherGoodClass")
def teacher_skills(req):
    """The search screen's filter: what the teachers are good at."""
    skills = sorted({s for t in _teachers(req) for s in t["skills"].split(",")})
    return ok({"lists": [{"key": "all", "name": "不限"}] + [{"key": s, "name": s} for s in skills],
               "activities": []})


@route("/Teacher/getTeacherDetailInfo")
def teacher_detail(req):
    uid = _uid(req)
    t = _teacher(req, req.require("tid")) or _refuse("没有这位老师")
    fav = t["teaId"] in _user(req, uid)["favourites"]
    reviews, _, fans = _counts(req, t)
    return ok({"teaID": t["teaId"], "teaName": t["name"], "teaPic": "", "teaSex": t["sex"], "teaExp": t["exp"],
               "teaDesc": t["desc"], "teaDescCn": t["descCn"], "teaLevel": "", "star": t["star"],
               "isAc": "y" if t["isAc"] == "1" else "n",  # the profile hands it on as y/n
               "score": t["score"], "isCol": "y" if fav else "n", "type": t["type"], "skill_list": t["skills"],
               "commentNum": reviews, "collectedNum": fans, "age": int(t["age"]),
               "pointUser": "y", "point": _paid_lessons(req, uid), "monthUser": "n", "pointType": "",
               "goodAt": t["skills"], "cancelLessonTime": _data(req).get("cancelHours", 1), "nation": "",
               "teacherLabel": [{"name": s} for s in t["skills"].split(",")],
               # its share (title, text), for the teachers that data.json gives one
               "isShowShare": "1" if t.get("share") else "0", "shareInfo": t.get("share") or {}})


@route("/Teacher/getTeacherScheduleInfo")
def teacher_schedule(req):
    _uid(req)
    t = _teacher(req, req.require("tid")) or _refuse("没有这位老师")
    today = datetime.date.today()
    days = []
    for i in range(14):
        day = today + datetime.timedelta(days=i)
        free = [str(s) for s in t["weekly"].get(str(day.isoweekday()), []) if _free(req, t, day, s)]
        days.append({"date": day.isoformat(), "time": ",".join(free)})
    res = dict({"list": days, "choose_time_tip": "", "is_show_line": 0}, **_layer(req, req.user_id(), *_data(req).get("regularSlots", [])))
    res["regular_slots"] = sorted(str(s) for s in _data(req).get("regularSlots", []))  # ids, as the page's grid names them
    if req.get("date"):  # one day's times, each open or not (an older teacher page asks so)
        day = datetime.date.fromisoformat(req.get("date"))
        res.update(teaID=t["teaId"], pointType="", appointTimes=[
            {"timeId": str(s), "timeStr": _slot_text(s) + "-" + _slot_text(s + 1), "status": "open" if _free(req, t, day, s) else "close"}
            for s in t["weekly"].get(str(day.isoweekday()), [])])
    return ok(res)


def _reviews(req, t, kind=None):
    """The teacher's reviews; kind "1" the good ones (4 stars or more), "2" the others."""
    stored = [r for r in req.state.list("lesson_reviews") if r["teaId"] == t["teaId"]]
    return [r for r in stored + t["reviews"] if kind not in ("1", "2") or (int(r["star"]) >= 4) == (kind == "1")]


def _counts(req, t):
    """(reviews, good reviews, students who keep the teacher as a favourite)."""
    fans = sum(1 for u in req.state.table("lesson_users").values() if t["teaId"] in u["favourites"])
    return len(_reviews(req, t)), len(_reviews(req, t, "1")), fans


@route("/Teacher/getCommentInfo")
def comment_info(req):
    t = _teacher(req, req.require("tid")) or _refuse("没有这位老师")
    reviews, good, _ = _counts(req, t)
    return ok({"point": t["score"], "good": str(good), "bad": str(reviews - good)})


@route("/Teacher/getCommentList")
def comment_list(req):
    t = _teacher(req, req.require("tid")) or _refuse("没有这位老师")
    rows = [{"name": r["name"], "star": r["star"], "time": r["time"], "content": r["content"], "avatar": ""}
            for r in _reviews(req, t, req.get("type"))]  # 1 好评, 2 差评
    return {"code": 1, "message": "ok", "totalPageNum": 1 if rows else 0, "res": rows}


@route("/Teacher/addStuBestList")
def add_favourite(req):
    uid = _uid(req)
    t = _teacher(req, req.require("tid")) or _refuse("没有这位老师")
    favs = _user(req, uid)["favourites"]
    if t["teaId"] not in favs:
        favs.append(t["teaId"])
    return ok({"remindMsg": "收藏成功"})


@route("/Teacher/delStuBestList")
def del_favourite(req):
    uid = _uid(req)
    favs = _user(req, uid)["favourites"]
    if req.require("tid") in favs:
        favs.remove(req.get("tid"))
    return ok({"remindMsg": "已取消收藏"})


def _fortnight(req, t):
    """The teacher's next 14 days as the teacher rows' time strip shows them: the day of the month,
    and how many of the teacher's times are still free that day."""
    days = [datetime.date.today() + datetime.timedelta(days=i) for i in range(14)]
    return [{"date": day.strftime("%d"), "time": str(sum(1 for s in t["weekly"].get(str(day.isoweekday()), [])
                                                         if _free(req, t, day, s)))} for day in days]


@route("/Teacher/getCollectedTeacher")
def favourites(req):
    uid = _uid(req)
    rows = []
    for tid in _user(req, uid)["favourites"]:
        t = _teacher(req, tid)
        row = _teacher_row(req, t, uid)
        row["timeList"] = _fortnight(req, t)
        rows.append(row)
    return ok({"totalPage": 1 if rows else 0, "list": rows, "detail": rows, "remindMsg": "" if rows else "还没有收藏的老师"})


@route("/BeiMeiTeacher/showTeacherListByStuType")
def teacher_tabs(req):
    return ok({"remindMsg": "预约外教", "showCourseListIco": 1,
               "showTeacherType": [{"title": "菲律宾外教", "type": "ph"}, {"title": "欧美外教", "type": "ea"},
                                   {"title": "收藏外教", "type": "collect"}]})


@route("/Search/getTimeList")
def time_list(req):
    """The day's half-hour slots that teachers keep, and the regular times (data.json's, its own grid with
    its tip); status 1 where a teacher is still free then."""
    day = _parse_date(req.get("date")) or datetime.date.today()
    ids = sorted({s for t in _teachers(req) for s in t["weekly"].get(str(day.isoweekday()), [])})
    free = set(_open_slots(req, day))
    regular = sorted(_data(req).get("regularSlots", []))
    rows = lambda slots: [{"slot": s, "time": _slot_text(s), "status": 1 if s in free else 0} for s in slots]
    return ok({"slots": rows(ids), "regular_slots": rows(regular),
               "line_text": "固定上课时段（每天%s）" % "、".join(_slot_text(s) for s in regular) if regular else ""})


# ---- booking a one-on-one lesson ------------------------------------------------------------

def _rows(req, uid, teacher, entries):
    """entries: (day, time_id, course_id); one row per lesson with its state (1 free, 0 taken)."""
    rows = []
    for day, tid, course_id in entries:
        c = _course(req, course_id) or {}
        book, unit = _course_place(req, course_id)
        ok_ = day is not None and _free(req, teacher, day, tid)
        rows.append({"status": 1 if ok_ else 0, "message": "" if ok_ else TAKEN_MSG,
                     "date": day.isoformat() if day else "1970-01-01", "timeId": str(tid),
                     "courseLesson": c.get("name", ""), "courseLevel": book["name"] if book else "",
                     "courseUnit": unit["name"] if unit else "", "courseId": course_id,
                     "courseSubId": unit["id"] if unit else "", "courseTopId": book["id"] if book else "",
                     "courseTopType": book["type"] if book else "zx", "appointId": "",
                     "courseUrl": req.file_url(c.get("pdf"))})
    return rows


def _batch_head(req, teacher, uid):
    return {"teaName": teacher["name"], "teaID": teacher["teaId"], "teaPic": "",
            "teachType": _user(req, uid)["teachType"], "teachTypeDesc": "",
            "isPhoneSupport": "0", "isEditTeachType": "1", "teachTypeSupport": "1", "match_textbook_switch": "0",
            "appoint_price_ea": str(req.state.data["account"]["config"]["appoint_price_ea"])}  # as the start's config


@route("/Reserve/confirmReserveBatch")
def confirm_batch(req):
    uid = _uid(req)
    teacher = _teacher(req, req.require("teacherId")) or _refuse("没有这位老师")
    course = _next_course(req, uid)
    entries = []
    for item in req.require("timeList").split(","):  # the lessons take the student's next courses in turn
        date_text, _, tid = item.rpartition(":")
        entries.append((_parse_date(date_text), _time_id(tid), course))
        course = _following(req, course)
    res = _batch_head(req, teacher, uid)
    res["list"] = _rows(req, uid, teacher, entries)
    res["remindMsg"] = TAKEN_MSG if all(r["status"] == 0 for r in res["list"]) else ""
    return ok(res)


def _reserve(req, uid, teacher, entries, teach_type):
    res = _batch_head(req, teacher, uid)
    rows = _rows(req, uid, teacher, entries)
    res["list"] = rows
    wanted = [r for r in rows if r["status"] == 1]
    if not wanted:
        res["remindMsg"] = TAKEN_MSG
        return {"code": 1, "message": TAKEN_MSG, "res": res}
    if _paid_lessons(req, uid) < len(wanted):
        for r in wanted:
            r["status"], r["message"] = 0, NOT_PAID_MSG
        res["remindMsg"] = NOT_PAID_MSG
        return {"code": CODE_NOT_PAID, "message": NOT_PAID_MSG, "res": res}
    for r, (day, tid, course) in zip(rows, entries):
        if r["status"] == 1:
            r["appointId"] = _book(req, uid, teacher, day, tid, course, "buy", teach_type)["appointId"]
    res["teachType"] = teach_type or res["teachType"]
    res["teachTypeDesc"] = _account_teach(req, uid).get(res["teachType"], "")  # the QQ / Skype account
    res["remindMsg"] = "预约成功"
    return ok(res)


def _account_teach(req, uid):
    """The class methods' accounts and preferences that the account area keeps (/User/setTeachType)."""
    return req.state.table("users").get(uid, {}).get("teach", {})


@route("/Reserve/getTeachType")
def teach_type(req):
    """The student's class methods for the method screen: accounts, default method, preferences."""
    uid = _uid(req)
    t = _account_teach(req, uid)
    return ok({"teachType": {"qq": t.get("qq", ""), "skype": t.get("skype", ""),
                             "defaultTeachType": t.get("default") or _user(req, uid)["teachType"],
                             "isPhone": "n", "isSelect": "n", "introPreference": t.get("intro", 0),
                             "correctPreference": t.get("correct", 0)}})


@route("/Reserve/doReserveBatch")
def reserve_batch(req):
    uid = _uid(req)
    teacher = _teacher(req, req.require("teacherId")) or _refuse("没有这位老师")
    entries = []
    for item in req.require("reserveList").split(","):
        when, _, course = item.partition("|")
        date_text, _, tid = when.rpartition(":")
        entries.append((_parse_date(date_text), _time_id(tid), course or _next_course(req, uid)))
    return _reserve(req, uid, teacher, entries, req.get("teachType"))


@route("/Reserve/doReserve")
def reserve(req):
    uid = _uid(req)
    if not req.get("teacherId"):
        return _reserve_trial(req, uid)
    teacher = _teacher(req, req.get("teacherId")) or _refuse("没有这位老师")
    course = req.get("courseId") or _next_course(req, uid)
    entries = [(_parse_date(req.get("date")), _time_id(req.get("time")), course)]
    return _reserve(req, uid, teacher, entries, req.get("teachType"))


@route("/Reserve/reserveMessage")
def reserve_message(req):
    uid = _uid(req)
    text = req.require("content", "请输入留言")
    for aid in req.require("appointIds").split(","):
        a = _appoints(req).get(aid)
        if a and a["userId"] == uid:
            a["message"] = text
    return ok({"remindMsg": "留言成功"})


# ---- textbooks ------------------------------------------------------------------------------

@route("/User/getCourserTop")
def textbooks(req):
    _uid(req)
    return ok({"top_course": [{"id": b["id"], "name": b["name"], "per": b["per"], "desc": b["desc"]}
                              for b in _data(req)["textbooks"]]})


@route("/User/getCourser")
def textbook_level(req):
    """The textbook chosen on the first screen (parentId 0, type its id), a textbook's units
    (parentId a textbook) or a unit's courses (parentId a unit); isNextRank y where a level follows."""
    _uid(req)
    parent = req.require("parentId")
    rows = []
    for book in _data(req)["textbooks"]:
        if parent == "0" and book["id"] == req.get("type"):
            rows = [(book["id"], book["name"], "y")]
        if book["id"] == parent:
            rows = [(u["id"], u["name"], "y") for u in book["units"]]
        for unit in book["units"]:
            if unit["id"] == parent:
                rows = [(c, _course(req, c)["name"], "n") for c in unit["courses"]]
    return ok({"top_course": [{"id": i, "course_name": n, "course_name_cn": n, "course_name_en": n,
                               "isNextRank": more} for i, n, more in rows]})


@route("/User/upCourseExecute")
def change_course(req):
    """Another course for a booked lesson; it must lie in the given textbook and unit."""
    a = _appoint(req)
    book, unit = _course_place(req, req.require("courseId"))
    if not book or book["id"] != req.get("courseTopId") or unit["id"] != req.get("courseSubId"):
        _refuse("没有这节课程")
    a["courseId"] = req.get("courseId")
    return ok({"remindMsg": "修改成功"})


@route("/Experience/getCourseList")
def trial_courses(req):
    """The courses a trial lesson may take instead: those of the trial course's textbook."""
    _uid(req)
    a = _appoints(req).get(req.get("appointId"))
    book, _ = _course_place(req, a["courseId"] if a else _data(req)["trialCourse"])
    ids = [c for u in book["units"] for c in u["courses"]]
    return ok({"title": book["name"], "courseList": [{"courseId": int(c), "courseName": _course(req, c)["name"],
                                                      "courseNameEn": _course(req, c)["name"]} for c in ids]})


# ---- the free trial -------------------------------------------------------------------------

def _trial_of(req, uid):
    for a in _appoints(req).values():
        if a["userId"] == uid and a["usePoint"] == "free" and a["status"] == "booked":
            return a
    return None


def _brand_group(uid):
    """The trial page's A/B test (the home sample's abTestUserBrand): a student whose user id is odd is in the
    group that gets the new layout (the level's chart, the trial video's banner), as an A/B server splits users."""
    return int(uid) % 2 if uid.isdigit() else 0


def _trial_band(req, uid):
    """The band (0 = L0-L3 ... 5 = L16) of the level that the student gave in the trial's questions."""
    stated = _user(req, uid)["profile"].get("current_enlevel", "1")
    return max(0, min(5, int(stated) - 1)) if stated.isdigit() else 0


def _reserve_trial(req, uid):
    """A trial lesson: the stand-in gives it the first teacher free at that time."""
    if _trial_of(req, uid):
        _refuse("你已经预约过体验课了")
    day = _parse_date(req.get("date"))
    tid = _time_id(req.get("time"))
    teacher = None
    for t in _teachers(req):
        if day and tid and _free(req, t, day, tid):
            teacher = t
            break
    if teacher is None:
        _refuse("该时间段的老师已约满，请选择其他时间")
    a = _book(req, uid, teacher, day, tid, _data(req)["trialCourse"], "free", req.get("teachType"))
    _user(req, uid)["courseId"] = ""
    # the trial screens take 411 (and 412) as booked
    return {"code": 411, "message": "预约成功",
            "res": {"remindMsg": "预约成功", "appointId": a["appointId"], "isJunior": "0"}}


TRIAL_QUESTIONS = {
    # parentId -> (name, title, desc, childrenId, [(id, value)])
    "": ("purpose", "你学英语是为了什么？", "我们按你的目标定制体验课教材", "level",
         [("1", "日常交流"), ("2", "工作需要"), ("3", "出国旅游"), ("4", "孩子学习")]),
    "level": ("current_enlevel", "你现在的英语水平？", "选一个最接近的", "done",
              [("1", "零基础"), ("2", "能简单对话"), ("3", "能流利交流")]),
    "done": ("", "定制完成", "下一步选择上课时间", "", []),
}


@route("/Experience/getPurposeList")
def purpose_list(req):
    _uid(req)
    q = TRIAL_QUESTIONS.get(req.get("parentId"))
    if q is None:
        _refuse("没有这一级")
    name, title, desc, children, items = q
    return ok({"name": name, "title": title, "desc": desc, "childrenId": children,
               "list": [{"id": i, "value": v} for i, v in items]})


@route("/FreeTrail/updateExtInfo")
def update_trial_profile(req):
    uid = _uid(req)
    profile = _user(req, uid)["profile"]
    for k, v in req.params.items():
        if k not in ("userId", "talk_token", "tsign", "timestamp") and v:
            profile[k] = v
    return ok({"remindMsg": "保存成功", "userType": "1", "abTestUser": "0", "abTestUserBrand": str(_brand_group(uid))})


@route("/FreeTrail/getFreeTrailLevel")
def trial_level(req):
    """The trial's level report (TestCourseReportActivity): the band (0 = L0-L3 ...) of the level
    that the student gave in the trial's questions; none before a trial is booked."""
    uid = _uid(req)
    if _trial_of(req, uid) is None:
        _refuse("预约体验课后才有评测报告")
    band = _trial_band(req, uid)
    return ok({"currentLevel": str(band), "remindMsg": "你的英语水平在%s" % ("L0-L3", "L4-L6", "L7-L9",
               "L10-L12", "L13-L15", "L16")[band]})


@route("/FreeTrail/getExperDataInfo")
def trial_days(req):
    _uid(req)
    today = datetime.date.today()
    return ok({"reservationOK": [(today + datetime.timedelta(days=i)).isoformat() for i in range(7)]})


def _open_slots(req, day):
    return sorted({s for t in _teachers(req) for s in t["weekly"].get(str(day.isoweekday()), [])
                   if _free(req, t, day, s)})


@route("/FreeTrail/getClassTime")
def trial_times(req):
    _uid(req)
    day = _parse_date(req.get("date")) or datetime.date.today()
    minutes = _data(req).get("lessonMinutes", 25)
    rows = []
    for s in _open_slots(req, day):
        end = _slot_start(day, s) + datetime.timedelta(minutes=minutes)
        rows.append({"isOpen": "y", "timeStr": "%s-%s" % (_slot_text(s), end.strftime("%H:%M"))})
    return ok({"timeArr": rows})


@route("/Reserve/getClassTools")
def class_tools(req):
    return ok({"list": [
        {"tool": "51TalkAC", "toolName": "电脑/手机客户端", "toolDesc": "在本应用的教室上课", "recommend": 1},
        {"tool": "51TalkApp", "toolName": "手机客户端", "toolDesc": "只用手机上课", "recommend": 0}]})


@route("/FreeTrail/getFreeTrailLesson")
def trial_lesson(req):
    uid = _uid(req)
    a = _trial_of(req, uid)
    if a is None:
        buttons = [{"type": "describe", "content": "免费体验一节外教课，25分钟"},
                   {"type": "freeTrail", "content": "免费预约", "style": "1"}]
        video = dict(_data(req)["trialVideo"])  # the trial lesson's video (its banner shows to the A/B group)
        video["list"] = [dict(v, videoUrl=req.file_url(v["videoUrl"])) for v in video["list"]]
        return ok({"remindMsg": "", "buttons": buttons, "videoInfo": video})
    info = _lesson_fields(req, a)
    held = _end(a, req) < datetime.datetime.now()
    info["tag"] = "已结束" if held else "已约"
    buttons = [{"type": "courseManage", "content": "课程管理", "style": "1"},
               {"type": "coursePreview", "content": "课程预习", "style": "2"}]
    # once held, the trial's level: for the A/B group the first of its band (1..16) for the page's chart, for the
    # others the band itself (0..5, as getFreeTrailLevel) that the older level circle names
    band = _trial_band(req, uid)
    return ok({"remindMsg": "", "appointInfo": info, "buttons": buttons,
               "level": (str(band * 3 + 1) if _brand_group(uid) else str(band)) if held else ""})


# ---- calling a teacher now (an instant trial lesson) -----------------------------------------

def _signed_in(req, t):
    return t["teaId"] in _data(req).get("signedInNow", [])


def _in_call(req, tea_id):
    for a in _appoints(req).values():
        if a["teaId"] == tea_id and a["status"] == "booked" and a.get("called") \
                and a["start"] <= datetime.datetime.now() < _end(a, req):
            return a
    return None


def _tea_status(req, t):
    """1 signed in and free, 2 in a call, 0 not signed in."""
    if not _signed_in(req, t):
        return 0
    return 2 if _in_call(req, t["teaId"]) else 1


def _call_info(req, a, reply=1):
    """A called lesson (appointInfo). teaReply 1: its teacher has answered and is in the room (the
    stand-ins' teachers answer each call of a lesson still booked), so the calling screen offers
    进入教室; 0 only in the answer that places the call, where the screen rings the teacher."""
    f = _lesson_fields(req, a)
    return {"appointId": a["appointId"], "teaId": a["teaId"], "teaName": f["teaName"], "teaPic": "",
            "courseUrl": f["courseUrl"], "courseName": f["courseName"], "courseNameCn": f["courseName"],
            "courseNameUs": f["courseName"], "courseId": a["courseId"], "startTime": f["startTime"],
            "endTime": f["endTime"], "teaReply": reply}


@route("/Teacher/freeTailTeachers")
def call_now_teachers(req):
    uid = _uid(req)
    rows = [{"teaId": t["teaId"], "teaName": t["name"], "teaPic": "", "teachTime": t["hours"],
             "teaStatus": _tea_status(req, t)} for t in _teachers(req)]
    rows.sort(key=lambda r: r["teaStatus"] != 1)  # who can be called first
    trial = _trial_of(req, uid)
    held = trial is not None and _end(trial, req) < datetime.datetime.now()
    res = {"remindMsg": "", "totalPage": 1, "list": rows, "freeTrailTimes": "0" if trial else "1",
           "freeTrailText": "你有1次免费体验机会" if not trial else ("你的体验课已上完" if held else "你已预约体验课")}
    if trial is not None and trial.get("called") and not held:
        res["appointInfo"] = _call_info(req, trial)
    if held:  # the trial's level report (the trial page's link) and the lesson it reports on
        res["freeTrailReport"] = 1
        res["courseDescInfo"] = {"appointId": trial["appointId"], "courseId": trial["courseId"],
                                 "teaId": trial["teaId"], "isEvaluate": "n"}
    return ok(res)


@route("/Teacher/freeTailTeacherInfo")
def call_now_teacher(req):
    uid = _uid(req)
    t = _teacher(req, req.require("teaId")) or _refuse("没有这位老师")
    first = _data(req)["trialCourse"]
    topics = [{"topicId": cid, "topicName": c["name"], "courseNameCn": c["name"], "courseNameCnUs": c["name"],
               "picUrl": ""} for cid, c in _data(req)["courses"].items()]
    reviews, good, fans = _counts(req, t)
    res = {"remindMsg": "", "defaultTopicId": first, "defaultTopicName": _course(req, first)["name"],
           "hasLesson": "n", "topic": topics,
           "teaInfo": {"teaId": t["teaId"], "teaName": t["name"], "teaPic": "", "teaStatus": _tea_status(req, t),
                       "teachTime": t["hours"], "teaDesc": t["desc"], "teaDescCn": t["descCn"], "teaTrait": t["skills"],
                       "teaScore": t["star"], "collectNum": str(fans), "commentNum": str(reviews),
                       "goodComment": str(good), "badComment": str(reviews - good)}}
    trial = _trial_of(req, uid)
    if trial is not None and trial.get("called"):
        res["hasLesson"] = "y"
        res["appointInfo"] = _call_info(req, trial)
    return ok(res)


@route("/FreeTrail/freeTailCall")
def call_now(req):
    """The trial lesson starts now with a signed-in teacher who is not in another call."""
    uid = _uid(req)
    t = _teacher(req, req.require("teaId")) or _refuse("没有这位老师")
    if _trial_of(req, uid):
        _refuse("你已经预约过体验课了")
    status = _tea_status(req, t)
    if status != 1:
        _refuse("老师正在通话中" if status == 2 else "老师不在线")
    now = datetime.datetime.now().replace(second=0, microsecond=0)
    course = req.get("topicId") if _course(req, req.get("topicId")) else _data(req)["trialCourse"]
    appoint_id = str(req.state.next_id())
    _appoints(req)[appoint_id] = _record(
        uid, appointId=appoint_id, teaId=t["teaId"], date=now.date().isoformat(),
        timeId=now.hour * 2 + (1 if now.minute >= 30 else 0) + 1, start=now, courseId=course,
        usePoint="free", called=True)
    return ok({"remindMsg": "正在呼叫老师", "appointInfo": _call_info(req, _appoints(req)[appoint_id], 0)})


@route("/FreeTrail/freeTailCancel")
def call_now_cancel(req):
    a = _appoint(req)
    if not a.get("called") or a["status"] != "booked":
        _refuse("没有正在进行的呼叫")
    a["status"] = "cancelled"
    return ok({"remindMsg": "已挂断"})


# ---- the profile quiz -----------------------------------------------------------------------

@route("/FreeTrail/getExtInfo")
def profile_options(req):
    """The choices are the same for everyone."""
    q = _data(req)["profileQuiz"]
    tags = lambda pairs: [{"tagId": i, "tagDesc": d} for i, d in pairs]
    purposes = {o[0]: {l[0]: tags(q["purpose"]) for l in q["current_enlevel"]} for o in q["occup"]}
    return ok({"current_enlevel": tags(q["current_enlevel"]), "occup": tags(q["occup"]), "purpose": purposes,
               "grade": {"1": [{"grade_id": i, "grade_name": d} for i, d in q["grade"]]}})  # for students


# ---- the home tab's sample ------------------------------------------------------------------

@route("/User/getUserInfoSample")
def user_sample(req):
    import routes_account  # the account's saved occupation (the register's purpose and identity steps)
    import routes_community  # the marks on 消息
    uid = _uid(req)
    mine = [a for a in _appoints(req).values() if a["userId"] == uid]
    trial = _trial_of(req, uid)
    taken = any(a["usePoint"] == "free" and _end(a, req) < datetime.datetime.now() for a in mine)
    # the class groups the student is in (the classroom area's classes), each with its guide page
    # (isShowGuide "1") until the student has entered the class through it (/User/addShowGuideStatus)
    classes = [{"id": int(cid), "name": c["name"],
                "isShowGuide": "0" if cid in req.state.table("classroom.guided").get(uid, []) else "1"}
               for cid, c in req.state.data.get("classroom", {})
               .get("classes", {}).items() if any(str(m.get("userId")) == uid for m in c.get("members", []))]
    points = _paid_lessons(req, uid)
    # the lesson list once the student has a lesson to come or has bought; the trial pages before
    # that, while a called trial runs (their panel leads into its room), and again after a trial
    # lesson with nothing bought (their link opens the trial's report)
    lessons = points or _class_lessons(req, uid) or any(a["usePoint"] == "buy" or (
        _end(a, req) > datetime.datetime.now() and not a.get("called")) for a in _mine(req, uid))
    sample = {"isEmploy": "n", "isBuy": "buy" if points else "free", "isCheck": "n",
               "class": {"role": "s", "classId": classes},
               "isTrail": "y" if taken else "n", "userPoint": str(points),
               "trailStatus": 2 if taken else (1 if trial else 0), "isAllowBuy": "y",
               "immediateTrail": 0 if lessons else 1, "immediateTrailDisplay": 1, "isZero": 0,
               "nickName": "student", "level": _user(req, uid)["trialLevel"], "showSetSelfData": "y",
               "isSetUserIdentity": 1 if _user(req, uid)["profile"] else 0,
               "isSetOccup": 0 if routes_account._users(req).get(uid, {}).get("occup") else 1}
    sample.update(routes_community.unread_marks(req, uid), abTestUserBrand=_brand_group(uid))
    sample.update(routes_account.home_offer(req, uid), **_level_test(req, uid))
    return ok(sample)


def _level_test(req, uid):
    """The level test notice for a student who has finished a level (data.json "level_tests"), until confirmed."""
    test = _data(req).get("level_tests", {}).get(uid)
    return {"levelTest": test} if test and uid not in req.state.table("level_tests_confirmed") else {}


@route("/LevelTest/confirm")
def level_test_confirm(req):
    """The student has seen the notice (知道了 or a touch outside): home does not show it again."""
    req.state.table("level_tests_confirmed")[_uid(req)] = time.time()
    return ok({})


# ---- the custom weekly schedule ---------------------------------------------------------------
# A student saves weekdays, a half-hour slot, a teacher type and gender and a start date; the
# teachers offered are those free at that slot on the first date of each chosen weekday (a day
# where the student has a lesson at that time already is listed as taken, tip_type 1).

TEA_TYPES = [("", "不限"), ("ph", "菲律宾外教"), ("ea", "欧美外教")]
GENDERS = [("", "不限"), ("f", "女"), ("m", "男")]
WEEK_CN = "一二三四五六日"


def _day_title(day):
    return "%d月%d日 周%s" % (day.month, day.day, WEEK_CN[day.isoweekday() - 1])


def _schedule(req, uid):
    s = _user(req, uid)["schedule"]
    s.setdefault("replaced", {})
    return s


def _schedule_days(start, weeks):
    """The first date on or after start of each weekday (1..7) in weeks, in date order."""
    days = [start + datetime.timedelta(days=(int(w) - start.isoweekday()) % 7) for w in weeks if str(w).isdigit()]
    return sorted(days)


def _fits(t, kind, gender):
    return (not kind or t["type"] == kind) and (not gender or t["sex"] == gender)


@route("/Schedule/getScheduleOptions")
def schedule_options(req):
    uid = _uid(req)
    s = _schedule(req, uid)
    day = _parse_date(s.get("date")) or (_parse_date(req.get("date")) or datetime.date.today()) + datetime.timedelta(days=1)
    time_id = int(s.get("timeId") or 39)
    course = _next_course(req, uid)
    book, unit = _course_place(req, course)
    kind, gender = s.get("teacherType", ""), s.get("gender", "")
    return ok({"remindMsg": "", "options": {
        "date": day.isoformat(), "dateShow": _day_title(day), "week": s.get("weeks", []),
        "time": _slot_text(time_id), "timeId": str(time_id),
        "teacherType": {"type": kind, "title": dict(TEA_TYPES).get(kind, "不限")},
        "gender": {"type": gender, "title": dict(GENDERS).get(gender, "不限")},
        "courseId": course, "courseNameTop": book["name"] if book else "", "courseNameUnit": unit["name"] if unit else "",
        "courseNameLesson": (_course(req, course) or {}).get("name", ""), "teachType": _user(req, uid)["teachType"]}})


@route("/Schedule/getDates")
def schedule_dates(req):
    _uid(req)
    today = datetime.date.today()
    days = [today + datetime.timedelta(days=i) for i in range(1, 15)]
    return ok({"remindMsg": "", "list": [{"name": d.isoformat(), "title": _day_title(d), "type": "date"} for d in days]})


@route("/Schedule/getTeacherType")
def schedule_teacher_types(req):
    _uid(req)
    rows = [[{"name": n, "title": t, "type": kind} for n, t in names]
            for kind, names in (("teacherType", TEA_TYPES), ("gender", GENDERS))]
    return ok({"remindMsg": "", "list": rows})


@route("/Schedule/setScheduleOptions")
def schedule_save(req):
    uid = _uid(req)
    s = _schedule(req, uid)
    weeks = [w for w in req.require("week").split(",") if w]
    day = _parse_date(req.get("date"))
    if not day or day <= datetime.date.today():
        _refuse("请选择开始日期")
    if s.get("weeks") and req.get("compel") != "1":
        fail("", res={"remindMsg": "", "tip_type": "1", "tip_text": "你已有定制课表，确定要替换吗？"})
    s.update({"weeks": weeks, "timeId": str(_time_id(req.require("timeId"))), "date": day.isoformat(),
              "teacherType": req.get("teacherType") or "", "gender": req.get("gender") or "", "replaced": {}})
    return ok({"remindMsg": "保存成功", "tip_type": "", "tip_text": ""})


def _schedule_row(req, uid, t, day, time_id, course):
    start = _slot_start(day, time_id)
    book, unit = _course_place(req, course)
    return {"teachId": t["teaId"], "teachName": t["name"], "teachScore": t["score"], "teachPic": "",
            "teachMp3": "", "teachType": _user(req, uid)["teachType"], "forLevel": "", "tags_list": t["skills"],
            "date": day.isoformat(), "dateShow": _day_title(day), "timeId": str(time_id),
            "startTime": _fmt(start), "endTime": _fmt(start + datetime.timedelta(minutes=_data(req).get("lessonMinutes", 25))),
            "courseId": course, "courseNameUnit": unit["name"] if unit else "",
            "courseNameLesson": (_course(req, course) or {}).get("name", ""), "tip_type": 0, "tip_text": ""}


@route("/Schedule/getTeacherList")
def schedule_teachers(req):
    uid = _uid(req)
    s = _schedule(req, uid)
    start = _parse_date(req.get("date") or s.get("date"))
    time_id = _time_id(req.get("timeId") or s.get("timeId"))
    kind, gender = req.get("teacherType") or "", req.get("gender") or ""
    order = [c for b in _data(req)["textbooks"] for u in b["units"] for c in u["courses"]]
    course = req.get("courseId") or _next_course(req, uid)
    i = order.index(course) if course in order else 0
    rows = []
    booked = {(a["date"], a["timeId"]): a for a in _mine(req, uid)}
    for day in _schedule_days(start, s.get("weeks", [])) if start and time_id else []:
        a = booked.get((day.isoformat(), time_id))
        if a:  # the student has a lesson then already: shown, not to be booked
            rows.append(dict(_schedule_row(req, uid, _teacher(req, a["teaId"]), day, time_id, a["courseId"]),
                             tip_type=1, tip_text="该时间已有课程", lessonType=1))
            continue
        free = [t for t in _teachers(req) if _fits(t, kind, gender) and _free(req, t, day, time_id)]
        chosen = [t for t in free if t["teaId"] in s["replaced"].values()]
        if free:
            rows.append(_schedule_row(req, uid, (chosen or free)[0], day, time_id, order[min(i, len(order) - 1)]))
            i += 1
    book, unit = _course_place(req, course)
    info = {"courseId": course, "courseNameTop": book["name"] if book else "", "courseNameUnit": unit["name"] if unit else "",
            "courseNameLesson": (_course(req, course) or {}).get("name", "")}
    return ok({"remindMsg": "" if rows else "所选时间没有空闲的外教，请换个时间", "courseInfo": info, "list": rows})


@route("/Schedule/changeTeacher")
def schedule_change_teacher(req):
    """The other teachers free at the schedule's slot on every chosen day, ten a page."""
    uid = _uid(req)
    s = _schedule(req, uid)
    old = _teacher(req, req.require("teachId")) or _refuse("没有这位老师")
    start = _parse_date(req.get("date") or s.get("date"))
    time_id = _time_id(req.get("timeId") or s.get("timeId"))
    days = _schedule_days(start, s.get("weeks", [])) if start else []
    kind, gender = req.get("teacherType") or "", req.get("gender") or ""
    others = [t for t in _teachers(req) if t is not old and _fits(t, kind, gender)
              and days and all(_free(req, t, d, time_id) for d in days)]
    page = max(int(req.get("page") or 1), 1)
    first = days[0] if days else datetime.date.today()
    rows = [_schedule_row(req, uid, t, first, time_id, "") for t in others[(page - 1) * 10:page * 10]]
    return ok({"remindMsg": "" if others else "没有其他空闲的外教", "totalPage": str(max((len(others) + 9) // 10, 1)),
               "teachInfo": _schedule_row(req, uid, old, first, time_id, ""), "list": rows})


@route("/Schedule/replaceTeacher")
def schedule_replace_teacher(req):
    """Puts the new teacher (ntId) in the old one's (otId) place in the student's schedule."""
    uid = _uid(req)
    new = _teacher(req, req.require("ntId")) or _refuse("没有这位老师")
    _schedule(req, uid)["replaced"][req.require("otId")] = new["teaId"]
    return ok({"remindMsg": "更换成功"})
