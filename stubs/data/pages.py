# Writes the stand-ins' page images (pages/<remote_id>-<page>.png, tiny plain PNGs) from catalogue.json.
import json, struct, zlib

def png(w, h, rows):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + bytes(r) for r in rows)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

colours = {100: (70, 140, 60), 200: (200, 110, 40), 300: (170, 60, 70), 400: (60, 90, 170)}
for mag in json.load(open("catalogue.json"))["magazines"]:
    base = colours[mag["id"]]
    dark = tuple(c // 2 for c in base)
    for issue in mag["issues"]:
        for page in range(issue.get("pages", len(issue["text"]))):
            band = 16 + page * 12
            rows = [(dark if y < 10 or band <= y < band + 6 else base) * 48 for y in range(64)]
            open("pages/%d-%d.png" % (issue["remote_id"], page), "wb").write(png(48, 64, rows))
