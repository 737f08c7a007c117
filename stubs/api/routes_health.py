"""The stand-in's own liveness path, which the tests wait on before they start the program."""
from server import route, ok


@route("/__alive")
def alive(req):
    return ok({"paths": len(__import__("server").ROUTES)})
