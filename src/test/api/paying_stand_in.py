"""Tests only: the API stand-in of stubs/api with one path more, /Test/payOrder, which marks one of
the user's orders paid, as a payment provider's notice would to a real server. The stand-ins
themselves answer unpaid and never mark an order paid; only the tests that pay start the stand-in
through this file (ApiStandIn, for an ApiStandIn.Payer application), so that a test may give a
student a paid package; every other run serves stubs/api/server.py alone. /Test/holdTrial lets the time
of the student's booked trial lesson pass (it is then over, as a held one), which a test can't wait for;
/Test/holdClass lets eight days of the student's small-class lessons pass (a week's lessons are then held).

    python3 src/test/api/paying_stand_in.py --port N
"""
import datetime
import os
import sys

sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "..", "stubs", "api"))

import server  # noqa: E402


@server.route("/Test/payOrder")
def pay_order(req):
    order = req.state.table("purchase.orders").get(req.require("orderId"))
    if order is None or order["user"] != req.user_id():
        server.fail("没有这个订单", 2)
    order.update(status=1, pay_money=order["order_money"], left_money="0")
    return server.ok({"orderId": order["order_id"]})


@server.route("/Test/holdTrial")
def hold_trial(req):
    for a in req.state.table("lesson_appoints").values():
        if a["userId"] == req.user_id() and a["usePoint"] == "free" and a["status"] == "booked":
            req.state.table("lesson_taken").pop("%s|%s|%d" % (a["teaId"], a["date"], a["timeId"]), None)
            a["start"] -= datetime.timedelta(days=2)
            a["date"] = a["start"].date().isoformat()
            return server.ok({"appointId": a["appointId"]})
    server.fail("没有体验课", 2)


@server.route("/Test/holdClass")
def hold_class(req):
    import routes_lessons
    for c in routes_lessons._class_lessons(req, req.user_id()):
        c["start"] -= datetime.timedelta(days=8)
    return server.ok({})


if __name__ == "__main__":
    server.main()
