#!/usr/bin/env python3
"""Unpacks the AARs and links the app's resources with theirs, using Debian's aapt (API 29 framework).

Usage: aapt.py <target dir>. Unpacks the AARs that Maven copied into <target>/aar-files (their classes
into <target>/classes, those of <target>/test-aar-files into <target>/test-classes), copies their
res/ folders into <target>/aar-res in a form aapt 1 reads (aapt 2 tags rewritten, folders for API
30 and newer left out, framework attributes newer than API 29 renamed), then writes R.java for the
app's package and every other R package the code imports into <target>/generated-sources/r, the
resource APK into <target>/resources.apk, and Robolectric's test_config.properties."""
import os, re, shutil, subprocess, sys, glob, zipfile, io, struct, hashlib

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.transsion.itel.launcher"
# R packages that the code imports besides the app's own (each gets the same R).
EXTRA = ["com.transsion.telrinex.cardtemplate", "com.transsion.kolun.cardtemplate", "com.transsion.theme",
         "xads.core.ui.icon", "flash.kit.app", "core.scene.res", "com.transsion.widgetslib",
         "com.bravotix.zeroscreen", "com.afmobi.tudcsdk", "app.zeroscreen.res", "app.launcher.library.common"]

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars = os.path.join(target, "aars")
out_res = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")


def unpack(files, into, classes):
    shutil.rmtree(into, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(files, "*.aar"))):
        dest = os.path.join(into, os.path.basename(aar)[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
            for name in z.namelist():
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                        for entry in jar.namelist():
                            if not entry.endswith("/") and (not entry.startswith("META-INF/") or entry.endswith(".kotlin_module")):
                                jar.extract(entry, classes)


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)", dump))


def api(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def expand_macros(text, macros):
    for _ in range(3):
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), "@null"), text)
    return text


def rewrite_values(text, known, macros):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([\d.]+%)</dimen>", r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
    text = expand_macros(text, macros)
    text = re.sub(r"<attr\b[^>]*name=\"(android:\w+)\"[^>]*/>", r'<attr name="\1"/>', text)
    # A styleable may name a framework attribute twice (aapt 2 accepts it, aapt 1 does not).
    def dedupe(m):
        seen, lines = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r"<attr name=\"(android:\w+)\"\s*/>", line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            lines.append(line)
        return "\n".join(lines)
    text = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", dedupe, text, flags=re.S)
    # Framework attributes newer than API 29: a styleable keeps its field under an own attribute of
    # the same field name; a style item that sets one is dropped.
    def newer(m):
        return m.group(1) not in known
    text = re.sub(r"<attr name=\"android:(\w+)\"\s*/>",
                  lambda m: f'<attr name="android_{m.group(1)}" format="reference|string|color|dimension|float|integer|boolean|fraction"/>'
                  if newer(m) else m.group(0), text)
    text = re.sub(r"\s*<item name=\"android:(\w+)\">[^<]*</item>", lambda m: "" if newer(m) else m.group(0), text)
    return text


def rewrite_xml(text, known, macros):
    text = expand_macros(text, macros).replace('"@id/', '"@+id/')
    return re.sub(r"\s+android:(\w+)=\"[^\"]*\"", lambda m: "" if m.group(1) not in known else m.group(0), text)


def copy_aar_res(known):
    shutil.rmtree(out_res, ignore_errors=True)
    dirs, packages, macros = [], [], {}
    for values in glob.glob(os.path.join(aars, "*", "res", "values", "*.xml")):
        macros.update(re.findall(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", open(values, encoding="utf-8").read()))
    for aar in sorted(os.listdir(aars)):
        manifest = os.path.join(aars, aar, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest).read())
            if m:
                packages.append(m.group(1))
        res = os.path.join(aars, aar, "res")
        if not os.path.isdir(res):
            continue
        dest = os.path.join(out_res, aar)
        for folder in os.listdir(res):
            if api(folder) >= 30:
                continue
            for f in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, f)
                os.makedirs(os.path.join(dest, folder), exist_ok=True)
                if f.endswith(".xml"):
                    text = open(src, encoding="utf-8").read()
                    text = rewrite_values(text, known, macros) if folder.startswith("values") else rewrite_xml(text, known, macros)
                    open(os.path.join(dest, folder, f), "w", encoding="utf-8").write(text)
                else:
                    shutil.copy(src, os.path.join(dest, folder, f))
        if os.path.isdir(dest):
            dirs.append(dest)
    return dirs, packages


# aapt 1 insists that attr is the first type (id 1), while the ids that the code names give attr
# another type id. The app's res/ is linked from a copy whose public.xml trades the two type ids;
# afterwards the ids in R.java, resources.arsc and the compiled XML files are traded back.
def type_swap(res):
    public = os.path.join(res, "values", "public.xml")
    if not os.path.exists(public):
        return {}
    text = open(public, encoding="utf-8").read()
    m = re.search(r'type="attr"[^>]*id="0x7f([0-9a-f]{2})', text)
    if not m or int(m.group(1), 16) == 1:
        return {}
    attr = int(m.group(1), 16)
    return {attr: 1, 1: attr}


def swap_id(value, swap):
    if value >> 24 == 0x7F and (value >> 16) & 0xFF in swap:
        return (value & 0xFF00FFFF) | (swap[(value >> 16) & 0xFF] << 16)
    return value


