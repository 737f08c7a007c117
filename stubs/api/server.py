#!/usr/bin/env python3
"""Stand-in for the app's business HTTP API (what ServerConfig.serverUrl names).

The real server can't be had here. This is a small working replacement on python3's standard
library: it answers the paths that the app posts to, in the envelopes that the app parses
({"code": 1, "message": "", "res": {...}}), keeps its own state in memory (what one request
stores, the next reads), and takes what a real server would already hold (teachers, textbooks,
packages, open classes ...) from one plain data file, data.json beside it. It never marks an
order paid and sends no SMS (codes are written to its log).

    python3 stubs/api/server.py --port 8080 [--data stubs/api/data.json]

Routes live in the routes_*.py modules beside this file; each registers its paths with @route.
A handler returns ok(res), a text body, or a (content type, bytes) pair, or calls fail(text, code).
Every request is logged as "PATH -> CODE".
"""
import argparse
from email.parser import BytesParser
from email.policy import default as email_policy
import glob
import importlib.util
import io
import json
import os
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ROUTES = {}
LOCK = threading.RLock()


WHEN = {}  # path -> [(condition, handler)]: asked before the path's plain handler


def route(*paths, when=None):
    """Registers a handler for one or more paths (matched without case and trailing slash).
    With when=condition(req), the handler answers only the requests that the condition accepts,
    before the path's plain handler (so two areas can share a path)."""
    def register(fn):
        for p in paths:
            if when is not None:
                WHEN.setdefault(_key(p), []).append((when, fn))
                continue
            if _key(p) in ROUTES:
                log("WARNING %s is answered by two modules; %s wins" % (p, fn.__module__))
            ROUTES[_key(p)] = fn
        return fn
    return register


def _key(path):
    return path.rstrip("/").lower() or "/"


class ApiError(Exception):
    """Raised by a handler: answered as {"code": code, "message": message, "res": res}."""
    def __init__(self, message, code=0, res=None):
        Exception.__init__(self, message)
        self.code = code
        # the app reads a failure's text from res.remindMsg
        self.res = res if res is not None else {"remindMsg": message}


def ok(res=None, message="ok"):
    """The success envelope that BaseResp/FastBaseResp parse (code 1, res an object)."""
    return {"code": 1, "message": message, "res": {} if res is None else res}


def fail(message, code=2, res=None):
    """Refuses a request. Code 0 means "login expired" to the app's HTTP callbacks (they report it
    and drop the answer): give it only for that; other input is refused with another code."""
    raise ApiError(message, code, res)


class State(object):
    """The server's own memory: one dict, shared by all route modules, guarded by LOCK."""
    def __init__(self, data):
        self.data = data      # what the data file holds (read only by convention)
        self.db = {}          # what requests stored
        self.seq = 1000

    def table(self, name):
        return self.db.setdefault(name, {})

    def list(self, name):
        return self.db.setdefault(name, [])

    def next_id(self):
        self.seq += 1
        return self.seq


class Request(object):
    def __init__(self, handler, path, params, files, body):
        self.handler = handler
        self.path = path
        self.params = params   # query, form and JSON body fields, one value each (str)
        self.files = files     # multipart file fields: name -> (filename, bytes)
        self.body = body
        self.state = STATE
        self.base_url = "http://%s" % handler.headers.get("Host", "127.0.0.1")

    def file_url(self, name):
        """The URL of a file that the stand-in serves from files/ ("" for no name)."""
        return "%s/files/%s" % (self.base_url, name) if name else ""

    def get(self, name, default=""):
        v = self.params.get(name)
        return default if v is None else v

    def require(self, name, message=None):
        v = self.params.get(name)
        if v is None or v == "":
            fail(message or ("missing " + name))
        return v

    def user_id(self):
        """The caller's user id as the app sends it (userId, user_id or uid)."""
        for n in ("userId", "user_id", "uid", "userid"):
            if self.params.get(n):
                return self.params[n]
        return ""


