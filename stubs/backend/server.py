#!/usr/bin/env python3
"""
Stand-in for the app's backend (the server behind ApiService, which the app reaches through the
JVM system property drive.base.url, e.g. https://localhost:8443/).

It answers every ApiService call over HTTPS on 127.0.0.1 only, with the certificate cert.pem beside
this file (CN and subjectAltName localhost / 127.0.0.1), whose public part is the app's asset
src/main/assets/4212354_drive.caldara.com.pem. It keeps users, tokens, SMS codes, licenses, orders,
query records, complaints and uploads, and computes each answer from what it was sent and what it
holds. Server-side content (notices, questions, license types, agreement texts, prices, packages,
which services are offered) comes from content.json beside this file.

A new user has no queries; only a paid query package would add some, and nothing here confirms a
payment. app/order lists the order kinds the app's order list shows (status 1 to 5).

Start:  python3 stubs/backend/server.py [--port N] [--data DIR] [--verbose]
  --port 0 picks a free port. The first line printed is "backend listening on https://localhost:PORT/".
  --data (or env DRIVE_BACKEND_DATA) is where state.json, uploads/ and sms_outbox.txt live; default
  stubs/backend/var/. An existing <data>/state.json is loaded at start (users with "number" =
  queries left, licenses with "score" and "score_date", orders with "status" and "is_pay"); a
  top-level key it lacks starts empty. New ids count on from "next_id" ({"user": n, "license": n,
  "order": n, "record": n}), so a state.json that holds ids gives their highest there.
SMS gateway stand-in: every code sent prints "SMS to <mobile>: <code>" and appends the same line to
<data>/sms_outbox.txt.

Every answer is {"code": 0, "msg": "...", "data": ...}; a non-zero code carries the reason in msg.
Python 3 standard library only.
"""

import argparse
import base64
import datetime
import email.message
import hashlib
import hmac
import json
import mimetypes
import os
import re
import secrets
import ssl
import sys
import threading
import time
import urllib.parse
from decimal import Decimal, InvalidOperation, ROUND_HALF_UP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))

# Order kinds and their OrderResult.status: 1-4 come with app/change, 5 is app/fineBehalf;
# 6 (app/periodic) and 7 (app/userMeal) are this server's own values for the other two kinds,
# which OrderAdapter cannot show, so app/order leaves them out.
STATUS_NAMES = {1: "驾驶证到期换证", 2: "驾驶证丢失补办", 3: "驾驶证年审", 4: "免检标志申领",
                5: "罚单代缴", 6: "清分提醒", 7: "查询次数套餐"}
# OrderResult.is_pay: 1 awaiting payment (every new order), 2 in progress, 3 done, 4 refunded.
# Only a confirmed payment would move an order on, and nothing here confirms one.
UNPAID = 1
FULL_POINTS = 12
IMAGE_EXTS = ("jpg", "jpeg", "png", "gif", "webp", "bmp")


class ApiError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code = code
        self.msg = msg


def now_text():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def text(body, key):
    """A request value as stripped text; JSON numbers and missing keys are accepted."""
    v = body.get(key)
    if v is None:
        return ""
    return str(v).strip()


def require(value, msg):
    if not value:
        raise ApiError(400, msg)
    return value


def money(value, msg="金额有误"):
    try:
        return Decimal(str(value).strip())
    except InvalidOperation:
        raise ApiError(400, msg)


def money_text(d):
    return str(Decimal(d).quantize(Decimal("0.01"), rounding=ROUND_HALF_UP))


def parse_date(value):
    return datetime.datetime.strptime(value, "%Y-%m-%d").date()


def check_mobile(mobile):
    if not re.fullmatch(r"1\d{10}", mobile or ""):
        raise ApiError(400, "请输入正确的手机号")
    return mobile


