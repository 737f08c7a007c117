"""Stand-in routes for purchase, orders, assets and the kids' gift bags.

What the real server already holds (the packages on sale, the gift bags and their resources, the
asset explanations) is read from the "purchase" key of data.json; the gift-bag files are served
from stubs/api/files/. What users do is kept per user id as the app sends it: each order page that
the app posts to (/Pay/order, /Pay/naOrder, /Pay/openClassOrder) places an UNPAID order, which
/Pay/myOrder lists; a month package's page asks its start date through the app's date popup. /Pay/confirmOrder gives the payment SDK the parameters of an order; the SDK's
answer never reaches this server, so no order is ever marked paid here, and an account holds no
assets until one is.
"""
import hashlib
import html
import os
import time

from server import route, ok, fail

# The signing secret that the app's ApiHttpClient.computeSign holds (its placeholder in this tree);
# the server signs the pay links of its order pages with it.
SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER"

FILES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")

STATUS_PAID = 1
STATUS_UNPAID = 2

# the kind of an order line as MyOrderAdapter draws it: 1 month, 2 point, 3 class hours, 4 open class
LINE_TYPES = {"month": 1, "point": 2, "classes": 3, "na": 3, "openclass": 4}


def _data(req):
    return req.state.data.get("purchase", {})


def _orders(req):
    return req.state.table("purchase.orders")


def _user_orders(req, uid):
    return [o for o in _orders(req).values() if o["user"] == uid]


def _paid_orders(req, uid):
    """The user's paid orders (none is paid by a stand-in)."""
    return [o for o in _user_orders(req, uid) if o["status"] == STATUS_PAID]


def _find_product(req, product_id):
    """The product with that id and the type of its group, or (None, None)."""
    for group in _data(req).get("productsList", []):
        for p in group.get("product_lists", []):
            if str(p.get("id")) == str(product_id):
                return p, group.get("type", "point")
    return None, None


def _bought(req, uid, product_id):
    return any(o["product_id"] == str(product_id) for o in _paid_orders(req, uid))


def sign(params):
    """What ApiHttpClient.computeSign gives: md5 of key+value in key order, then the secret."""
    text = "".join(k + str(params[k]) for k in sorted(params)) + SIGN_SECRET
    return hashlib.md5(text.encode("utf-8")).hexdigest()


@route("/Product/getProductsList")
def products_list(req):
    uid = req.user_id()
    groups = []
    for group in _data(req).get("productsList", []):
        g = dict(group)
        g["product_lists"] = [dict(p, is_have_buy="1" if _bought(req, uid, p.get("id")) else "0",
                                   pic=req.file_url(p.get("pic")))
                              for p in group.get("product_lists", [])]
        groups.append(g)
    res = {"productsList": groups, "ad": _data(req).get("ad", [])}
    if _data(req).get("adPay"):
        res["adPay"] = [dict(a, pic=req.file_url(a.get("pic"))) for a in _data(req)["adPay"]]
    return ok(res)


def _place_order(req, product_id, uid):
    product, kind = _find_product(req, product_id)
    if product is None:
        fail("没有这个套餐", 2)
    oid = "%d%d" % (int(time.time()), req.state.next_id())
    money = str(product.get("discount_price") or product.get("price") or "0")
    order = {
        "order_id": oid, "user": uid, "product_id": str(product_id), "title": product.get("name", ""),
        "order_money": money, "pay_money": "0", "left_money": money, "status": STATUS_UNPAID,
        "time": time.strftime("%Y-%m-%d %H:%M"), "kind": kind,
        "wechat": req.get("is_wechat") == "1",
    }
    _orders(req)[oid] = order
    return order, product


def _page(title, body):
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body>%s</body></html>"
            % (html.escape(title), body))


