"""Lesson preview and after-class routes of the API stand-in (see server.py).

What a real server already holds comes from data.json ("afterclass"): each course's preview
(summary, key words, sentences, grammar), its material PDF and audio, homework, review quiz and
replay. The lessons held, with the teachers' remarks, are the lessons area's (routes_lessons.py
_held). What students do is kept in the stand-in's state,
per user id as the app sends it: preview marks, the word book (added, remembered), evaluations of
teachers (the one stored is the one shown), complaints and advice, quiz answers (homework photos
go to the file storage, routes_storage.py), the WeChat picture of the growth cards. Audio and PDFs are
served from files/ (ac-*). A lesson held's growth card is computed from the lessons held up to it.
"""
import html
import time

from server import route, ok, fail


def _data(req):
    return req.state.data["afterclass"]


def _course(req, course_id):
    course = _data(req)["courses"].get(str(course_id))
    if course is None:
        fail("没有这节课的内容")
    return course


def _user(req):
    """What the stand-in keeps per student (created on first use for any user id)."""
    uid = req.user_id()
    if not uid:
        fail("请先登录", -1)
    users = req.state.table("afterclass_users")
    return users.setdefault(uid, {"words": {}, "marks": {}, "evaluations": {}, "complaints": [],
                                  "advice": [], "answers": {}, "homework": {}})


def _now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


# ---- lesson preview -------------------------------------------------------------------------

@route("/User/getCoursePrevInfo")
def course_prev_info(req):
    course_id = req.require("courseId")
    course = _course(req, course_id)
    words = _user(req)["words"]
    keywords = []
    for w in course["words"]:
        keywords.append({
            "id": w["id"], "courseId": course_id, "title": w["word"], "mp3Url": req.file_url(w["audio"]),
            "content": {"yinb": w["phonetic"], "cix": w["property"], "explain": w["meaning"],
                        "yinj": w["english"]},
            "eSentence1": w["sentence"], "cSentence1": w["sentenceCn"],
            "sentence1Url": req.file_url(w["audio"]),
            # a second example where the course's data holds one (the older preview reads all three)
            "eSentence2": w.get("sentence2", ""), "cSentence2": w.get("sentence2Cn", ""), "sentence2Url": "",
            "isMyNewWords": "y" if w["id"] in words else "n"})
    # the older preview's shape (PreviewApi: word pages, word list, grammar), under remindMsg
    older = {"mp3_url": req.base_url + "/files/", "duanyu": [],
             "keywords": [{"id": w["id"], "course_id": course_id, "e_content": w["word"], "c_content": w["meaning"],
                           "property": w["property"], "pron": w["phonetic"], "mp3_url": w["audio"],
                           "e_sentence": w["sentence"], "c_sentence": w["sentenceCn"],
                           "isMyNewWords": "true" if w["id"] in words else "false"} for w in course["words"]],
             "grammer": [{"grammer": "<br>".join([g["title"]] + g["lines"])} for g in course["grammar"]],
             "example_list": {str(i): {"en": s["en"], "cn": s["cn"]} for i, s in enumerate(course["sentences"])}}
    older.update({str(i): {"word": w["word"]} for i, w in enumerate(course["words"])})
    summary = {}
    for key in ("teachingTarget", "coreWords", "grammarPoints"):
        summary[key] = {"title": course["summary"][key][0], "content": course["summary"][key][1]}
    return ok({
        "summary": summary,
        "keywords": keywords,
        "sentence": [{"title": s["en"], "explain": s["cn"], "mp3Url": req.file_url(s["audio"])}
                     for s in course["sentences"]],
        # the app reads grammar as lines of string arrays, grouped per point
        "grammer": [[[g["title"]], g["lines"]] for g in course["grammar"]],
        "remindMsg": older,
    })


