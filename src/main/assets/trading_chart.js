// The dashboard chart's page script, evaluated by PriceChartPresenter in the lightweight-charts page
// (window.chart, window.functionsController). syvariaChartInstall(busName, seriesId, config) sets up
// window[busName]: update(options) takes the ruler, interval and server-time settings, drawingCommand(command)
// the drawing session's commands, destroy() removes it. The app hears the page through the bridge named in
// config.bridgeName (SyvariaAndroidChartBridge). Drawing tools themselves are not drawn here.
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

    // With the ruler on, the first tap marks a point and the second ends the measure and the ruler mode.
    function onClick(param) {
        if (!state.options.rulerEnabled || !param || !param.point) return;
        if (state.rulerFrom === null) {
            state.rulerFrom = param.point;
            return;
        }
        state.rulerFrom = null;
        if (bridge) bridge.onModeDisabled();
    }
    window.chart.subscribeClick(onClick);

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
            } else if (command.type === "cancel" || command.type === "delete") {
                bridge.onDrawingSelectionChanged(state.token, "null");
            }
        },
        destroy: function () {
            window.chart.unsubscribeClick(onClick);
            delete window[busName];
        },
    };
    return true;
};
