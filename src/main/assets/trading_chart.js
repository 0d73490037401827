// The dashboard chart's page script, evaluated by PriceChartPresenter in the lightweight-charts page
// (window.chart, window.functionsController). syvariaChartInstall(busName, seriesId, config) sets up
// window[busName]: update(options) takes the ruler, interval and server-time settings, drawingCommand(command)
// the drawing session's commands, destroy() removes it. The app hears the page through the bridge named in
// config.bridgeName (SyvariaAndroidChartBridge). Drawings (line, ray, horizontal line, horizontal ray) are drawn
// on a canvas over the chart's pane; begin arms a tool, taps place its anchors, a tap near a drawing selects it.
window.syvariaChartInstall = function (busName, seriesId, config) {
    if (!window.chart) return false;
    if (window[busName]) window[busName].destroy();
    var bridge = window[config.bridgeName];
    var state = {
        seriesId: seriesId,
        token: config.drawingSessionToken,
        snapshot: config.drawingSnapshot,
        options: config,
        rulerFrom: null,
    };
    var DEFAULT_COLOR = "#2196F3";
    var drawings = (state.snapshot && state.snapshot.drawings) || [];
    var tool = null;
    var draft = null;
    var selectedId = null;
    var revision = 0;
    var series = null;
    var timeScale = window.chart.timeScale();
    var canvas = document.createElement("canvas");
    canvas.style.cssText = "position:absolute;left:0;top:0;pointer-events:none;z-index:3;";
    document.body.appendChild(canvas);

    // The candle series' price at y, through the page's registered priceToCoordinate.
    function toY(price) {
        var y = null;
        var controller = window.functionsController;
        if (!controller) return null;
        var entry = controller.functionManager.functions.find(function (f) { return f.name === "priceToCoordinate"; });
        if (entry) entry.functionRef({ uuid: "drawings", fn: "priceToCoordinate", params: { seriesId: state.seriesId, price: price } }, function (r) { y = r; });
        return y;
    }

    // A drawing as a pixel segment {x1, y1, x2, y2, ray}; null while it cannot be placed.
    function geometry(d, width) {
        if (d.tool === "horizontalLine" || d.tool === "horizontalRay") {
            var y = typeof d.price === "number" ? toY(d.price) : null;
            if (y === null) return null;
            var x = 0;
            if (d.tool === "horizontalRay") {
                x = d.time !== undefined ? timeScale.timeToCoordinate(d.time) : null;
                if (x === null) return null;
            }
            return { x1: x, y1: y, x2: width, y2: y, ray: false };
        }
        if (!d.points || !d.points.length) return null;
        var p = d.points.map(function (point) {
            return { x: timeScale.timeToCoordinate(point.time), y: toY(point.price) };
        });
        if (p.some(function (q) { return q.x === null || q.y === null; })) return null;
        var end = p[p.length - 1];
        return { x1: p[0].x, y1: p[0].y, x2: end.x, y2: end.y, ray: d.tool === "ray" && p.length === 2 };
    }

    function redraw() {
        var width = timeScale.width();
        var height = Math.max(window.innerHeight - timeScale.height(), 0);
        var ratio = window.devicePixelRatio || 1;
        canvas.width = width * ratio;
        canvas.height = height * ratio;
        canvas.style.width = width + "px";
        canvas.style.height = height + "px";
        var ctx = canvas.getContext("2d");
        ctx.setTransform(ratio, 0, 0, ratio, 0, 0);
        ctx.clearRect(0, 0, width, height);
        drawings.concat(draft ? [draft] : []).forEach(function (d) {
            var g = geometry(d, width);
            if (!g) return;
            var lineWidth = d.lineWidth || 1;
            ctx.strokeStyle = d.color || DEFAULT_COLOR;
            ctx.fillStyle = ctx.strokeStyle;
            ctx.lineWidth = lineWidth;
            ctx.setLineDash(d.lineStyle === "dashed" ? [6, 4] : d.lineStyle === "dotted" ? [lineWidth, 2 * lineWidth] : []);
            var x2 = g.x2;
            var y2 = g.y2;
            // A ray goes on through its second anchor past the pane's edge.
            if (g.ray && (g.x1 !== g.x2 || g.y1 !== g.y2)) {
                var scale = (width + height) * 2 / Math.hypot(g.x2 - g.x1, g.y2 - g.y1);
                x2 = g.x1 + (g.x2 - g.x1) * scale;
                y2 = g.y1 + (g.y2 - g.y1) * scale;
            }
            ctx.beginPath();
            ctx.moveTo(g.x1, g.y1);
            ctx.lineTo(x2, y2);
            ctx.stroke();
            if (d === draft) {
                ctx.beginPath();
                ctx.arc(g.x1, g.y1, 4, 0, 2 * Math.PI);
                ctx.fill();
            }
        });
    }

    // Distance from (x, y) to the drawing's segment (or ray, or line across the pane).
    function distance(d, x, y) {
        var g = geometry(d, timeScale.width());
        if (!g) return Infinity;
        var dx = g.x2 - g.x1;
        var dy = g.y2 - g.y1;
        var length = dx * dx + dy * dy;
        var t = length === 0 ? 0 : ((x - g.x1) * dx + (y - g.y1) * dy) / length;
        t = Math.max(t, 0);
        if (!g.ray) t = Math.min(t, 1);
        return Math.hypot(x - (g.x1 + t * dx), y - (g.y1 + t * dy));
    }

    function save() {
        bridge.onDrawingsChanged(state.token, JSON.stringify({ version: 1, drawings: drawings }));
    }

    function reportSelection(d) {
        selectedId = d ? d.id : null;
        if (!d) {
            bridge.onDrawingSelectionChanged(state.token, "null");
            return;
        }
        revision += 1;
        bridge.onDrawingSelectionChanged(state.token, JSON.stringify({
            revision: revision,
            drawingId: d.id,
            color: d.color,
            lineStyle: d.lineStyle,
            lineWidth: d.lineWidth,
            isDraft: d === draft,
        }));
    }

    // With a tool armed, a tap places the next anchor; otherwise it selects the drawing near it.
    function onDrawingClick(param) {
        if (param.seriesPrices) {
            param.seriesPrices.forEach(function (value, key) {
                if (value && typeof value === "object" && value.close !== undefined) series = key;
            });
        }
        if (tool) {
            var price = series ? series.coordinateToPrice(param.point.y) : null;
            if (price === null || (tool !== "horizontalLine" && param.time === undefined)) return;
            var d = draft || {
                id: "d" + Date.now().toString(36) + Math.floor(Math.random() * 1e6).toString(36),
                tool: tool,
                color: DEFAULT_COLOR,
                lineStyle: "solid",
                lineWidth: 1,
            };
            if (tool === "line" || tool === "ray") {
                d.points = (d.points || []).concat([{ time: param.time, price: price }]);
                if (d.points.length < 2) {
                    draft = d;
                    reportSelection(d);
                    redraw();
                    return;
                }
            } else {
                d.price = price;
                if (tool === "horizontalRay") d.time = param.time;
            }
            tool = null;
            draft = null;
            drawings.push(d);
            redraw();
            save();
            reportSelection(d);
            return;
        }
        var near = null;
        var best = 12;
        drawings.forEach(function (d) {
            var dist = distance(d, param.point.x, param.point.y);
            if (dist <= best) {
                best = dist;
                near = d;
            }
        });
        if (near) reportSelection(near);
        else if (selectedId !== null) reportSelection(null);
    }

    // With the ruler on, the first tap marks a point and the second ends the measure and the ruler mode.
    function onClick(param) {
        if (!param || !param.point) return;
        if (!state.options.rulerEnabled) {
            if (bridge) onDrawingClick(param);
            return;
        }
        if (state.rulerFrom === null) {
            state.rulerFrom = param.point;
            return;
        }
        state.rulerFrom = null;
        if (bridge) bridge.onModeDisabled();
    }
    window.chart.subscribeClick(onClick);
    timeScale.subscribeVisibleLogicalRangeChange(redraw);
    timeScale.subscribeSizeChange(redraw);
    // Moves of the crosshair also follow the price scale's drags and rescales.
    window.chart.subscribeCrosshairMove(redraw);
    redraw();

    window[busName] = {
        update: function (options) {
            Object.keys(options).forEach(function (key) { state.options[key] = options[key]; });
            if (!state.options.rulerEnabled) state.rulerFrom = null;
        },
        drawingCommand: function (command) {
            if (!bridge || command.token !== state.token) return;
            // A restored snapshot becomes the page's drawings; a cancel or delete clears the selection.
            if (command.type === "restore") {
                state.snapshot = command.snapshot;
                drawings = command.snapshot.drawings || [];
                draft = null;
                selectedId = null;
            } else if (command.type === "begin") {
                tool = command.tool;
                draft = null;
            } else if (command.type === "cancel" || command.type === "delete") {
                if (command.type === "cancel" || (draft && draft.id === command.drawingId)) {
                    tool = null;
                    draft = null;
                } else {
                    drawings = drawings.filter(function (d) { return d.id !== command.drawingId; });
                    save();
                }
                reportSelection(null);
            } else if (command.type === "style") {
                var d = draft && draft.id === command.drawingId ? draft
                    : drawings.find(function (x) { return x.id === command.drawingId; });
                if (!d) return;
                ["color", "lineStyle", "lineWidth"].forEach(function (key) {
                    if (command[key] !== undefined) d[key] = command[key];
                });
                if (d !== draft) save();
                reportSelection(d);
            }
            redraw();
        },
        destroy: function () {
            window.chart.unsubscribeClick(onClick);
            timeScale.unsubscribeVisibleLogicalRangeChange(redraw);
            timeScale.unsubscribeSizeChange(redraw);
            window.chart.unsubscribeCrosshairMove(redraw);
            canvas.remove();
            delete window[busName];
        },
    };
    return true;
};
