"""Tests only: the API stand-in of stubs/api with one path more, /Test/payOrder, which marks one of
the user's orders paid, as a payment provider's notice would to a real server. The stand-ins
themselves answer unpaid and never mark an order paid; only tests start the stand-in through this
file (ApiStandIn), so that a test may give a student a paid package.

    python3 src/test/api/paying_stand_in.py --port N
"""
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


if __name__ == "__main__":
    server.main()
