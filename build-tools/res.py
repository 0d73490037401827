#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt2, as the Android Gradle plugin would.

Run by pom.xml (phase generate-sources) from the project's root. Reads the AARs that
dependency:copy-dependencies put in target/aars, writes target/resources.ap_ (read by
Robolectric), com.syvaria.trading.R and one small R class per library package under
target/generated-sources/r.
"""
import glob, os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OUT_JAVA = f"{T}/generated-sources/r"
MIN_SDK, TARGET_SDK = "24", "34"


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit(f"{' '.join(cmd[:3])} failed:\n{r.stdout}\n{r.stderr}")
    return r.stdout


def unpack_aars():
    libs = []
    for aar in sorted(glob.glob(f"{T}/aars/*.aar")):
        name = os.path.basename(aar)[:-4]
        d = f"{T}/aar-unpacked/{name}"
        if not os.path.isdir(d):
            zipfile.ZipFile(aar).extractall(d)
        manifest = open(f"{d}/AndroidManifest.xml", encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        libs.append((name, d, pkg))
    return libs


def inline_macros(res_dir):
    """aapt2 of Android 10 doesn't know <macro>: put each macro's value where it is used."""
    macros, files = {}, glob.glob(f"{res_dir}/**/*.xml", recursive=True)
    for f in files:
        s = open(f, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
            macros[m.group(1)] = m.group(2).strip()
    if not macros:
        return
    for f in files:
        s = open(f, encoding="utf-8").read()
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
        t = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], t)
        if t != s:
            open(f, "w", encoding="utf-8").write(t)


def framework_extension(android_all):
    """A package-android APK holding the public framework resources newer than framework-res.apk."""
    apk = f"{T}/res-ext/android-ext.apk"
    if os.path.exists(apk):
        return apk
    have = set(re.findall(r"resource 0x01[0-9a-f]{6} (\w+/[\w.]+)", run("aapt2", "dump", "resources", FRAMEWORK)))
    values, public = [], []
    for typ in ("attr", "color", "dimen", "string", "style", "drawable", "id", "integer", "bool", "array", "layout", "anim"):
        out = subprocess.run(["javap", "-classpath", android_all, "-constants", f"android.R${typ}"],
                             capture_output=True, text=True).stdout
        for name, val in re.findall(r"public static final int (\w+) = (-?\d+);", out):
            rname = name if typ != "style" else name.replace("_", ".")
            if f"{typ}/{rname}" in have or typ not in ("attr", "color", "dimen", "string", "style", "id", "integer", "bool"):
                continue
            body = {"attr": f'<attr name="{rname}" format="reference|color|dimension|float|integer|boolean|string|enum|flags|fraction"/>',
                    "color": f'<color name="{rname}">#ff000000</color>', "dimen": f'<dimen name="{rname}">0dp</dimen>',
                    "string": f'<string name="{rname}">{rname}</string>', "style": f'<style name="{rname}" parent=""/>',
                    "id": f'<item type="id" name="{rname}"/>', "integer": f'<integer name="{rname}">0</integer>',
                    "bool": f'<bool name="{rname}">false</bool>'}[typ]
            values.append(body)
            public.append(f'<public type="{typ}" name="{rname}" id="0x{int(val) & 0xffffffff:08x}"/>')
    os.makedirs(f"{T}/res-ext/res/values", exist_ok=True)
    with open(f"{T}/res-ext/res/values/values.xml", "w") as f:
        f.write("<resources>\n" + "\n".join(values) + "\n</resources>\n")
    with open(f"{T}/res-ext/res/values/public.xml", "w") as f:
        f.write("<resources>\n" + "\n".join(public) + "\n</resources>\n")
    with open(f"{T}/res-ext/AndroidManifest.xml", "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run("aapt2", "compile", "--dir", f"{T}/res-ext/res", "-o", f"{T}/res-ext/res.zip")
    run("aapt2", "link", "-x", "-o", apk, "--manifest", f"{T}/res-ext/AndroidManifest.xml", "-I", FRAMEWORK,
        f"{T}/res-ext/res.zip")
    return apk


A = "{http://schemas.android.com/apk/res/android}"


def merge_manifests(libs):
    """Adds the libraries' components and permissions to the app's manifest, as the manifest merger would."""
    ET.register_namespace("android", A[1:-1])
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    tree = ET.parse("src/main/AndroidManifest.xml")
    root = tree.getroot()
    pkg = root.get("package")
    app = root.find("application")
    have = {(e.tag, e.get(A + "name")): e for e in list(app) + list(root)}
    for name, d, _ in libs:
        text = open(f"{d}/AndroidManifest.xml", encoding="utf-8").read().replace("${applicationId}", pkg)
        lib = ET.fromstring(text)
        for e in lib.findall("uses-permission"):
            if ("uses-permission", e.get(A + "name")) not in have:
                root.insert(0, e)
                have[("uses-permission", e.get(A + "name"))] = e
        lapp = lib.find("application")
        for e in (list(lapp) if lapp is not None else []):
            key = (e.tag, e.get(A + "name"))
            for attr in [a for a in e.attrib if a.startswith("{http://schemas.android.com/tools}")]:
                del e.attrib[attr]
            if key in have:
                known = {c.get(A + "name") for c in have[key]}
                have[key].extend(c for c in e if c.get(A + "name") not in known)
            else:
                app.append(e)
                have[key] = e
    os.makedirs(T, exist_ok=True)
    tree.write(f"{T}/AndroidManifest.xml", encoding="utf-8", xml_declaration=True)
    return f"{T}/AndroidManifest.xml"


def library_r(libs, symbols):
    """One R class per library package with just the symbols of that library's R.txt."""
    done = set()
    for name, d, pkg in libs:
        if pkg in done or not os.path.exists(f"{d}/R.txt") or pkg == "com.syvaria.trading":
            continue
        done.add(pkg)
        types = {}
        for line in open(f"{d}/R.txt", encoding="utf-8"):
            parts = line.split(None, 3)
            if len(parts) < 3:
                continue
            kind, typ, sym = parts[0], parts[1], parts[2]
            if (typ, sym) in symbols:
                types.setdefault(typ, []).append(f"    public static {kind} {sym} = {symbols[(typ, sym)]};")
        path = f"{OUT_JAVA}/{pkg.replace('.', '/')}/R.java"
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write(f"package {pkg};\n\npublic final class R {{\n")
            for typ, lines in sorted(types.items()):
                f.write(f"  public static final class {typ} {{\n" + "\n".join(lines) + "\n  }\n")
            f.write("}\n")


