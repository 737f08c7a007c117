"""The file storage that UploadTask.uploadBaseUrl names ("<stand-in>/Storage?name="): chat voice
and images, homework photos and log files are put (HTTP PUT, body = the file) under their path,
and each one's URL gives it back (GET). Each put is logged with its size."""
from server import log, route, ok, fail


@route("/Storage")
def storage(req):
    files = req.state.table("storage")
    name = req.require("name")
    if req.handler.command == "GET":
        return ("application/octet-stream", files.get(name) or fail("no such file", 2))
    if not req.body:
        fail("empty file")
    files[name] = req.body
    log("storage: stored %s (%d bytes)" % (name, len(req.body)))
    return ok({"name": name, "size": len(req.body)})