def id_number_ok(certificate):
    """A 15-digit number passes; an 18-character one must end in its ISO 7064 MOD 11-2 check digit."""
    c = certificate.upper()
    if re.fullmatch(r"\d{15}", c):
        return True
    if not re.fullmatch(r"\d{17}[\dX]", c):
        return False
    total = sum(int(ch) * (2 ** (17 - i) % 11) for i, ch in enumerate(c[:17]))
    return "10X98765432"[total % 11] == c[17]


def anniversary(cert, year):
    try:
        return cert.replace(year=year)
    except ValueError:  # 29 February in a common year
        return datetime.date(year, 2, 28)


def next_clearing(cert, after):
    """First anniversary of the first-issue date strictly after `after`: the day points clear."""
    year = max(after.year, cert.year + 1)
    while anniversary(cert, year) <= after:
        year += 1
    return anniversary(cert, year)


class Store:
    """All state, kept in memory and written to <data>/state.json after every change."""

    def __init__(self, data_dir, content):
        self.content = content
        self.data_dir = data_dir
        self.path = os.path.join(data_dir, "state.json")
        self.outbox = os.path.join(data_dir, "sms_outbox.txt")
        self.uploads = os.path.join(data_dir, "uploads")
        os.makedirs(self.uploads, exist_ok=True)
        self.lock = threading.RLock()
        self.s = {"next_id": {}, "secret": secrets.token_hex(16), "users": {}, "tokens": {},
                  "codes": {}, "licenses": {}, "orders": {}, "records": [], "complaints": []}
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.s.update(json.load(f))
        self.save()

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.s, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.path)

    def new_id(self, kind):
        n = self.s["next_id"].get(kind, 0) + 1
        self.s["next_id"][kind] = n
        return str(n)

    # --- SMS codes -------------------------------------------------------------------------

    def send_code(self, purpose, mobile):
        code = "%06d" % secrets.randbelow(1000000)
        self.s["codes"][purpose + ":" + mobile] = code
        self.save()
        line = "SMS to %s: %s" % (mobile, code)
        with open(self.outbox, "a", encoding="utf-8") as f:
            f.write(line + "\n")
        try:
            print(line, flush=True)
        except OSError:
            pass

    def check_code(self, purpose, mobile, code):
        """Checks a code once against the last one sent to that mobile for that purpose."""
        sent = self.s["codes"].pop(purpose + ":" + mobile, None)
        self.save()
        if sent is None or not hmac.compare_digest(sent.encode(), code.encode()):
            raise ApiError(403, "验证码错误，请重新获取")

    # --- users -------------------------------------------------------------------------------

    def user_by_token(self, token):
        uid = self.s["tokens"].get(token)
        if uid is None:
            raise ApiError(401, "登录已过期，请重新登录")
        return self.s["users"][uid]

    def user_by_mobile(self, mobile):
        for u in self.s["users"].values():
            if u["mobile"] == mobile:
                return u
        return None

    @staticmethod
    def login_result(user, token):
        return {"openid": "", "nickname": user["nickname"], "mobile": user["mobile"], "id": user["id"],
                "avatar": user["avatar"], "token": token, "number": str(user["number"])}

    # --- licenses ------------------------------------------------------------------------------

    def own_license(self, user, license_id):
        lic = self.s["licenses"].get(license_id)
        if lic is None or lic["user_id"] != user["id"]:
            raise ApiError(404, "驾驶证不存在")
        return lic

    def user_licenses(self, user):
        return sorted((l for l in self.s["licenses"].values() if l["user_id"] == user["id"]),
                      key=lambda l: int(l["id"]))

    def diving(self, driving_id):
        for t in self.content["license_types"]:
            if str(t["id"]) == driving_id:
                return {"id": str(t["id"]), "title": t["title"]}
        return None

    @staticmethod
    def points(lic):
        """Deducted points now: those set on score_date clear on the next anniversary of cert_time."""
        cert = parse_date(lic["cert_time"])
        set_on = parse_date(lic["score_date"])
        if datetime.date.today() >= next_clearing(cert, set_on):
            return 0
        return lic["score"]

    def license_result(self, lic):
        score = self.points(lic)
        cert = parse_date(lic["cert_time"])
        today = datetime.date.today()
        return {"number": lic["number"], "diving": self.diving(lic["driving_id"]), "name": lic["name"],
                "certificate": lic["certificate"], "id": lic["id"], "state": lic["state"],
                "driving_id": lic["driving_id"], "type": lic["type"], "cert_time": lic["cert_time"],
                "query_last": lic["query_last"], "score": str(score),
                "surplus_score": str(FULL_POINTS - score),
                "diff": str((next_clearing(cert, today) - today).days)}

    def license_bean(self, lic):
        score = self.points(lic)
        return {"surplus_score": FULL_POINTS - score, "certificate": lic["certificate"],
                "created_at": lic["created_at"], "type": lic["type"], "number": lic["number"],
                "score": score, "updated_at": lic["updated_at"], "user_id": lic["user_id"],
                "name": lic["name"], "id": lic["id"], "state": lic["state"],
                "query_last": lic["query_last"] or "", "driving_id": lic["driving_id"],
                "cert_time": lic["cert_time"]}

    def license_fields(self, body):
        """The add/edit form fields; the form checks them before it sends, except for blanks."""
        name = require(text(body, "name"), "请输入驾驶员姓名")
        certificate = require(text(body, "certificate"), "请输入驾驶证号").upper()
        if len(certificate) not in (15, 18):
            raise ApiError(400, "请输入正确驾驶证号")
        return {"name": name, "certificate": certificate, "number": text(body, "number"),
                "driving_id": text(body, "driving_id"), "cert_time": text(body, "cert_time")}

    # --- orders ------------------------------------------------------------------------------

    def new_order(self, user, kind, status, amount, **fields):
        while True:
            no = time.strftime("%Y%m%d%H%M%S") + "%06d" % secrets.randbelow(1000000)
            if no not in self.s["orders"]:
                break
        stamp = now_text()
        order = {"id": self.new_id("order"), "order_no": no, "kind": kind, "status": status,
                 "is_pay": UNPAID, "amount": money_text(amount), "user_id": user["id"],
                 "driver_name": "", "drive_address": "", "name": "", "mobile": "", "number": "",
                 "express_company": "", "express_number": "", "created_at": stamp, "updated_at": stamp}
        order.update(fields)
        self.s["orders"][no] = order
        self.save()
        return {"order_no": no, "money": order["amount"]}

    @staticmethod
    def order_result(o):
        keys = ("order_no", "driver_name", "amount", "updated_at", "user_id", "drive_address", "name",
                "mobile", "id", "express_company", "express_number", "number", "status", "is_pay")
        return {k: o[k] for k in keys}

    def pay_string(self, user, body, kind):
        """Checks the order is the user's, of this kind, unpaid and of that money; returns the
        order string that the app hands to Alipay's PayTask."""
        no = require(text(body, "order_no"), "订单号不能为空")
        order = self.s["orders"].get(no)
        if order is None or order["user_id"] != user["id"] or order["kind"] != kind:
            raise ApiError(404, "订单不存在")
        if order["is_pay"] != UNPAID:
            raise ApiError(409, "订单已支付")
        if money(text(body, "money")) != Decimal(order["amount"]):
            raise ApiError(400, "订单金额不符")
        biz = {"out_trade_no": no, "total_amount": order["amount"], "subject": STATUS_NAMES[order["status"]],
               "product_code": "QUICK_MSECURITY_PAY", "timeout_express": "30m"}
        params = {"app_id": self.content.get("alipay_app_id", "standin-app"),
                  "biz_content": json.dumps(biz, ensure_ascii=False, separators=(",", ":")),
                  "charset": "utf-8", "format": "JSON", "method": "alipay.trade.app.pay",
                  "sign_type": "HMAC-SHA256",
                  "timestamp": now_text(), "version": "1.0"}
        unsigned = "&".join("%s=%s" % (k, params[k]) for k in sorted(params))
        # Stand-in signature: HMAC over the sorted parameters with this data dir's secret.
        sign = base64.b64encode(hmac.new(self.s["secret"].encode(), unsigned.encode("utf-8"),
                                         hashlib.sha256).digest()).decode()
        params["sign"] = sign
        return "&".join("%s=%s" % (k, urllib.parse.quote_plus(params[k])) for k in sorted(params))


