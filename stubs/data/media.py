# Writes the stand-ins' picker media (files/birdsong.mp3, files/pruning.mp4): a second of silence and a second of one black frame.
import struct

# MP3: 28 silent MPEG-1 Layer III frames, 32 kbit/s, 32 kHz, mono (144 bytes and 36 ms each).
open("files/birdsong.mp3", "wb").write((b"\xff\xfb\x18\xc0" + bytes(140)) * 28)

class Bits:
    def __init__(self):
        self.bits = ""
    def u(self, n, v):
        self.bits += format(v, "0%db" % n) if n else ""
    def ue(self, v):
        code = format(v + 1, "b")
        self.bits += "0" * (len(code) - 1) + code
    def rbsp(self, stop=True):
        if stop:
            self.bits += "1"
        self.bits += "0" * (-len(self.bits) % 8)
        return bytes(int(self.bits[i:i + 8], 2) for i in range(0, len(self.bits), 8))

def nal(header, rbsp):
    out, zeros = bytearray([header]), 0
    for b in rbsp:
        if zeros >= 2 and b <= 3:
            out.append(3)
            zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return bytes(out)

# H.264 baseline, 16x16: SPS, PPS and one IDR slice whose macroblock is I_PCM black (Y 16, U and V 128).
s = Bits()
s.u(8, 66); s.u(8, 0xC0); s.u(8, 10); s.ue(0); s.ue(0); s.ue(2); s.ue(1); s.u(1, 0)
s.ue(0); s.ue(0); s.u(1, 1); s.u(1, 1); s.u(1, 0); s.u(1, 0)
sps = nal(0x67, s.rbsp())
p = Bits()
p.ue(0); p.ue(0); p.u(1, 0); p.u(1, 0); p.ue(0); p.ue(0); p.ue(0); p.u(1, 0); p.u(2, 0)
p.ue(0); p.ue(0); p.ue(0); p.u(1, 0); p.u(1, 0); p.u(1, 0)
pps = nal(0x68, p.rbsp())
h = Bits()
h.ue(0); h.ue(7); h.ue(0); h.u(4, 0); h.ue(0); h.u(1, 0); h.u(1, 0); h.ue(0)  # slice_qp_delta se(0)
h.ue(25)  # mb_type I_PCM, then byte-aligned samples
idr = nal(0x65, h.rbsp(False) + bytes([16] * 256 + [128] * 128) + b"\x80")
sample = struct.pack(">I", len(idr)) + idr

def box(kind, *parts):
    data = b"".join(parts)
    return struct.pack(">I", 8 + len(data)) + kind + data

def full(kind, version_flags, *parts):
    return box(kind, struct.pack(">I", version_flags), *parts)

matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
avcc = box(b"avcC", bytes([1, 66, 0xC0, 10, 0xFF, 0xE1]), struct.pack(">H", len(sps)), sps,
           b"\x01", struct.pack(">H", len(pps)), pps)
avc1 = box(b"avc1", bytes(6), struct.pack(">HHH3IHHIIIH", 1, 0, 0, 0, 0, 0, 16, 16, 0x480000, 0x480000, 0, 1),
           bytes(32), struct.pack(">Hh", 0x18, -1), avcc)
ftyp = box(b"ftyp", b"isom", struct.pack(">I", 0x200), b"isomiso2avc1mp41")

def moov(offset):
    stbl = box(b"stbl", full(b"stsd", 0, struct.pack(">I", 1), avc1),
               full(b"stts", 0, struct.pack(">3I", 1, 1, 1000)),
               full(b"stsc", 0, struct.pack(">4I", 1, 1, 1, 1)),
               full(b"stsz", 0, struct.pack(">3I", 0, 1, len(sample))),
               full(b"stco", 0, struct.pack(">2I", 1, offset)))
    minf = box(b"minf", full(b"vmhd", 1, bytes(8)),
               box(b"dinf", full(b"dref", 0, struct.pack(">I", 1), full(b"url ", 1))), stbl)
    mdia = box(b"mdia", full(b"mdhd", 0, struct.pack(">5I", 0, 0, 1000, 1000, 0x55C40000)),
               full(b"hdlr", 0, struct.pack(">I", 0), b"vide", bytes(12), b"VideoHandler\0"), minf)
    tkhd = full(b"tkhd", 3, struct.pack(">5I", 0, 0, 1, 0, 1000), bytes(8), struct.pack(">HHHH", 0, 0, 0, 0),
                matrix, struct.pack(">2I", 16 << 16, 16 << 16))
    mvhd = full(b"mvhd", 0, struct.pack(">4IIH", 0, 0, 1000, 1000, 0x10000, 0x100), bytes(10), matrix,
                bytes(24), struct.pack(">I", 2))
    return box(b"moov", mvhd, box(b"trak", tkhd, mdia))

offset = len(ftyp) + len(moov(0)) + 8
open("files/pruning.mp4", "wb").write(ftyp + moov(offset) + box(b"mdat", sample))
