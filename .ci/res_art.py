#!/usr/bin/env python3
# Writes the placeholder drawables of src/main/res/drawable: one solid shape on a transparent
# 16x16 canvas per name, as PNG, or as GIF where the code names a .gif. Run from the repo root.
import colorsys, struct, zlib

S = 16
OUT = 'src/main/res/drawable/'

def shape(kind):
    c = (S - 1) / 2
    def inside(x, y):
        if kind == 'square': return 2 <= x < S - 2 and 2 <= y < S - 2
        if kind == 'diamond': return abs(x - c) + abs(y - c) <= c
        return (x - c) ** 2 + (y - c) ** 2 <= (c + .3) ** 2
    return [[inside(x, y) for x in range(S)] for y in range(S)]

def png(path, rgb, mask):
    raw = b''.join(b'\0' + b''.join(bytes(rgb) + (b'\xff' if m else b'\0') for m in row) for row in mask)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', S, S, 8, 6, 0, 0, 0))
                           + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def lzw(pixels, min_size=2):
    clear, size, table = 1 << min_size, min_size + 1, {(i,): i for i in range(1 << min_size)}
    nxt, acc, nbits, out, w = clear + 2, 0, 0, bytearray(), ()
    def emit(code):
        nonlocal acc, nbits
        acc |= code << nbits
        nbits += size
        while nbits >= 8:
            out.append(acc & 255)
            acc >>= 8
            nbits -= 8
    emit(clear)
    for p in pixels:
        if w + (p,) in table:
            w += (p,)
            continue
        emit(table[w])
        table[w + (p,)] = nxt
        nxt += 1
        if nxt > 1 << size: size += 1
        w = (p,)
    emit(table[w])
    emit(clear + 1)
    if nbits: out.append(acc & 255)
    return bytes(out)

def gif(path, rgb, mask):
    data = lzw([1 if m else 0 for row in mask for m in row])
    blocks = b''.join(bytes([len(data[i:i + 255])]) + data[i:i + 255] for i in range(0, len(data), 255))
    open(path, 'wb').write(b'GIF89a' + struct.pack('<HHBBB', S, S, 0x81, 0, 0) + b'\0\0\0' + bytes(rgb) + b'\0' * 6
                           + b'\x21\xf9\x04\x01\0\0\0\0' + b'\x2c' + struct.pack('<HHHHB', 0, 0, S, S, 0)
                           + b'\x02' + blocks + b'\0;')

def hue(i, start=0.0):
    return [round(v * 255) for v in colorsys.hsv_to_rgb((start + i * 0.618034) % 1, .7, .85)]

NAMED = {  # name: colour, chosen so that related icons differ and all show on light and dark backgrounds
    'aop': 'E53935', 'cop': 'B87333', 'gop': 'FFB300', 'op': '1E88E5', 'sop': '9E9E9E', 'wop': '8E24AA',
    'whop': '00897B', 'yop': 'FDD835', 'emoji': 'FBC02D', 'ic_conversation': '43A047', 'silver_logo': 'BDBDBD',
    'ic_platform_android': '3DDC84', 'ic_platform_ios': '757575', 'ic_platform_windows': '0078D4',
    'ic_platform_desktop': '5C6BC0', 'info': '1E88E5', 'keyboard_pro': '6D4C41', 'network_success': '43A047',
    'network_undefined': 'FB8C00', 'offline_black': '212121', 'security_black': '424242', 'security_red': 'C62828',
    'away': 'FB8C00', 'kicked': 'D81B60', 'mic_empty': 'B0BEC5', 'busy': 'E53935', 'cam_blocked': '6D4C41',
    'desperate': '5E35B1', 'blocked': '8D6E63', 'hand_up': 'FFB300', 'happy': 'FDD835', 'ic_anim': '8E24AA',
    'ic_send': '1E88E5', 'ic_smile': 'FBC02D', 'idle': '90A4AE', 'ignored': '616161', 'in_love': 'EC407A',
    'invisible': 'CFD8DC', 'muted': '546E7A', 'phone': '00ACC1', 'speaker': '43A047', 'spoiled': 'AB47BC',
    'brb': '26A69A', 'unhappy': '5C6BC0', 'ut_supervisor': '3949AB', 'ut_queen': 'D81B60', 'ut_king': 'FFB300',
    'ut_owner': 'E53935', 'ut_kingboss': 'FF6F00', 'ut_lord': '8E24AA', 'ut_staff5': '00897B', 'ut_staff8': '1E88E5',
    'ut_ghost': 'B0BEC5', 'ut_master': '6D4C41',
}
DIAMOND = {'exclamation_red': 'E53935', 'exclamation_yellow_gradient_noshadow': 'FBC02D', 'error': 'E53935'}
SQUARE = {'bg_44': 'E3F2FD', 'fireworks1': 'F4511E', 'fireworks2': 'C0CA33', 'fireworks_staff8': '00ACC1'}
GIFS = {'ic_demo_media_placeholder': '1E88E5', 'disconnected': '757575'}
rgb = lambda h: bytes.fromhex(h)
for name, h in NAMED.items(): png(OUT + name + '.png', rgb(h), shape('disc'))
for name, h in DIAMOND.items(): png(OUT + name + '.png', rgb(h), shape('diamond'))
for name, h in SQUARE.items(): png(OUT + name + '.png', rgb(h), shape('square'))
for name, h in GIFS.items(): gif(OUT + name + '.gif', rgb(h), shape('disc'))
for i in range(1, 25): png(OUT + 'f%d.png' % i, hue(i), shape('disc'))
for i in range(1, 23): png(OUT + 'c%d.png' % i, hue(i, .3), shape('square'))
for i in range(80): gif(OUT + 'em%d.gif' % i, hue(i, .15), shape('disc'))
for i in range(330): gif(OUT + 'animation_%d.gif' % i, hue(i, .5), shape('square'))