# A month package's start date: the app's date popup (nativeCalendar.getDate()) gives it back through setCalendar.
START_DATE = ("<p>开始日期 <input id=\"start_date\" name=\"start_date\" readonly placeholder=\"请选择\"> "
              "<button type=\"button\" onclick=\"nativeCalendar.getDate()\">选择日期</button></p>"
              "<script>function setCalendar(d) { document.getElementById(\"start_date\").value = d; }</script>")


def _order_page(req, product_field):
    """The order confirmation page: places an unpaid order for the user and offers its pay links."""
    product_id = req.require(product_field)
    uid = req.user_id()
    if not uid:
        product, _ = _find_product(req, product_id)
        if product is None:
            fail("没有这个套餐", 2)
        return _page(product.get("name", ""), "<h1>%s</h1><p>%s</p><p>请先登录后购买</p>" % (
            html.escape(product.get("name", "")), html.escape(product.get("date_desc", ""))))
    order, product = _place_order(req, product_id, uid)
    links = []
    methods = [("alipay", "支付宝支付")] + ([("wxpay", "微信支付")] if order["wechat"] else [])
    for method, label in methods:
        q = {"orderid": order["order_id"], "payMethod": method, "uid": uid,
             "time": str(int(time.time()))}
        q["sign"] = sign(q)
        links.append("<a href=\"/wappay/prepayOrder?%s\">%s</a>" % (
            "&amp;".join("%s=%s" % (k, v) for k, v in q.items()), label))
    body = "<h1>%s</h1><p>订单号 %s</p><p>应付 ￥%s</p>%s%s" % (
        html.escape(order["title"]), order["order_id"], order["order_money"], START_DATE if order["kind"] == "month" else "",
        "".join(links))
    return _page("确认订单", body)


@route("/Pay/order")
def pay_order(req):
    return _order_page(req, "point_id")


@route("/Pay/naOrder", "/Pay/multiClassOrder", "/Pay/openClassOrder")
def pay_goods_order(req):
    return _order_page(req, "goodsId")


@route("/Pay/myOrder")
def my_orders(req):
    uid = req.require("userId")
    rows = []
    for o in sorted(_user_orders(req, uid), key=lambda o: o["order_id"], reverse=True):
        rows.append({
            "order_id": o["order_id"], "title": o["title"], "order_money": o["order_money"],
            "pay_money": o["pay_money"], "left_money": o["left_money"], "status": o["status"],
            "refund_status": "", "time": o["time"],
            "agreement_url": req.file_url(_data(req).get("agreement")),
            "extend_list": [{"type": LINE_TYPES.get(o["kind"], 0), "content": o["title"], "valid_end": ""}],
        })
    return ok({"list": rows, "remindMsg": "" if rows else "您还没有订单"})


@route("/Pay/confirmOrder", "/Api/Pay/confirmOrder")
def confirm_order(req):
    """The parameters the payment SDK needs for one unpaid order of the user (nothing is paid here)."""
    uid = req.require("userId")
    order = _orders(req).get(req.require("order_id"))
    if order is None or order["user"] != uid:
        fail("订单不存在", 2, {"remindMsg": "订单不存在"})
    if order["status"] != STATUS_UNPAID:
        fail("订单无需支付", 2, {"remindMsg": "订单无需支付"})
    fee = req.get("total_fee") or order["left_money"]
    try:
        if not 0 < int(fee) <= int(order["left_money"]):
            raise ValueError(fee)
    except ValueError:
        fail("支付金额不正确", 2, {"remindMsg": "支付金额不正确"})
    pay_type = int(req.get("pay_type") or (1 if order["wechat"] else 2))
    stamp = str(int(time.time()))
    if pay_type == 1:
        res = {"appid": "", "partnerid": "", "prepayid": "wx" + order["order_id"],
               "noncestr": hashlib.md5(stamp.encode()).hexdigest()[:16], "timestamp": stamp,
               "package": "Sign=WXPay"}
        res["sign"] = sign(res)
    else:
        info = "out_trade_no=%s&subject=%s&total_fee=%s" % (order["order_id"], order["title"], fee)
        res = {"orderInfo": info + "&sign=" + sign({"out_trade_no": order["order_id"], "total_fee": fee})}
    res["pay_type"] = pay_type
    return ok(res)