# ---------------------------------------------------------------------------------------------
# Endpoints. Each takes (store, request) and returns the answer's data; ApiError gives a failure.
# request.user is the token's user on the calls marked as needing one.
# The constant "state": 2 that the app puts into most bodies is not read.
# ---------------------------------------------------------------------------------------------

def sms_login(st, rq):
    mobile = check_mobile(text(rq.body, "mobile"))
    st.send_code("login", mobile)
    return "验证码已发送"


def login(st, rq):
    mobile = check_mobile(text(rq.body, "mobile"))
    st.check_code("login", mobile, text(rq.body, "code"))
    user = st.user_by_mobile(mobile)
    if user is None:
        uid = st.new_id("user")
        user = {"id": uid, "mobile": mobile, "nickname": "用户" + mobile[-4:], "avatar": "",
                "number": 0, "created_at": now_text()}
        st.s["users"][uid] = user
    token = secrets.token_hex(16)
    st.s["tokens"][token] = user["id"]
    st.save()
    return st.login_result(user, token)


def user_data(st, rq):
    return st.login_result(rq.user, rq.token)


def notice(st, rq):
    return [{"id": str(n["id"]), "title": n["title"]} for n in st.content["notices"]]


def notice_title(st, rq):
    return [{"id": str(n["id"]), "title": n["title"]} for n in st.content["notice_titles"]]