def swap_value(buf, at, swap):
    # Res_value: size(u16) res0(u8) dataType(u8) data(u32); references and attributes carry ids.
    if buf[at + 3] in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into("<I", buf, at + 4, swap_id(struct.unpack_from("<I", buf, at + 4)[0], swap))


def swap_arsc(buf, swap):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:
            swap_package(buf, pos, hsize, size, swap)
        pos += size


def swap_package(buf, start, hsize, size, swap):
    type_strings = start + struct.unpack_from("<I", buf, start + 268)[0]
    count = struct.unpack_from("<I", buf, type_strings + 8)[0]
    offsets = type_strings + struct.unpack_from("<H", buf, type_strings + 2)[0]
    names = list(struct.unpack_from("<%dI" % count, buf, offsets))
    ids = {i + 1: names[i] for i in range(count)}
    for a, b in swap.items():
        if a <= count and b <= count:
            names[b - 1] = ids[a]
    struct.pack_into("<%dI" % count, buf, offsets, *names)
    pos = start + hsize
    while pos < start + size:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype in (0x0201, 0x0202):
            buf[pos + 8] = swap.get(buf[pos + 8], buf[pos + 8])
        if ctype == 0x0201:
            entry_count, entries_start = struct.unpack_from("<II", buf, pos + 12)
            for i in range(entry_count):
                off = struct.unpack_from("<I", buf, pos + chsize + 4 * i)[0]
                if off == 0xFFFFFFFF:
                    continue
                entry = pos + entries_start + off
                esize, flags = struct.unpack_from("<HH", buf, entry)
                if flags & 0x0001:
                    parent, n = struct.unpack_from("<II", buf, entry + 8)
                    struct.pack_into("<I", buf, entry + 8, swap_id(parent, swap))
                    item = entry + esize
                    for _ in range(n):
                        struct.pack_into("<I", buf, item, swap_id(struct.unpack_from("<I", buf, item)[0], swap))
                        swap_value(buf, item + 4, swap)
                        item += 12
                else:
                    swap_value(buf, entry + esize, swap)
        pos += csize


def swap_xml(buf, swap):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:
            for at in range(pos + hsize, pos + size, 4):
                struct.pack_into("<I", buf, at, swap_id(struct.unpack_from("<I", buf, at)[0], swap))
        elif ctype == 0x0102:
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                swap_value(buf, ext + attr_start + i * attr_size + 12, swap)
        elif ctype == 0x0104:
            swap_value(buf, pos + hsize + 4, swap)
        pos += size


def swap_back(apk, swap):
    for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        text = open(r, encoding="utf-8").read()
        text = re.sub(r"0x7f([0-9a-f]{2})([0-9a-f]{4})",
                      lambda m: "0x%08x" % swap_id(int(m.group(0), 16), swap), text)
        open(r, "w", encoding="utf-8").write(text)
    with zipfile.ZipFile(apk) as z:
        entries = [(info, z.read(info.filename)) for info in z.infolist()]
    with zipfile.ZipFile(apk + ".tmp", "w") as out:
        for info, data in entries:
            if info.filename == "resources.arsc":
                data = bytearray(data)
                swap_arsc(data, swap)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = bytearray(data)
                swap_xml(data, swap)
            out.writestr(info, bytes(data))
    os.replace(apk + ".tmp", apk)


def main():
    unpack(os.path.join(target, "aar-files"), aars, os.path.join(target, "classes"))
    unpack(os.path.join(target, "test-aar-files"), os.path.join(target, "test-aars"), os.path.join(target, "test-classes"))
    known = framework_attrs()
    dirs, packages = copy_aar_res(known)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.apk")
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    extra = sorted(set(EXTRA + packages) - {PACKAGE})
    app_res = os.path.join(root, "src", "main", "res")
    swap = type_swap(app_res)
    if swap:
        copy = os.path.join(target, "app-res")
        shutil.rmtree(copy, ignore_errors=True)
        shutil.copytree(app_res, copy)
        public = os.path.join(copy, "values", "public.xml")
        text = open(public, encoding="utf-8").read()
        text = re.sub(r'id="(0x7f[0-9a-f]{6})"', lambda m: 'id="0x%08x"' % swap_id(int(m.group(1), 16), swap), text)
        open(public, "w", encoding="utf-8").write(text)
        app_res = copy
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-S", app_res]
    for d in dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", apk, "--extra-packages", ":".join(extra)]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stderr)
        sys.exit(r.returncode)
    if swap:
        swap_back(apk, swap)
    # R's ids are constants that javac copies into the classes that read them: when R changes, the
    # classes compiled before are stale, so the build starts over from the AAR classes alone.
    digest = hashlib.md5()
    for r in sorted(glob.glob(os.path.join(gen, "**", "R.java"), recursive=True)):
        digest.update(open(r, "rb").read())
    stamp = os.path.join(target, "r.md5")
    if not os.path.exists(stamp) or open(stamp).read() != digest.hexdigest():
        shutil.rmtree(os.path.join(target, "classes"), ignore_errors=True)
        unpack(os.path.join(target, "aar-files"), aars, os.path.join(target, "classes"))
        open(stamp, "w").write(digest.hexdigest())
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\nandroid_custom_package={PACKAGE}\n")


main()