@route("/User/signAppointFlag")
def sign_appoint_flag(req):
    """Marks a lesson: type 3 preview done, 2 review quiz done, 1 homework handed in."""
    appoint_id = req.get("appointId") or req.require("courseId")
    marks = _user(req)["marks"].setdefault(appoint_id, [])
    flag = req.require("type")
    if flag not in marks:
        marks.append(flag)
    booked = next((h["booked"] for h in _held(req) if h["appointId"] == appoint_id),
                  req.state.table("lesson_appoints").get(appoint_id))
    if booked is not None and booked.get("userId") == req.user_id():
        # what the lessons area's lists show: preview done, quiz done, homework handed in
        key = {"3": "prepared", "2": "reviewDone"}.get(flag)
        if key:
            booked[key] = True
        elif flag == "1":
            booked["homework"].append(_now())
    return ok({"remindMsg": "ok"})


# ---- word book ------------------------------------------------------------------------------

def _word(req, word_id):
    for course_id, course in _data(req)["courses"].items():
        for w in course["words"]:
            if w["id"] == word_id:
                return course_id, w
    return None, None


@route("/User/addNewWord")
def add_new_word(req):
    """type 0 adds the preview word to the word book, type 1 takes it out again."""
    word_id = req.require("preId")
    course_id, w = _word(req, word_id)
    if w is None:
        fail("没有这个单词")
    words = _user(req)["words"]
    if req.get("type", "0") == "1":
        words.pop(word_id, None)
        return ok({"remindMsg": "已从单词本移除"})
    words.setdefault(word_id, {"remembered": False, "time": _now()})
    return ok({"remindMsg": "已添加到单词本"})


def _word_page(req, remembered):
    page = max(1, int(req.get("page", "1") or 1))
    size = 10
    mine = [(i, m) for i, m in _user(req)["words"].items() if m["remembered"] == remembered]
    mine.sort(key=lambda e: e[1]["time"], reverse=True)
    rows = []
    for word_id, mark in mine[(page - 1) * size:page * size]:
        _, w = _word(req, word_id)
        rows.append({"id": word_id, "preId": word_id, "eContent": w["word"], "cContent": w["meaning"],
                     "pron": w["phonetic"], "property": w["property"], "eSentence": w["sentence"],
                     "cSentence": w["sentenceCn"], "mp3Url": req.file_url(w["audio"])})
    pages = (len(mine) + size - 1) // size
    return rows, pages


@route("/User/readWords")
def read_words(req):
    rows, pages = _word_page(req, False)
    return {"code": 1, "res": rows, "totalPageNum": pages,
            "remindMsg": "" if rows else "单词本里还没有单词，预习时点“+ 单词本”添加"}


@route("/User/getRemeberWord")
def remembered_words(req):
    rows, pages = _word_page(req, True)
    return {"code": 1, "res": rows, "totalPagenum": pages,
            "remindMsg": "" if rows else "还没有记住的单词"}


@route("/User/updateMyNewWordTime")
def update_word_time(req):
    """Moves a word of the word book between 'to learn' and 'remembered'."""
    mark = _user(req)["words"].get(req.require("id"))
    if mark is None:
        fail("单词本里没有这个单词")
    mark["remembered"] = not mark["remembered"]
    mark["time"] = _now()
    return ok({"remindMsg": "已记住" if mark["remembered"] else "已放回单词本"})


# ---- lessons held: the teacher's remarks ----------------------------------------------------

def _held(req):
    """The student's lessons that have been held: the lessons area's list of them (routes_lessons.py
    _held, the lessons that "my lessons" shows as held), each with the teacher's remarks."""
    import routes_lessons
    return [{"appointId": a["appointId"], "courseId": a["courseId"], "teaId": a["teaId"],
             "start": a["start"].strftime("%Y-%m-%d %H:%M"), "remark": a.get("remark"), "booked": a}
            for a in routes_lessons._held(req, req.user_id())]


def _lesson(req, appoint_id=None):
    appoint_id = appoint_id or req.require("appointId")
    for h in _held(req):
        if h["appointId"] == appoint_id:
            return h
    fail("没有这节课")


def _teacher(req, tea_id):
    """The lessons area's teacher (routes_lessons.py), the one who held the lesson."""
    import routes_lessons
    return {"name": (routes_lessons._teacher(req, tea_id) or {}).get("name", ""), "pic": ""}


def _end_time(req, h):
    """When the lesson held ended (after the lessons area's lesson minutes)."""
    import routes_lessons
    return routes_lessons._end(h["booked"], req).strftime("%Y-%m-%d %H:%M")


