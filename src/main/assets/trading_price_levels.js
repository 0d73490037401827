// The price levels' page script, evaluated by PriceChartPresenter in the lightweight-charts page.
// syvariaChartLevelsInstall(seriesId) sets up window.SyvariaLevels for the candle series: update(levels,
// interactive) draws each level as a price line of the series (through the library's own page functions),
// a tap near a line reports it to SyvariaAndroidLevelsBridge.onLevelTap, a long press elsewhere reports its
// price to onSelection, a line dragged reports onLevelDragStart and at its end onLevelMove (the line is held
// there until the app's endMove); dismissCrosshair, destroy.
window.syvariaChartLevelsInstall = function (seriesId) {
    var current = window.SyvariaLevels;
    if (current && current.seriesId === seriesId) return;
    if (current) current.destroy();
    var bridge = window.SyvariaAndroidLevelsBridge;
    var lines = {};
    var levels = [];
    var interactive = false;
    var series = null;
    var press = null;
    var drag = null;
    var moving = false;
    var dragEnd = 0;
    var crosshair = null;

    // Runs one of the page's registered chart functions, as a message from the app would.
    function call(fn, uuid, params, done) {
        var controller = window.functionsController;
        if (!controller) return;
        var entry = controller.functionManager.functions.find(function (f) { return f.name === fn; });
        if (entry) entry.functionRef({ uuid: uuid, fn: fn, params: params }, done || function () {});
    }

    // The series object behind seriesId: the page keeps it by id only in its own closure, so it is the one
    // of the chart's series whose priceToCoordinate matches the page's function for seriesId.
    function findSeries() {
        if (series) return series;
        var probe = levels.length ? levels[0].price : 1;
        var y = null;
        call("priceToCoordinate", "levels-series", { seriesId: seriesId, price: probe }, function (value) { y = value; });
        var all = window.chart._private__seriesMapReversed;
        if (y === null || !all) return null;
        all.forEach(function (candidate) {
            if (!series && candidate.priceToCoordinate(probe) === y) series = candidate;
        });
        return series;
    }

    function levelNear(y) {
        var s = findSeries();
        if (!s) return null;
        return levels.find(function (level) {
            var ly = s.priceToCoordinate(level.price);
            return ly !== null && Math.abs(ly - y) <= 12;
        }) || null;
    }

    function drawLine(level, price) {
        call("priceLineApplyOptions", lines[level.id], { lineId: lines[level.id], options: { price: price } });
    }

    function onCrosshairMove(param) {
        crosshair = param && param.point ? param.point : null;
    }
    window.chart.subscribeCrosshairMove(onCrosshairMove);

    function onPointerDown(event) {
        if (!interactive || !bridge || event.isPrimary === false) return;
        var level = moving ? null : levelNear(event.clientY);
        if (level) {
            drag = { level: level, y: event.clientY, price: level.price, started: false };
            return;
        }
        var start = { x: event.clientX, y: event.clientY };
        press = { start: start, timer: setTimeout(function () {
            press = null;
            var s = findSeries();
            var point = crosshair || start;
            var price = s ? s.coordinateToPrice(point.y) : null;
            if (price !== null) bridge.onSelection(price, point.y);
        }, 500) };
    }

    function onPointerMove(event) {
        if (press && Math.abs(event.clientY - press.start.y) + Math.abs(event.clientX - press.start.x) > 8) {
            clearTimeout(press.timer);
            press = null;
        }
        if (!drag) return;
        if (!drag.started) {
            if (Math.abs(event.clientY - drag.y) <= 4) return;
            drag.started = true;
            window.chart.applyOptions({ handleScroll: false, handleScale: false });
            bridge.onLevelDragStart(drag.level.id);
        }
        var price = findSeries().coordinateToPrice(event.clientY);
        if (price === null) return;
        drag.price = price;
        drawLine(drag.level, price);
    }

    function onPointerUp() {
        if (press) clearTimeout(press.timer);
        press = null;
        if (!drag) return;
        var done = drag;
        drag = null;
        if (!done.started) return;
        window.chart.applyOptions({ handleScroll: true, handleScale: true });
        dragEnd = Date.now();
        moving = true;
        bridge.onLevelMove(done.level.id, done.price);
    }
    // The page itself never pans, so a drag keeps its pointer events (no pointercancel).
    document.body.style.touchAction = "none";
    document.addEventListener("pointerdown", onPointerDown, true);
    document.addEventListener("pointermove", onPointerMove, true);
    document.addEventListener("pointerup", onPointerUp, true);
    document.addEventListener("pointercancel", onPointerUp, true);

    function onClick(param) {
        // The click that ends a drag is no tap.
        if (Date.now() - dragEnd < 300) return;
        if (!interactive || !bridge || !param || !param.point) return;
        levels.forEach(function (level) {
            call("priceToCoordinate", "levels-tap", { seriesId: seriesId, price: level.price }, function (y) {
                if (y !== null && Math.abs(y - param.point.y) <= 12) bridge.onLevelTap(level.id, param.point.x, y);
            });
        });
    }
    window.chart.subscribeClick(onClick);

    window.SyvariaLevels = {
        seriesId: seriesId,
        update: function (next, canEdit) {
            interactive = canEdit;
            Object.keys(lines).forEach(function (id) {
                call("removePriceLine", lines[id], { seriesId: seriesId, lineId: lines[id] });
            });
            lines = {};
            levels = next;
            next.forEach(function (level) {
                var lineId = "level-" + level.id;
                lines[level.id] = lineId;
                call("createPriceLine", lineId, {
                    seriesId: seriesId,
                    options: { price: level.price, color: level.color, lineWidth: level.width, lineStyle: level.style, axisLabelVisible: true },
                });
            });
        },
        // The app has saved (or refused) the moved level: its lines are drawn from the levels again.
        endMove: function () {
            moving = false;
            levels.forEach(function (level) { drawLine(level, level.price); });
        },
        dismissCrosshair: function () {
            window.chart.clearCrosshairPosition && window.chart.clearCrosshairPosition();
        },
        destroy: function () {
            window.chart.unsubscribeClick(onClick);
            window.chart.unsubscribeCrosshairMove(onCrosshairMove);
            if (press) clearTimeout(press.timer);
            document.removeEventListener("pointerdown", onPointerDown, true);
            document.removeEventListener("pointermove", onPointerMove, true);
            document.removeEventListener("pointerup", onPointerUp, true);
            document.removeEventListener("pointercancel", onPointerUp, true);
            document.body.style.touchAction = "";
            Object.keys(lines).forEach(function (id) {
                call("removePriceLine", lines[id], { seriesId: seriesId, lineId: lines[id] });
            });
            delete window.SyvariaLevels;
        },
    };
};
