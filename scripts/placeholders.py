#!/usr/bin/env python3
"""Writes the placeholder art: one small solid-shape PNG for each R.drawable / R.mipmap name given.

Usage: scripts/placeholders.py drawable|mipmap NAME...   (run from the project root)
Each name gets its own colour from its hash (drawables, which the code also sets behind text, in
light colours so dark text stays readable); a tab icon's selected state is a filled circle, its rest
state a ring, so tab states differ. The selected icon is the name ending in "_on", but for the work
tab, whose names Activity_Main_new uses the other way round (rest "jing_work_on", selected
"jing_work").
"""
import hashlib, struct, sys, zlib, os

SIZE = 48

SWAPPED = {"jing_work": "jing_work_on", "jing_work_on": "jing_work"}

def colour(name, kind):
    h = hashlib.md5(name.encode()).digest()
    base, span = (150, 100) if kind == "drawable" else (40, 180)
    return (base + h[0] % span, base + h[1] % span, base + h[2] % span)

def pixels(name, kind):
    c = colour(name, kind)
    selected = SWAPPED.get(name, name).endswith("_on")
    r = SIZE / 2
    rows = []
    for y in range(SIZE):
        row = bytearray([0])
        for x in range(SIZE):
            d = ((x + .5 - r) ** 2 + (y + .5 - r) ** 2) ** .5
            if kind == "drawable":
                inside = True                       # a solid rectangle
            elif selected:
                inside = d < r - 2                  # a filled circle
            else:
                inside = d < r - 2 if kind == "mipmap" and not tab(name) else r - 9 < d < r - 2
            row += bytes(c + (255,)) if inside else bytes((0, 0, 0, 0))
        rows.append(bytes(row))
    return b"".join(rows)

def tab(name):
    name = SWAPPED.get(name, name)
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
