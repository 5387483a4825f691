#!/usr/bin/env python3
"""Stand-in for the school server the app talks to (URLInterface), for runs and tests on this machine.

It answers the version service (sem1/Swachata.aspx), the atgs/datatransfers/*.php scripts and the
reports page, from the schools, users and facilities of school_data.json, which it keeps in memory
and changes as the app posts: uploads are stored, added facilities join their school's list.

Grading a toilet photo needs a model that no package serves, so this stand-in grades plainly from
the request: "No Commode Detected" when PHOTO_DATA is missing or is not a PNG/JPEG image, else the
TOILET_CONDITION the app reported (Poor, Average, Good).

    python3 stubs/school_server.py [--port 8080] [--data stubs/school_data.json]
"""
import argparse
import base64
import binascii
import datetime
import html
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

NO_COMMODE = "No Commode Detected"


class SchoolServer:
    def __init__(self, data, base_url):
        self.data = data
        self.base_url = base_url
        self.tokens = []
        self.lock = threading.Lock()

    def reports_url(self, school_id):
        return self.base_url + "reports?school_id=" + school_id

    def version(self, form):
        return {"version": self.data["version"], "url": self.base_url}

    def verify_login(self, form):
        user = self.data["users"].get(form.get("school_id", ""))
        if user is None or user["password"] != form.get("password"):
            return {"loginDetails": []}
        school_id = user["school_id"]
        school = self.data["schools"][school_id]
        return {"loginDetails": [{
            "user_id": form["school_id"], "key": user["key"], "server": self.reports_url(school_id),
            "school_status": school["school_status"], "school_id": school_id, "school_name": school["school_name"],
            "district": school["district"], "dist_name": school["dist_name"], "mandal": school["mandal"],
            "mand_name": school["mand_name"], "designation": user["designation"], "SCHOOL_PHOTO": school["photo"],
            "SCHOOL_PHONE_NUMBER": school["phone"], "EMAILID": school["email"],
            "PRINCIPAL_NAME": school["principal_name"], "PRINCIPAL_NUMBER": school["principal_number"]}]}

    def get_details(self, form):
        school = self.data["schools"].get(form.get("school_id", ""))
        if "facilities_grade_list" in form:
            key, rows = "facilities_grade_list", school["grades"] if school else []
        else:
            rows = [dict(f, school_id=form["school_id"]) for f in school["facilities"]] if school else []
            key = "facilities_list"
        return {"success": "1" if rows else "0", key: rows}

    def each_row(self, rows_json, id_key, store):
        """Stores each posted row of a known school with store(school, row); refuses the others."""
        replies = []
        for row in json.loads(rows_json):
            school = self.data["schools"].get(row.get("SCHOOL_CODE"))
            if school is None:
                replies.append({"id": row.get(id_key, ""), "status": "no", "facility_grade": ""})
            else:
                replies.append(store(school, row))
        return {"returnObj": replies}

    def store_school_details(self, form):
        def store(school, row):
            school.update(photo="".join(row.get("PHOTO_DATA", "").split()), phone=row.get("SCHOOL_PHONE_NUMBER", ""),
                          email=row.get("EMAILID", ""), principal_name=row.get("PRINCIPAL_NAME", ""),
                          principal_number=row.get("PRINCIPAL_NUMBER", ""), school_status="Pending")
            return {"id": row["SCHOOL_CODE"], "status": "yes"}
        return self.each_row(form["school_photoJson"], "SCHOOL_CODE", store)

    def store_facility_details(self, form):
        def store(school, row):
            facility_id = "F%d" % (100 + sum(len(s["facilities"]) for s in self.data["schools"].values()) + 1)
            school["facilities"].append({
                "facility_id": facility_id, "facility_name": row.get("FACILITY_NAME"),
                "facility_category": row.get("FACILITY_CATEGORY"), "facility_status": row.get("FACILITY_STATUS"),
                "latitude": row.get("LATITUDE"), "longitude": row.get("LONGITUDE")})
            return {"id": row.get("RECORD_ID", facility_id), "status": "yes"}
        return self.each_row(form["facility_detailsJson"], "RECORD_ID", store)

    @staticmethod
    def grade(row):
        try:
            photo = base64.b64decode("".join(row.get("PHOTO_DATA", "").split()), validate=True)
        except binascii.Error:
            photo = b""
        if not (photo.startswith(b"\x89PNG\r\n\x1a\n") or photo.startswith(b"\xff\xd8\xff")):
            return NO_COMMODE
        return row.get("TOILET_CONDITION")

    def store_facility_images(self, form, online):
        def store(school, row):
            grade = self.grade(row)
            now = datetime.datetime.now()
            school["grades"].append({
                "facility_name": row.get("FACILITY_NAME"), "toilet_condition": row.get("TOILET_CONDITION"), "grade": grade,
                "created_on": row.get("CREATED_ON") or now.strftime("%Y-%m-%d"),
                "created_time": row.get("CREATED_TIME") or now.strftime("%H:%M:%S")})
            reply = {"id": row.get("RECORD_ID", ""), "status": "yes", "facility_grade": grade}
            if online:
                reply.update(FACILITY_NAME=row.get("FACILITY_NAME"), TOILET_CONDITION=row.get("TOILET_CONDITION"))
            return reply
        return self.each_row(form["facility_imagesJson"], "RECORD_ID", store)

    def token(self, form):
        self.tokens.append((form.get("token"), form.get("imei")))
        return {"success": "1"}

    def reports(self, school_id):
        school = self.data["schools"].get(school_id)
        rows = "".join("<tr><td>%s</td><td>%s</td><td>%s</td><td>%s %s</td></tr>" % tuple(
            html.escape(str(g[k])) for k in ("facility_name", "toilet_condition", "grade", "created_on", "created_time"))
            for g in (school["grades"] if school else []))
        title = html.escape(school["school_name"]) if school else "Unknown school"
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h1>%s</h1>"
                "<table border=\"1\"><tr><th>Facility</th><th>Condition</th><th>Grade</th><th>Uploaded</th></tr>%s</table>"
                "</body></html>" % (title, title, rows))

    def post(self, script, form):
        handlers = {
            "Swachata.aspx": self.version,
            "verifyLogin.php": self.verify_login,
            "getDetails.php": self.get_details,
            "Store_School_details.php": self.store_school_details,
            "Store_Facility_details.php": self.store_facility_details,
            "Store_Facility_Images_Test.php": lambda f: self.store_facility_images(f, False),
            "Store_Facility_Images_Online_Test.php": lambda f: self.store_facility_images(f, True),
            "token.php": self.token,
        }
        handler = handlers.get(script)
        if handler is None:
            return None
        with self.lock:
            return handler(form)