@route("/User/courseDescList")
def remark_list(req):
    user = _user(req)
    rows = []
    for h in _held(req):
        remark = h.get("remark")
        if not remark:
            continue
        t = _teacher(req, h["teaId"])
        rows.append({"teaId": int(h["teaId"]), "teaName": t["name"], "teaPic": t["pic"],
                     "courseId": int(h["courseId"]), "appointId": h["appointId"],
                     "courseDescState": "已读" if h["appointId"] in user["marks"].get("read", []) else "未读",
                     "courseDesc": remark["performance"], "appointDate": h["start"][:10].replace("-", "/"),
                     "appointStart": h["start"][11:], "appointEnd": _end_time(req, h)[11:],
                     "appointLesson": _data(req)["courses"].get(h["courseId"], {}).get("name", ""),
                     "isSal": "n"})
    return ok({"totalPageNum": 1, "surplusPageNum": 0, "remindMsg": rows})


@route("/User/courseDesc")
def remark(req):
    h = _lesson(req)
    user = _user(req)
    read = user["marks"].setdefault("read", [])
    if h["appointId"] not in read:
        read.append(h["appointId"])
    remark = h.get("remark") or {}
    t = _teacher(req, h["teaId"])
    return ok({"teaName": t["name"], "teaPic": t["pic"], "appointStartTime": h["start"],
               "appointEndTime": _end_time(req, h),
               "isEvaluate": "y" if h["appointId"] in user["evaluations"] else "n", "isNewGrading": "y",
               "expression": {"desc": remark.get("performance", "")},
               "grammar": [{"errorWord": g[0], "trueWord": g[1]} for g in remark.get("grammar", [])],
               "words": [{"word": w[0], "sentence": w[2], "explain": w[1]}  # read as 释义, 例句
                         for w in remark.get("words", [])],
               "pronounce": [{"word": w} for w in remark.get("pronounce", [])]})


# ---- evaluating the teacher -----------------------------------------------------------------

GRADES = ("selectThree", "answerSix", "answerNine", "answerTen")
# a small-class lesson's evaluation (/Classes/assess, /Classes/doAssess): the same grades under its
# names, and the class's atmosphere
CLASS_GRADES = {"network": "selectThree", "language": "answerSix", "technology": "answerNine",
                "patience": "answerTen", "atmosphere": "atmosphere"}


def _complained(req, h):
    return "1" if any(c["appointId"] == h["appointId"] for c in _user(req)["complaints"]) else "0"


@route("/User/getUserTeacherGrading")
def teacher_grading(req):
    h = _lesson(req)
    user = _user(req)
    ev = user["evaluations"].get(h["appointId"], {})
    if ev.get("new"):
        return ok({"isNew": 1, "evaluate": {"title": "感谢您的评价", "options": ev["options"]}})
    chosen = ev.get("tags", [])
    res = {"isNew": 0, "selectOne": ev.get("selectOne", ""), "selectTwo": ev.get("selectTwo", ""),
           "content": ev.get("content", ""), "is_show_video": "y", "isShowContinueClass": 0,
           "complant": _complained(req, h),
           "ismodify": 1 if ev else 0, "remindMsg": "" if ev else "还没有评价这节课",
           "tearch_tags": [{"id": t["id"], "val": t["val"], "is_selected": 1 if t["id"] in chosen else 0}
                           for t in _data(req)["teacherTags"]]}
    for g in GRADES:
        res[g] = ev.get(g, 0)
    return ok(res)


@route("/User/addUserTeacherGrading")
def add_teacher_grading(req):
    h = _lesson(req)
    ev = {"selectOne": req.require("selectOne", "请填写全部评价"),
          "selectTwo": req.require("selectTwo", "请填写全部评价"),
          "content": req.get("content"), "teaId": h["teaId"], "time": _now(),
          "tags": [t for t in req.get("teacher_tags").split(",") if t]}
    return _grade(req, h, ev, [(g, g) for g in GRADES])


