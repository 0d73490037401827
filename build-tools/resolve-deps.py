#!/usr/bin/env python3
"""Resolves the pinned, flat dependency list of pom.xml from Maven Central.

Maven cannot resolve androidx POMs itself (exact ranges, AAR dependencies without a type), so
this reads each library's Gradle .module metadata (android/jvm runtime variant; common modules
redirect to their platform module), or its POM where there is none; the highest version wins and
dependency constraints apply. It prints <dependency> elements for pom.xml.
Usage: resolve-deps.py roots.txt   (lines "group:artifact:version [test]"; "!group:artifact" drops one)
"""
import json, re, sys, urllib.request, xml.etree.ElementTree as ET
from functools import lru_cache

REPO = "https://repo.maven.apache.org/maven2/"


@lru_cache(None)
def fetch(path):
    try:
        with urllib.request.urlopen(REPO + path, timeout=60) as r:
            return r.read()
    except Exception:
        return None


def vkey(v):
    return [(0, int(p), "") if p.isdigit() else (1, 0, p) for p in re.split(r"[.\-]", v)]


def newer(a, b):
    if a is None:
        return b
    if b is None:
        return a
    sa, sb = vkey(a), vkey(b)
    return b if sb > sa else a


def clean(v):
    if not v:
        return None
    v = v.strip()
    m = re.match(r"^[\[(]([^,\])]*)", v)
    if m:
        v = m.group(1) or v.split(",")[-1].strip("])")
    return v or None


def release(g, a):
    data = fetch(f"{g.replace('.', '/')}/{a}/maven-metadata.xml") or b""
    m = re.search(rb"<release>([^<]+)", data)
    return m.group(1).decode() if m else None


def pick_variant(mod):
    best = None
    for var in mod.get("variants", []):
        a = var.get("attributes", {})
        if a.get("org.gradle.category", "library") != "library":
            continue
        usage = a.get("org.gradle.usage", "")
        if "runtime" not in usage:
            continue
        if a.get("org.gradle.docstype"):
            continue
        plat = a.get("org.jetbrains.kotlin.platform.type")
        score = {"androidJvm": 3, "jvm": 2, None: 1}.get(plat, -1)
        if score < 0:
            continue
        if a.get("org.gradle.jvm.environment") == "standard-jvm" and plat != "androidJvm":
            score -= 0.5
        if best is None or score > best[0]:
            best = (score, var)
    return best[1] if best else None


def ns(tag):
    return "{http://maven.apache.org/POM/4.0.0}" + tag


@lru_cache(None)
def pom_info(g, a, v):
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    if data is None:
        return None
    root = ET.fromstring(data)
    props, mgmt = {}, {}
    parent = root.find(ns("parent"))
    if parent is not None:
        pi = pom_info(parent.findtext(ns("groupId")), parent.findtext(ns("artifactId")), parent.findtext(ns("version")))
        if pi:
            props.update(pi["props"]); mgmt.update(pi["mgmt"])
    props["project.version"] = v
    props["project.groupId"] = g
    pe = root.find(ns("properties"))
    if pe is not None:
        for c in pe:
            props[c.tag.split("}")[1]] = (c.text or "").strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s or "")
        return s
    dm = root.find(ns("dependencyManagement"))
    if dm is not None:
        for d in dm.iter(ns("dependency")):
            mgmt[(sub(d.findtext(ns("groupId"))), sub(d.findtext(ns("artifactId"))))] = sub(d.findtext(ns("version")))
    deps = []
    de = root.find(ns("dependencies"))
    if de is not None:
        for d in de.findall(ns("dependency")):
            if (d.findtext(ns("scope")) or "compile") not in ("compile", "runtime"):
                continue
            if (d.findtext(ns("optional")) or "") == "true":
                continue
            dg, da = sub(d.findtext(ns("groupId"))), sub(d.findtext(ns("artifactId")))
            dv = sub(d.findtext(ns("version"))) or mgmt.get((dg, da))
            deps.append((dg, da, clean(dv), sub(d.findtext(ns("type")) or "")))
    return {"props": props, "mgmt": mgmt, "deps": deps, "packaging": sub(root.findtext(ns("packaging")) or "jar")}


