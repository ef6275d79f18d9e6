// Injected after jockey.js by HtmlActivity: a page or an embedded frame (a payment form, a video
// player) that posts {event: type, payload: {...}} to the window sends that event to the app.
(function () {
    if (window.JockeyBridge) {
        return;
    }
    window.JockeyBridge = true;
    window.addEventListener('message', function (message) {
        var data = message.data;
        if (data && typeof data.event === 'string') {
            Jockey.send(data.event, data.payload);
        }
    });
})();