def make_handler(school_server):
    class Handler(BaseHTTPRequestHandler):
        def send(self, status, body, content_type):
            data = body.encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", content_type)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_POST(self):
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length).decode("utf-8")
            form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
            script = urlparse(self.path).path.rsplit("/", 1)[-1]
            reply = school_server.post(script, form)
            if reply is None:
                self.send(404, "{}", "application/json")
            else:
                self.send(200, json.dumps(reply), "application/json")

        def do_GET(self):
            url = urlparse(self.path)
            if url.path != "/reports":
                self.send(404, "not found", "text/plain")
                return
            with school_server.lock:
                page = school_server.reports(parse_qs(url.query).get("school_id", [""])[0])
            self.send(200, page, "text/html; charset=utf-8")

        def log_message(self, fmt, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    parser.add_argument("--port", type=int, default=int(os.environ.get("SWACHATA_PORT", "8080")),
                        help="port on 127.0.0.1 (0 picks a free one); default $SWACHATA_PORT or 8080")
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "school_data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        data = json.load(f)
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), None)
    school_server = SchoolServer(data, "http://127.0.0.1:%d/" % httpd.server_address[1])
    httpd.RequestHandlerClass = make_handler(school_server)
    print("listening on " + school_server.base_url, flush=True)
    httpd.serve_forever()


if __name__ == "__main__":
    main()