def main():
    android_all = sys.argv[1]
    libs = unpack_aars()
    flats = []
    os.makedirs(f"{T}/res-compiled", exist_ok=True)
    for name, d, pkg in libs:
        if glob.glob(f"{d}/res/*/*"):
            z = f"{T}/res-compiled/{name}.zip"
            if not os.path.exists(z):
                inline_macros(f"{d}/res")
                run("aapt2", "compile", "--dir", f"{d}/res", "-o", z)
            flats.append(z)
    app_zip = f"{T}/res-compiled/app.zip"
    if os.path.exists(app_zip):
        os.remove(app_zip)
    run("aapt2", "compile", "--dir", "src/main/res", "-o", app_zip)
    ext = framework_extension(android_all)
    os.makedirs(OUT_JAVA, exist_ok=True)
    cmd = ["aapt2", "link", "-o", f"{T}/resources.ap_", "--manifest", merge_manifests(libs),
           "-I", FRAMEWORK, "-I", ext, "--auto-add-overlay", "--min-sdk-version", MIN_SDK,
           "--target-sdk-version", TARGET_SDK, "--java", OUT_JAVA, "--output-text-symbols", f"{T}/R.txt", "-A", "src/main/assets"]
    for z in flats + [app_zip]:
        cmd += ["-R", z]
    if not os.path.isdir("src/main/assets"):
        cmd.remove("-A"); cmd.remove("src/main/assets")
    run(*cmd)
    symbols = {}
    for line in open(f"{T}/R.txt", encoding="utf-8"):
        parts = line.rstrip("\n").split(None, 3)
        symbols[(parts[1], parts[2])] = parts[3]
    library_r(libs, symbols)


if __name__ == "__main__":
    main()