def _grade(req, h, ev, grades):
    """Stores the evaluation ev of a lesson held with its grades 1..5 (the request's name, ev's key
    in grades), the one that the lesson's screens show next; the submit's answer."""
    for name, key in grades:
        v = int(req.require(name, "请填写全部评价"))
        if not 1 <= v <= 5:
            fail("请填写全部评价")
        ev[key] = v
    _user(req)["evaluations"][h["appointId"]] = ev
    h["booked"]["evaluation"] = ev
    good = sum(ev[key] for _, key in grades) >= 4 * len(grades)
    t = _teacher(req, h["teaId"])
    return ok({"remindMsg": "评价成功", "isMark": "n", "good_com": "y" if good else "n",
               "teaName": t["name"], "teaImg": t["pic"]})


@route("/Classes/assess")
def class_assess(req):
    """A small-class lesson's evaluation (EvaluateTeacherActivity and EvaluateTeacherResultActivity
    with courseType 1; the older ChangeBankeEvaluateActivity): the grades stored (0 where none),
    punctuality "1" for on time (sent as "yes" by the current form, "1" by the older BankeEvaluateActivity);
    the class's form has no video question and no teacher tags; only the older screens change it
    (isCommentModify)."""
    h = _lesson(req)
    ev = _user(req)["evaluations"].get(h["appointId"], {})
    res = {name: str(ev.get(key, 0)) for name, key in CLASS_GRADES.items()}
    res.update(punctuality="1" if ev.get("selectOne") in ("yes", "1") else "0", content=ev.get("content", ""),
               complant=_complained(req, h), is_show_video="n", ismodify=0, isCommentModify="1" if ev else "0",
               remindMsg="" if ev else "还没有评价这节课")
    return ok(res)


@route("/Classes/doAssess")
def class_do_assess(req):
    h = _lesson(req)
    ev = {"selectOne": req.require("punctuality", "请填写全部评价"), "content": req.get("content"),
          "teaId": h["teaId"], "time": _now(), "tags": []}
    return _grade(req, h, ev, CLASS_GRADES.items())


# ---- complaints and advice ------------------------------------------------------------------

@route("/User/getUserComplaintType")
def complaint_types(req):
    types = _data(req)["complaintTypes"]
    # "child" is 1 for a type with kinds of its own (the complaint screens open them for "1")
    return ok({"complaint_type_0": [{"id": int(t["id"]), "name": t["name"], "child": 1 if t.get("children") else 0}
                                    for t in types],
               "complaint_type_1": {t["id"]: [{"id": int(c["id"]), "name": c["name"], "child": 0}
                                              for c in t.get("children", [])] for t in types}})


@route("/User/serviceType")
def service_types(req):
    return ok({"list": [{"id": int(t["id"]), "title": t["name"],
                         "children": [{"id": int(c["id"]), "title": c["name"]} for c in t.get("children", [])]}
                        for t in _data(req)["adviceTypes"]]})


def _type_name(types, type_id, child_id):
    for t in types:
        if t["id"] == type_id:
            for c in t.get("children", []):
                if c["id"] == child_id:
                    return t["name"] + " / " + c["name"]
            if child_id and t.get("children"):
                break
            return t["name"]
    fail("请选择分类")


@route("/User/addUserComplaint")
def add_complaint(req):
    h = _lesson(req)
    kind = _type_name(_data(req)["complaintTypes"], req.require("complaintType"), req.get("complaintTypeChild"))
    _user(req)["complaints"].append({"appointId": h["appointId"], "teaId": h["teaId"], "type": kind,
                                     "text": req.require("complaintMark", "请填写建议内容"), "time": _now()})
    return ok({"remindMsg": "投诉已提交，我们会尽快处理"})


@route("/User/addAdvice")
def add_advice(req):
    kind = _type_name(_data(req)["adviceTypes"], req.require("q_category_1"), req.get("q_category_2"))
    _user(req)["advice"].append({"type": kind, "text": req.require("content", "请填写建议内容"), "time": _now()})
    return ok({"remindMsg": "感谢您的建议"})


# ---- the review quiz and homework -----------------------------------------------------------

@route("/Efl/getExerciseList")
def exercise_list(req):
    """The course's review quiz: listening (type 21, with its audio) and reading (type 17)."""
    _user(req)
    course = _course(req, req.require("courseId"))
    return ok({"remindMsg": "", "list": [dict(e, mp3=req.file_url(e.get("mp3"))) for e in course.get("quiz", [])]})


