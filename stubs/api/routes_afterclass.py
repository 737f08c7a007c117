"""Lesson preview and after-class routes of the API stand-in (see server.py).

What a real server already holds comes from data.json ("afterclass"): each course's preview
(summary, key words, sentences, grammar), its material PDF and audio, homework, review quiz and
replay; the teachers' remarks on past lessons. What students do is kept in the stand-in's state,
per user id as the app sends it: preview marks, the word book (added, remembered), evaluations of
teachers (the one stored is the one shown), complaints and advice, quiz answers and homework
uploads. Audio and PDFs are served from files/ (ac-*).
"""
import time

from server import route, ok, fail


def _data(req):
    return req.state.data["afterclass"]


def _course(req, course_id):
    course = _data(req)["courses"].get(str(course_id))
    if course is None:
        fail("没有这节课的内容")
    return course


def _url(req, name):
    return "%s/files/%s" % (req.base_url, name) if name else ""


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
            "id": w["id"], "courseId": course_id, "title": w["word"], "mp3Url": _url(req, w["audio"]),
            "content": {"yinb": w["phonetic"], "cix": w["property"], "explain": w["meaning"],
                        "yinj": w["english"]},
            "eSentence1": w["sentence"], "cSentence1": w["sentenceCn"],
            "sentence1Url": _url(req, w["audio"]),
            "isMyNewWords": "1" if w["id"] in words else "0"})
    summary = {}
    for key in ("teachingTarget", "coreWords", "grammarPoints"):
        summary[key] = {"title": course["summary"][key][0], "content": course["summary"][key][1]}
    return ok({
        "summary": summary,
        "keywords": keywords,
        "sentence": [{"title": s["en"], "explain": s["cn"], "mp3Url": _url(req, s["audio"])}
                     for s in course["sentences"]],
        # the app reads grammar as lines of string arrays, grouped per point
        "grammer": [[[g["title"]], g["lines"]] for g in course["grammar"]],
    })


@route("/User/signAppointFlag")
def sign_appoint_flag(req):
    """Marks a lesson: type 3 = preview done (what else a type means is the lesson list's)."""
    appoint_id = req.get("appointId") or req.require("courseId")
    marks = _user(req)["marks"].setdefault(appoint_id, [])
    flag = req.require("type")
    if flag not in marks:
        marks.append(flag)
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
                     "cSentence": w["sentenceCn"], "mp3Url": _url(req, w["audio"])})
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
