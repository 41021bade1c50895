#!/usr/bin/env python3
"""Stand-in for the app's server (posts, counters and pack files), Python 3's standard library only.

    python3 stubs/server.py [port]        (8080 by default)

GET /posts                {"posts": [...], "favorites": [...], "tags": {...}} from stubs/data.json,
                          with the counts held now; file links are made absolute against this server
GET /meta?type=T&id=ID    adds one to the post's downloadNum (T=1) or likeNum (T=2);
                          404 for an unknown id, 400 for another type
GET /files/NAME           stubs/files/NAME with its Content-Length
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
COUNTS = {"1": "downloadNum", "2": "likeNum"}
LINKS = ("thumbLink", "downloadBehavior", "resource")


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/posts":
            base = "http://%s/" % self.headers.get("Host", "localhost")
            answer = json.loads(json.dumps(DATA))
            for post in answer["posts"] + answer["favorites"]:
                for key in LINKS:
                    if key in post:
                        post[key] = base + post[key]
            self.send(200, json.dumps(answer).encode("utf-8"))
        elif url.path == "/meta":
            query = parse_qs(url.query)
            field = COUNTS.get(query.get("type", [""])[0])
            if field is None:
                return self.send(400, b"{}")
            post_id = query.get("id", [""])[0]
            found = [p for p in DATA["posts"] + DATA["favorites"] if p.get("id") == post_id]
            if not found:
                return self.send(404, b"{}")
            for post in found:
                post[field] = str(int(post[field]) + 1)
            self.send(200, json.dumps({field: found[0][field]}).encode("utf-8"))
        elif url.path.startswith("/files/"):
            path = os.path.join(HERE, "files", os.path.basename(url.path))
            if not os.path.isfile(path):
                return self.send(404, b"{}")
            with open(path, "rb") as f:
                self.send(200, f.read(), "application/octet-stream")
        else:
            self.send(404, b"{}")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("serving on http://localhost:%d/" % port, flush=True)
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