def problem_list(st, rq):
    return [{"id": str(p["id"]), "title": p["title"]} for p in st.content["problems"]]


def problem_data(st, rq):
    pid = text(rq.body, "problem_id")
    p = next(p for p in st.content["problems"] if str(p["id"]) == pid)
    return {"id": str(p["id"]), "title": p["title"], "content": p["content"]}


def license_type(st, rq):
    return [{"id": str(t["id"]), "title": t["title"]} for t in st.content["license_types"]]


def system_config(st, rq):
    return dict(st.content["system_config"])


def system_amount(st, rq):
    a = st.content["amounts"]
    return {"expire_cost": a["expire_cost"], "reissue_cost": a["reissue_cost"],
            "annual_cost": a["annual_cost"], "inspection_cost": a["inspection_cost"],
            "notice_cost": float(a["notice_cost"]), "urgent_cost": float(a["urgent_cost"]),
            "cycle_cost": a["cycle_cost"], "cycle": int(a["cycle"])}


def annual(st, rq):
    a = st.content["annual"]
    return {"is_annual": int(a["is_annual"]), "is_change": int(a["is_change"]),
            "is_reissue": int(a["is_reissue"])}


def meal(st, rq):
    return [{"score": str(p["score"]), "amount": str(p["amount"]), "give_score": str(p["give_score"]),
             "id": str(p["id"]), "title": p["title"], "status": int(p["status"])}
            for p in st.content["packages"]]


def license_list(st, rq):
    return [st.license_result(l) for l in st.user_licenses(rq.user)]


def license_data(st, rq):
    return st.license_result(st.own_license(rq.user, text(rq.body, "license_id")))


def license_add(st, rq):
    fields = st.license_fields(rq.body)
    mine = st.user_licenses(rq.user)
    if len(mine) >= int(st.content.get("max_licenses", 3)):
        raise ApiError(409, "已添加驾照已满，请适当删除后添加")
    if any(l["certificate"] == fields["certificate"] for l in mine):
        raise ApiError(409, "该驾驶证已添加")
    stamp = now_text()
    lic = dict(fields, id=st.new_id("license"), user_id=rq.user["id"], score=0,
               score_date=datetime.date.today().isoformat(),
               # state 0 = 初始化 until the first successful score query (6 = 已完成);
               # type 1 = the user's own license (本), the only kind the form adds.
               state=0, type=1, query_last=None, created_at=stamp, updated_at=stamp)
    st.s["licenses"][lic["id"]] = lic
    st.save()
    return lic["id"]