@route("/Pay/confirmOrderPort")
def confirm_order_port(req):
    return ok({"port": "80"})


@route("/Pay/checkOrder")
def check_order(req):
    """The pay result page: what the server knows of the order (it never learns of a payment)."""
    uid = req.require("userId")
    order = None
    for o in _user_orders(req, uid):
        if req.get("prepayid") in (o["order_id"], "wx" + o["order_id"]):
            order = o
    if order is None:
        return _page("支付结果", "<p>没有找到订单</p>")
    state = "支付成功" if order["status"] == STATUS_PAID else "待支付"
    return _page("支付结果", "<h1>%s</h1><p>订单号 %s</p><p>%s</p><a href=\"/wappay/classorder\">查看订单</a>" % (
        html.escape(order["title"]), order["order_id"], state))


def _lessons_of(req, product_id):
    """The lessons a package holds: a lesson package's, or a small class's count (the lessons area's)."""
    p, _ = _find_product(req, product_id)
    return (p or {}).get("lessons") or req.state.data["lessons"].get("classes", {}).get(str(product_id), {}).get("count", 0)


@route("/User/getMyAssets")
def my_assets(req):
    """The lessons the account holds: one per paid order (none until an order is paid)."""
    uid = req.require("userId")
    enable = [{"id": int(o["order_id"][-6:]), "text": o["title"], "type": "0", "status": "1",
               "valid_end_msg": "", "content": _lessons_of(req, o["product_id"])}
              for o in _paid_orders(req, uid)]
    res = {"list": _data(req).get("assetExplain", [])}
    if enable:
        res["enable"] = enable
    return ok(res)


def _page_of(items, req):
    try:
        page = max(1, int(req.get("page_no") or 1))
        size = max(1, int(req.get("page_size") or 20))
    except ValueError:
        fail("page_no/page_size", 2)
    last = max(1, (len(items) + size - 1) // size)
    return {"total": len(items), "page_no": page, "last_page_no": last,
            "list": items[(page - 1) * size:page * size]}


@route("/resources/Api/Gift_Package/lists")
def gift_packages(req):
    req.require("user_id")
    bags = [{"id": b["id"], "title": b["title"], "status": b.get("status", 1),
             "cover_img": req.file_url(b.get("cover_img"))}
            for b in _data(req).get("giftBags", [])]
    return ok(_page_of(bags, req))


@route("/resources/Api/Gift_Resource/lists")
def gift_resources(req):
    req.require("user_id")
    package_id = req.require("package_id")
    bag = next((b for b in _data(req).get("giftBags", []) if str(b["id"]) == package_id), None)
    if bag is None:
        fail("没有这个礼包", 2)
    items = []
    for r in bag.get("resources", []):
        c = r.get("content", {})
        video = c.get("video")
        size = os.path.getsize(os.path.join(FILES, video)) if video else 0
        item = dict(r, size=str(size), cover_img=req.file_url(r.get("cover_img")), content={
            "video_url": req.file_url(c.get("video")), "video_vid": "",
            "audio_urls": [req.file_url(n) for n in c.get("audio", [])],
            "img_url": [req.file_url(n) for n in c.get("img", [])],
            "pdf_urls": [req.file_url(n) for n in c.get("pdf", [])]})
        items.append(item)
    return ok(_page_of(items, req))


@route("/resources/Api/Gift_Resource/downReport")
def gift_download_report(req):
    """Counts the finished downloads of each resource."""
    uid = req.require("userId")
    rid = req.require("resource_id")
    done = req.state.table("purchase.downloads").setdefault(rid, [])
    done.append({"user": uid, "from": req.get("from")})
    return ok({"count": len(done)})