# ---- lesson replays -------------------------------------------------------------------------

@route("/Video/getVideoSet")
def video_set(req):
    """Whether the student's lessons are recorded for replay: 0 off, 1 on, 2 not yet agreed."""
    return ok({"status": _user(req)["marks"].get("videoSet", 2)})


@route("/Video/setVideoSet")
def set_video_set(req):
    status = int(req.require("status"))
    if status not in (0, 1):
        fail("status is 0 or 1")
    _user(req)["marks"]["videoSet"] = status
    return ok({"status": status})


@route("/Classes/getNewAppoint")
def class_record(req):
    """A held class's page: course, teacher and its replay (the parts in order, deletable), or
    where the student deleted it, a replay row that only says so."""
    h = _lesson(req)
    c = h["booked"]
    if c.get("lessonType") != 8:  # a class with several students (data.json "afterclass" -> "classes")
        fail("没有这节课")
    course, t = _course(req, c["courseId"]), _teacher(req, c["teaId"])
    return ok({"classInfo": {
        "appointId": c["appointId"], "absent": "", "absentText": "", "showTip": "",
        "startTime": h["start"] + ":00", "endTime": _end_time(req, h) + ":00",
        "courseLevel": c["level"], "lessonName": course["name"], "courseID": c["courseId"], "courseCover": "",
        "teacherID": c["teaId"], "teacherName": t["name"], "teacherPic": t["pic"],
        "menus": [_replay_row(req, c["appointId"], c["replay"])]}})


def _replay_row(req, appoint_id, parts):
    """The replay row (of a detail screen's `menus`) of a lesson or class held: its parts in order
    as served URLs, deletable; once the student deleted it, a row that only says so."""
    if appoint_id in _user(req)["marks"].get("replayDeleted", []):
        replay = {"status": 0, "statusText": "[已删除]", "clickTip": "回放已删除", "multiVideoUrl": []}
    else:
        replay = {"status": 1, "statusText": "[观看]", "clickTip": "",
                  "multiVideoUrl": [req.file_url(v) for v in parts], "showdelete": 1}
    replay.update(type="lookBack", text="课程回放", isShow=1)
    return replay


@route("/Video/delete")
def delete_replay(req):
    """Deletes the replay of one of the student's lessons or classes held."""
    h = _lesson(req)
    deleted = _user(req)["marks"].setdefault("replayDeleted", [])
    if h["appointId"] not in deleted:
        deleted.append(h["appointId"])
    return ok({"remindMsg": "回放已删除"})


# ---- the growth card of a lesson held (ShareGrowthRecordActivity) ---------------------------