def license_edit(st, rq):
    lic = st.own_license(rq.user, text(rq.body, "license_id"))
    fields = st.license_fields(rq.body)
    if any(l["certificate"] == fields["certificate"] and l["id"] != lic["id"]
           for l in st.user_licenses(rq.user)):
        raise ApiError(409, "该驾驶证已添加")
    lic.update(fields)
    lic["updated_at"] = now_text()
    st.save()
    return lic["id"]


def license_delete(st, rq):
    lic = st.own_license(rq.user, text(rq.body, "license_id"))
    del st.s["licenses"][lic["id"]]
    st.save()
    return lic["id"]


def license_score(st, rq):
    user = rq.user
    lic = st.own_license(user, text(rq.body, "license_id"))
    if user["number"] <= 0:
        raise ApiError(50, "您当前没有查询次数，请购买次数后查询")
    if not id_number_ok(lic["certificate"]):
        raise ApiError(301, "查询失败，请核对驾驶证号")
    user["number"] -= 1
    stamp = now_text()
    lic["query_last"] = stamp
    lic["state"] = 6
    score = st.points(lic)
    st.s["records"].append({
        "id": st.new_id("record"), "user_id": user["id"], "license_id": lic["id"],
        "score": score, "surplus_score": FULL_POINTS - score, "license": st.license_bean(lic),
        # cert_time of a record (消耗) = queries this lookup used.
        "cert_time": 1, "state": lic["state"], "type": lic["type"],
        "created_at": stamp, "updated_at": stamp})
    st.save()
    return {"number": lic["number"], "score": score, "surplus_score": FULL_POINTS - score,
            "name": lic["name"], "certificate": lic["certificate"], "id": lic["id"],
            "state": lic["state"], "query_last": stamp, "driving_id": int(lic["driving_id"]),
            "type": lic["type"], "cert_time": lic["cert_time"]}


def license_record(st, rq):
    mine = [r for r in st.s["records"] if r["user_id"] == rq.user["id"]]
    return sorted(mine, key=lambda r: int(r["id"]), reverse=True)


def user_meal(st, rq):
    mid = text(rq.body, "meal_id")
    p = next(p for p in st.content["packages"] if str(p["id"]) == mid)
    return st.new_order(rq.user, "meal", 7, money(p["amount"]), name=p["title"], meal_id=mid)


def change(st, rq):
    b = rq.body
    status = int(text(b, "status"))
    prices = {1: "expire_cost", 2: "reissue_cost", 3: "annual_cost", 4: "inspection_cost"}
    offered = {1: "is_change", 2: "is_reissue", 3: "is_annual"}
    if status in offered and int(st.content["annual"][offered[status]]) != 0:
        raise ApiError(403, "该业务暂未开通")
    fields = {"driver_name": require(text(b, "driver_name"), "请输入驾驶证姓名" if status != 4 else "请输入车牌号"),
              "drive_address": text(b, "drive_address"), "mobile": check_mobile(text(b, "mobile"))}
    # identity and driver arrive as text holding a JSON array of uploaded image addresses.
    fields["identity"] = json.loads(text(b, "identity"))
    if status in (1, 3, 4):
        fields["driver"] = json.loads(text(b, "driver"))
    if status in (1, 2, 4):
        fields["white_identity"] = text(b, "white_identity")
        fields["name"] = require(text(b, "name"), "请输入收件人姓名")
        fields["address"] = text(b, "address")
        fields["details_address"] = require(text(b, "details_address"), "请输入详细地址")
    else:
        # The annual review sends no receiver; the order shows the driver's name.
        fields["name"] = fields["driver_name"]
    if status == 4:
        # NoDetectionActivity sends the plate number as driver_name; OrderResult.number is the plate.
        fields["number"] = fields["driver_name"]
    price = money(st.content["amounts"][prices[status]])
    if money(text(b, "money")) != price:
        raise ApiError(400, "金额有误，请刷新后重试")
    return st.new_order(rq.user, "change", status, price, **fields)