@lru_cache(None)
def resolve(g, a, v):
    """Returns (type, deps, constraints, redirect) for one module version."""
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.module")
    if data:
        mod = json.loads(data)
        var = pick_variant(mod)
        if var is None:
            return ("pom", [], [], None)
        if "available-at" in var:
            at = var["available-at"]
            return (None, [], [], (at["group"], at["module"], at["version"]))
        files = [f["url"] for f in var.get("files", [])]
        typ = "aar" if any(f.endswith(".aar") for f in files) else ("jar" if files else "pom")
        deps = []
        for d in var.get("dependencies", []):
            ver = d.get("version", {})
            deps.append((d["group"], d["module"], clean(ver.get("strictly") or ver.get("requires") or ver.get("prefer")),
                         "platform" if d.get("attributes", {}).get("org.gradle.category") == "platform" else ""))
        cons = [(c["group"], c["module"], clean(c.get("version", {}).get("strictly") or c.get("version", {}).get("requires")))
                for c in var.get("dependencyConstraints", [])]
        return (typ, deps, cons, None)
    pi = pom_info(g, a, v)
    if pi is None:
        return ("missing", [], [], None)
    typ = {"bundle": "jar", "pom": "pom"}.get(pi["packaging"], pi["packaging"])
    return (typ, [(dg, da, dv, "") for dg, da, dv, _ in pi["deps"]], [], None)


def main():
    roots, drops = [], set()
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if not line:
            continue
        if line.startswith("!"):
            drops.add(line[1:]); continue
        parts = line.split()
        g, a, v = parts[0].split(":")
        roots.append((g, a, v, "test" in parts[1:]))
    pins = {(g, a): v for g, a, v, _ in roots}
    result = {}
    for test_pass in (False, True):
        want = {}
        for g, a, v, t in roots:
            if t == test_pass or (test_pass and not t):
                want[(g, a)] = newer(want.get((g, a)), v)
        changed = True
        while changed:
            changed = False
            info, cons = {}, {}
            queue, seen = list(want), set()
            while queue:
                ga = queue.pop()
                if ga in seen or f"{ga[0]}:{ga[1]}" in drops:
                    continue
                seen.add(ga)
                typ, deps, cs, redirect = resolve(ga[0], ga[1], want[ga])
                if redirect:
                    typ, deps, cs = None, [(redirect[0], redirect[1], redirect[2], "")], []
                info[ga] = typ
                for c in cs:
                    if c[2]:
                        cons[(c[0], c[1])] = newer(cons.get((c[0], c[1])), c[2])
                for dg, da, dv, kind in deps:
                    key = (dg, da)
                    if kind == "platform":
                        continue
                    nv = pins.get(key) or newer(want.get(key), dv) or release(dg, da)
                    if nv and nv != want.get(key):
                        want[key] = nv; changed = True
                    if key not in seen:
                        queue.append(key)
            for key, cv in cons.items():
                if key in want and key not in pins:
                    nv = newer(want[key], cv)
                    if nv != want[key]:
                        want[key] = nv; changed = True
        for ga, typ in info.items():
            if typ == "missing":
                sys.exit(f"not served: {ga[0]}:{ga[1]}:{want[ga]}")
            if typ in (None, "pom") or ga in result:
                continue
            result[ga] = (want[ga], typ, test_pass)
    for (g, a), (v, typ, test) in sorted(result.items()):
        print("    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s%s"
              "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
              % (g, a, v, "<type>aar</type>" if typ == "aar" else "", "<scope>test</scope>" if test else ""))


if __name__ == "__main__":
    main()