def _growth(req, h):
    """The card of lesson h: its course and the words and sentences of its material, and the student's
    lessons held up to it: how many, the different words and sentences learnt, the minutes spoken."""
    import routes_lessons
    upto = [g for g in _held(req) if g["start"] <= h["start"]]
    courses = [_data(req)["courses"].get(g["courseId"], {}) for g in upto]
    course = _data(req)["courses"].get(h["courseId"], {})
    minutes = sum((routes_lessons._end(g["booked"], req) - g["booked"]["start"]).seconds // 60 for g in upto)
    return {"course": course.get("name", ""), "count": len(upto), "minutes": minutes,
            "words": [w["word"] for w in course.get("words", [])], "sentences": [s["en"] for s in course.get("sentences", [])],
            "wordTotal": len({w["word"] for c in courses for w in c.get("words", [])}),
            "sentenceTotal": len({s["en"] for c in courses for s in c.get("sentences", [])})}


@route("/Experience/getShareCourseInfo")
def share_course_info(req):
    import routes_account
    h, u = _lesson(req), routes_account._user(req)
    g, wx = _growth(req, h), req.state.table("wx_avatars").get(u["userId"])
    return ok({"avatar": wx["headimgurl"] if wx else u["avatar"], "isShareAvatar": 1 if wx else 0,
               "courseName": g["course"], "title": ["宝贝在Lingoland上完了第", str(g["count"]), "节课"],
               "wordTitle": "本节课单词", "words": "  ".join(g["words"]),
               "sentenceTitle": "本节课句子", "sentences": "\n".join(g["sentences"]),
               "wordTotal": str(g["wordTotal"]), "sentenceTotal": str(g["sentenceTotal"]), "chatTotal": str(g["minutes"]),
               "shareUrl": "%s/Experience/growthCard?userId=%s&appointId=%s" % (req.base_url, u["userId"], h["appointId"])})


@route("/Experience/growthCard")
def growth_card_page(req):
    """The page that a shared card links to."""
    g = _growth(req, _lesson(req))
    body = "<h1>%s</h1><p>第%d节课：%s</p><p>累计学单词%d个，学句子%d个，和外教说英语%d分钟</p>" % (
        html.escape(g["course"]), g["count"], html.escape("  ".join(g["words"])), g["wordTotal"], g["sentenceTotal"], g["minutes"])
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>%s</body></html>" % body


@route("/Experience/uploadWxAvatar")
def upload_wx_avatar(req):
    """Keeps the WeChat profile (picture, nickname, sex, openid, unionid) that the card then shows."""
    import routes_account
    u, _ = routes_account._user(req), req.require("headimgurl")
    req.state.table("wx_avatars")[u["userId"]] = {k: req.get(k) for k in ("headimgurl", "nickname", "sex", "openid", "unionid")}
    return ok({"remindMsg": "上传成功"})


# ---- evaluating the teacher: the current form -----------------------------------------------

def _form(req, tea_id):
    form = _data(req)["evaluationForm"]
    t = _teacher(req, tea_id)
    return dict(form, teaId=str(tea_id), teaName=t["name"], teaPic=t["pic"])


@route("/Evaluation/getEvaluationOptions")
def evaluation_options(req):
    _user(req)
    return ok({"remindMsg": "", "options": _form(req, req.require("teacherId"))})


@route("/Evaluation/addEvaluation")
def add_evaluation(req):
    h = _lesson(req)
    form = _form(req, h["teaId"])
    key = form["continusClass"]["param"]
    again = req.require(key, "请选择是否还想继续约这个老师")
    answer = next((o for o in form["continusClass"]["list"] if str(o["value"]) == again), None)
    if answer is None:
        fail("请选择是否还想继续约这个老师")
    options = [{"title": form["showText"], "desc": "", "tags": answer["showText"], "type": 0}]
    for group in form["paramsContinue" if again == "1" else "paramsStop"]:
        if group["type"] == "textarea":
            if req.get(group["param"]):
                options.append({"title": group["title"], "desc": req.get(group["param"]), "tags": "", "type": 1})
            continue
        for tags in group["data"]:
            chosen = [v for v in req.get(tags["param"]).split(",") if v]
            names = [i["showText"] for i in tags["list"] if str(i["value"]) in chosen]
            if tags["isRequired"] and not names:
                fail(tags["title"] + "必选一个")
            if names:
                options.append({"title": tags["title"], "desc": "", "tags": "、".join(names), "type": 0})
    user = _user(req)
    user["evaluations"][h["appointId"]] = {"new": True, "teaId": h["teaId"], "again": again,
                                          "options": options, "time": _now()}
    h["booked"]["evaluation"] = user["evaluations"][h["appointId"]]
    marks = [e for u in req.state.table("afterclass_users").values() for e in u["evaluations"].values()
             if e.get("teaId") == h["teaId"]]
    t = _teacher(req, h["teaId"])
    import routes_lessons  # the lesson's course, as the lessons area names it (the share text's 课"...")
    return ok({"remindMsg": "评价成功", "recommendTeacher": {
        "teaName": t["name"], "teaImg": t["pic"], "markCount": str(len(marks)),
        "courseName": (routes_lessons._course(req, h["courseId"]) or {}).get("name", ""),
        "studentCount": str(sum(1 for u in req.state.table("afterclass_users").values()
                                if any(e.get("teaId") == h["teaId"] for e in u["evaluations"].values()))),
        "isCollect": False, "isShow": again == "1", "collectContent": "收藏老师，方便下次预约"}})