def fine_behalf(st, rq):
    b = rq.body
    number = require(text(b, "number"), "请输入罚单编号")
    if len(number) < 5:
        raise ApiError(400, "请输入处罚决定书编号")
    name = require(text(b, "name"), "请输入被处罚人")
    mobile = check_mobile(text(b, "mobile"))
    amount = money(text(b, "amount"), "处罚金额有误")
    if amount <= 0:
        raise ApiError(400, "处罚金额有误")
    punished = parse_date(text(b, "punish_time"))
    today = datetime.date.today()
    urgent = text(b, "is_urgent")
    a = st.content["amounts"]
    service = Decimal(str(a["notice_cost"]))
    if money(text(b, "service"), "服务费有误") != service:
        raise ApiError(400, "服务费有误，请刷新后重试")
    # Late fee: 3% of the fine a day from the allowed days (cycle) on, at most the fine itself.
    # The app counts days on its own clock, so a one-day difference is accepted.
    late = money(text(b, "late_fee"), "滞纳金有误")
    days = (today - punished).days + 1
    cycle = int(a["cycle"])
    allowed = [min(max(d - cycle, 0) * Decimal("0.03") * amount, amount) for d in (days - 1, days, days + 1)]
    if not any(abs(late - fee) <= Decimal("0.01") + amount * Decimal("0.000001") for fee in allowed):
        raise ApiError(400, "滞纳金有误")
    total = amount + late + service + (Decimal(str(a["urgent_cost"])) if urgent == "1" else 0)
    total = Decimal(money_text(total))
    if abs(money(text(b, "money")) - total) > Decimal("0.011"):
        raise ApiError(400, "总金额有误")
    return st.new_order(rq.user, "fine", 5, total, number=number, name=name, driver_name=name,
                        mobile=mobile, fine_amount=money_text(amount), late_fee=money_text(late),
                        service=money_text(service), is_urgent=urgent, punish_time=punished.isoformat())


def periodic_code(st, rq):
    mobile = check_mobile(text(rq.body, "mobile"))
    st.send_code("periodic", mobile)
    return "验证码已发送"


def periodic(st, rq):
    b = rq.body
    lic = st.own_license(rq.user, require(text(b, "license_id"), "请选择驾驶证"))
    mobile = check_mobile(text(b, "mobile"))
    price = money(st.content["amounts"]["cycle_cost"])
    if money(text(b, "amount")) != price:
        raise ApiError(400, "金额有误，请刷新后重试")
    st.check_code("periodic", mobile, text(b, "code"))
    return st.new_order(rq.user, "periodic", 6, price, license_id=lic["id"], name=lic["name"],
                        driver_name=lic["name"], mobile=mobile, number=lic["certificate"])


def pay_change(st, rq):
    return st.pay_string(rq.user, rq.body, "change")


def pay_meal(st, rq):
    return st.pay_string(rq.user, rq.body, "meal")


def pay_periodic(st, rq):
    return st.pay_string(rq.user, rq.body, "periodic")


def pay_fine(st, rq):
    return st.pay_string(rq.user, rq.body, "fine")


def orders(st, rq):
    wanted = text(rq.body, "is_pay")
    mine = [o for o in st.s["orders"].values() if o["user_id"] == rq.user["id"] and o["status"] <= 5
            and (not wanted or o["is_pay"] == int(wanted))]
    mine.sort(key=lambda o: int(o["id"]), reverse=True)
    return [st.order_result(o) for o in mine]


