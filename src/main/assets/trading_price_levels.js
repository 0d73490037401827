// The price levels' page script, evaluated by PriceChartPresenter in the lightweight-charts page.
// syvariaChartLevelsInstall(seriesId) sets up window.SyvariaLevels for the candle series: update(levels,
// interactive) draws each level as a price line of the series (through the library's own page functions),
// a tap near a line reports it to SyvariaAndroidLevelsBridge.onLevelTap; endMove, dismissCrosshair, destroy.
window.syvariaChartLevelsInstall = function (seriesId) {
    var current = window.SyvariaLevels;
    if (current && current.seriesId === seriesId) return;
    if (current) current.destroy();
    var bridge = window.SyvariaAndroidLevelsBridge;
    var lines = {};
    var levels = [];
    var interactive = false;

    // Runs one of the page's registered chart functions, as a message from the app would.
    function call(fn, uuid, params, done) {
        var controller = window.functionsController;
        if (!controller) return;
        var entry = controller.functionManager.functions.find(function (f) { return f.name === fn; });
        if (entry) entry.functionRef({ uuid: uuid, fn: fn, params: params }, done || function () {});
    }

    function onClick(param) {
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
        endMove: function () {},
        dismissCrosshair: function () {
            window.chart.clearCrosshairPosition && window.chart.clearCrosshairPosition();
        },
        destroy: function () {
            window.chart.unsubscribeClick(onClick);
            Object.keys(lines).forEach(function (id) {
                call("removePriceLine", lines[id], { seriesId: seriesId, lineId: lines[id] });
            });
            delete window.SyvariaLevels;
        },
    };
};
