#!/usr/bin/env python3
"""Writes the placeholder art: one small solid-shape PNG for each R.drawable / R.mipmap name given.

Usage: scripts/placeholders.py drawable|mipmap NAME...   (run from the project root)
Each name gets its own colour from its hash; a name ending in "_on" is drawn as a filled circle in a
bright colour, its "_off" partner (the name without "_on") as a grey ring, so tab states differ.
"""
import hashlib, struct, sys, zlib, os

SIZE = 48

def colour(name):
    h = hashlib.md5(name.encode()).digest()
    return (40 + h[0] % 180, 40 + h[1] % 180, 40 + h[2] % 180)

def pixels(name, kind):
    c = colour(name)
    r = SIZE / 2
    rows = []
    for y in range(SIZE):
        row = bytearray([0])
        for x in range(SIZE):
            d = ((x + .5 - r) ** 2 + (y + .5 - r) ** 2) ** .5
            if kind == "drawable" and not name.endswith("_on"):
                inside = True                       # a solid rectangle
            elif name.endswith("_on"):
                inside = d < r - 2                  # a filled circle
            else:
                inside = d < r - 2 if kind == "mipmap" and not tab(name) else r - 9 < d < r - 2
            row += bytes(c + (255,)) if inside else bytes((0, 0, 0, 0))
        rows.append(bytes(row))
    return b"".join(rows)

def tab(name):
    return os.path.exists(os.path.join("src/main/res/mipmap", name + "_on.png")) or name + "_on" in sys.argv

def png(data):
    def chunk(t, b):
        return struct.pack(">I", len(b)) + t + b + struct.pack(">I", zlib.crc32(t + b) & 0xffffffff)
    ihdr = struct.pack(">IIBBBBB", SIZE, SIZE, 8, 6, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr) + chunk(b"IDAT", zlib.compress(data)) + chunk(b"IEND", b"")

kind = sys.argv[1]
os.makedirs("src/main/res/" + kind, exist_ok=True)
for name in sys.argv[2:]:
    with open("src/main/res/%s/%s.png" % (kind, name), "wb") as f:
        f.write(png(pixels(name, kind)))