def complaint(st, rq):
    content = require(text(rq.body, "content"), "内容不能为空")
    st.s["complaints"].append({"user_id": rq.user["id"], "content": content, "created_at": now_text()})
    st.save()
    return st.content.get("complaint_reply", "提交成功")


def send_del(st, rq):
    mobile = check_mobile(text(rq.body, "mobile"))
    st.send_code("cancel", mobile)
    return "验证码已发送"


def del_user(st, rq):
    user = rq.user
    mobile = check_mobile(text(rq.body, "mobile"))
    if mobile != user["mobile"]:
        raise ApiError(403, "手机号与当前账号不一致")
    st.check_code("cancel", mobile, text(rq.body, "code"))
    uid = user["id"]
    s = st.s
    del s["users"][uid]
    s["tokens"] = {t: u for t, u in s["tokens"].items() if u != uid}
    s["licenses"] = {k: v for k, v in s["licenses"].items() if v["user_id"] != uid}
    s["orders"] = {k: v for k, v in s["orders"].items() if v["user_id"] != uid}
    s["records"] = [r for r in s["records"] if r["user_id"] != uid]
    s["complaints"] = [c for c in s["complaints"] if c["user_id"] != uid]
    s["codes"] = {k: v for k, v in s["codes"].items() if not k.endswith(":" + mobile)}
    st.save()
    return "账号已注销"


def upload(st, rq):
    data, filename = rq.upload
    if not data:
        raise ApiError(400, "请选择图片")
    ext = os.path.splitext(filename or "")[1].lstrip(".").lower()
    if ext not in IMAGE_EXTS:
        ext = "jpg" if data[:3] == b"\xff\xd8\xff" else "png" if data[:8] == b"\x89PNG\r\n\x1a\n" else "bin"
    name = secrets.token_hex(16) + "." + ext
    with open(os.path.join(st.uploads, name), "wb") as f:
        f.write(data)
    return "https://%s/uploads/%s" % (rq.host, name)


# path -> (endpoint, needs the token header)
ROUTES = {
    "/api/v1/app/login": (login, False),
    "/api/v1/app/smsPhone": (sms_login, False),
    "/api/v1/app/userData": (user_data, True),
    "/api/v1/noticeTitle": (notice_title, False),
    "/api/v1/notice": (notice, False),
    "/api/v1/problemList": (problem_list, False),
    "/api/v1/problemData": (problem_data, False),
    "/api/v1/licenseType": (license_type, False),
    "/api/v1/systemConfig": (system_config, False),
    "/api/v1/systemAmount": (system_amount, False),
    "/api/v1/annual": (annual, False),
    "/api/v1/sendDel": (send_del, False),
    "/api/v1/periodic": (periodic_code, False),
    "/api/v1/upload": (upload, False),
    "/api/v1/app/meal": (meal, True),
    "/api/v1/app/userMeal": (user_meal, True),
    "/api/v1/app/licenseList": (license_list, True),
    "/api/v1/app/licenseData": (license_data, True),
    "/api/v1/app/license": (license_add, True),
    "/api/v1/app/editLicense": (license_edit, True),
    "/api/v1/app/delLicense": (license_delete, True),
    "/api/v1/app/licenseScore": (license_score, True),
    "/api/v1/app/linceseRecord": (license_record, True),
    "/api/v1/app/change": (change, True),
    "/api/v1/app/periodic": (periodic, True),
    "/api/v1/app/fineBehalf": (fine_behalf, True),
    "/api/v1/app/aliPayApp": (pay_change, True),
    "/api/v1/app/userApp": (pay_meal, True),
    "/api/v1/app/periodicPay": (pay_periodic, True),
    "/api/v1/app/fineBehalfPay": (pay_fine, True),
    "/api/v1/app/order": (orders, True),
    "/api/v1/app/complaint": (complaint, True),
    "/api/v1/app/delUser": (del_user, True),
}


class Request:
    def __init__(self, body, token, host, upload=None):
        self.body = body
        self.token = token
        self.host = host
        self.upload = upload
        self.user = None