def log(msg):
    sys.stdout.write(time.strftime("%H:%M:%S ") + msg + "\n")
    sys.stdout.flush()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self._serve()

    def do_POST(self):
        self._serve()

    def do_PUT(self):
        self._serve()

    def _serve(self):
        parsed = urllib.parse.urlparse(self.path)
        path = parsed.path
        params = {k: v[-1] for k, v in urllib.parse.parse_qs(parsed.query, keep_blank_values=True).items()}
        files = {}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        ctype = self.headers.get("Content-Type", "")
        if body and ctype.startswith("application/x-www-form-urlencoded"):
            for k, v in urllib.parse.parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items():
                params[k] = v[-1]
        elif body and ctype.startswith("multipart/form-data"):
            msg = BytesParser(policy=email_policy).parsebytes(
                b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                payload = part.get_payload(decode=True) or b""
                if part.get_filename():
                    files[name] = (part.get_filename(), payload)
                else:
                    params[name] = payload.decode("utf-8", "replace")
        elif body and ctype.startswith("application/json"):
            try:
                obj = json.loads(body.decode("utf-8"))
                if isinstance(obj, dict):
                    params.update({k: v if isinstance(v, str) else json.dumps(v) for k, v in obj.items()})
            except ValueError:
                pass
        if path.startswith("/files/"):
            return self._file(path[len("/files/"):])
        req = Request(self, path, params, files, body)
        fn = next((f for cond, f in WHEN.get(_key(path), ()) if cond(req)), ROUTES.get(_key(path)))
        if fn is None:
            return self._send(404, {"code": 404, "message": "no such path", "res": {}}, path)
        try:
            with LOCK:
                result = fn(req)
        except ApiError as e:
            result = {"code": e.code, "message": str(e), "res": e.res}
        except Exception as e:  # a fault of the stand-in itself
            log("ERROR %s: %r" % (path, e))
            return self._send(500, {"code": 500, "message": repr(e), "res": {}}, path)
        if isinstance(result, tuple):  # (content type, bytes): a file that a request stored
            return self._raw(200, result[1], result[0], path, 200)
        if isinstance(result, (bytes, str)):
            data = result if isinstance(result, bytes) else result.encode("utf-8")
            return self._raw(200, data, "text/html; charset=utf-8", path, "raw")
        self._send(200, result, path)

    def _file(self, name):
        full = os.path.normpath(os.path.join(HERE, "files", urllib.parse.unquote(name)))
        if not full.startswith(os.path.join(HERE, "files")) or not os.path.isfile(full):
            return self._raw(404, b"not found", "text/plain", self.path, 404)
        ext = os.path.splitext(full)[1].lower()
        ctype = {".pdf": "application/pdf", ".mp3": "audio/mpeg", ".wav": "audio/wav",
                 ".png": "image/png", ".jpg": "image/jpeg", ".mp4": "video/mp4",
                 ".html": "text/html; charset=utf-8", ".apk": "application/vnd.android.package-archive",
                 ".zip": "application/zip"}.get(ext, "application/octet-stream")
        with open(full, "rb") as f:
            self._raw(200, f.read(), ctype, self.path, 200)

    def _send(self, status, obj, path):
        code = obj.get("code") if isinstance(obj, dict) else "-"
        self._raw(status, json.dumps(obj, ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8", path, code)

    def _raw(self, status, data, ctype, path, code):
        log("%s -> %s" % (path, code))
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


STATE = None


def load_routes():
    for f in sorted(glob.glob(os.path.join(HERE, "routes_*.py"))):
        name = os.path.splitext(os.path.basename(f))[0]
        spec = importlib.util.spec_from_file_location(name, f)
        mod = importlib.util.module_from_spec(spec)
        sys.modules[name] = mod  # so that one area may reach another's functions at request time
        spec.loader.exec_module(mod)


def main(argv=None):
    global STATE
    ap = argparse.ArgumentParser(description="stand-in for the app's HTTP API")
    ap.add_argument("--port", type=int, required=True)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = ap.parse_args(argv)
    with open(args.data, encoding="utf-8") as f:
        STATE = State(json.load(f))
    sys.modules.setdefault("server", sys.modules[__name__])
    load_routes()
    httpd = ThreadingHTTPServer((args.host, args.port), Handler)
    log("api stand-in on http://%s:%d (%d paths)" % (args.host, httpd.server_address[1], len(ROUTES)))
    httpd.serve_forever()


if __name__ == "__main__":
    main()