def parse_multipart(data, content_type):
    """Returns (bytes, filename) of the part named "source"."""
    m = email.message.Message()
    m["content-type"] = content_type
    delim = b"--" + m.get_param("boundary").encode("latin-1")
    # upLoadImg sends that part alone: delimiter, CRLF, headers, blank line, bytes, CRLF.
    head, _, payload = data.split(delim)[1][2:].partition(b"\r\n\r\n")
    h = email.message.Message()
    for line in head.decode("utf-8", "replace").split("\r\n"):
        key, colon, value = line.partition(":")
        if colon:
            h[key.strip()] = value.strip()
    return payload[:-2], h.get_filename() or ""


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "DriveBackendStandIn/1.0"
    timeout = 120

    def log_message(self, fmt, *args):
        if self.server.verbose:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    def read_body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send(self, status, payload, content_type="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def answer(self, code, msg, data=None, status=200):
        body = json.dumps({"code": code, "msg": msg, "data": data}, ensure_ascii=False)
        self.send(status, body.encode("utf-8"))

    def do_POST(self):
        path = urllib.parse.urlsplit(self.path).path
        route = ROUTES.get(path)
        if route is None:
            self.close_connection = True
            self.answer(404, "接口不存在", status=404)
            return
        endpoint, needs_token = route
        store = self.server.store
        try:
            raw = self.read_body()
            if endpoint is upload:
                rq = Request({}, "", self.headers["Host"],
                             parse_multipart(raw, self.headers["Content-Type"]))
            else:
                # licenseType and userData send no body.
                body = json.loads(raw.decode("utf-8")) if raw else {}
                rq = Request(body, self.headers.get("token", ""), self.headers["Host"])
            with store.lock:
                if needs_token:
                    rq.user = store.user_by_token(rq.token)
                data = endpoint(store, rq)
        except ApiError as e:
            self.answer(e.code, e.msg)
            return
        except Exception as e:  # a fault of this server: report it instead of dropping the call
            sys.stderr.write("error in %s: %r\n" % (path, e))
            self.answer(500, "服务器错误")
            return
        self.answer(0, "成功", data)

    def do_GET(self):
        # Glide fetches the addresses that upload returned: /uploads/<name>.
        name = os.path.basename(urllib.parse.urlsplit(self.path).path)
        file = os.path.join(self.server.store.uploads, name)
        if not os.path.isfile(file):
            self.answer(404, "文件不存在", status=404)
            return
        with open(file, "rb") as f:
            payload = f.read()
        self.send(200, payload, mimetypes.guess_type(file)[0] or "application/octet-stream")


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64

    def get_request(self):
        sock, addr = super().get_request()
        # The TLS handshake runs in the request's own thread, not in the accepting one.
        return self.tls.wrap_socket(sock, server_side=True, do_handshake_on_connect=False), addr

    def handle_error(self, request, client_address):
        if self.verbose:
            super().handle_error(request, client_address)


def main():
    parser = argparse.ArgumentParser(description="Stand-in backend of the app (HTTPS on 127.0.0.1).")
    parser.add_argument("--port", type=int, default=int(os.environ.get("DRIVE_BACKEND_PORT", 8443)),
                        help="port to listen on; 0 picks a free one (default 8443)")
    parser.add_argument("--data", default=os.environ.get("DRIVE_BACKEND_DATA", os.path.join(HERE, "var")),
                        help="directory for state.json, uploads/ and sms_outbox.txt")
    parser.add_argument("--verbose", action="store_true", help="log requests and errors to stderr")
    args = parser.parse_args()

    with open(os.path.join(HERE, "content.json"), encoding="utf-8") as f:
        content = json.load(f)
    os.makedirs(args.data, exist_ok=True)

    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))

    server = Server(("127.0.0.1", args.port), Handler)
    server.tls = tls
    server.verbose = args.verbose
    server.store = Store(os.path.abspath(args.data), content)
    print("backend listening on https://localhost:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
