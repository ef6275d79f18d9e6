// The page side of the JockeyJS stand-in (stubs/src/com/jockeyjs), injected by HtmlActivity once a
// page is loaded: Jockey.send(type, payload) hands an event to the app as the URL
// <page host>://event/<type>?<JSON>, Jockey.on(type, fn) receives the app's events.
(function () {
    if (window.Jockey) {
        return;
    }
    var handlers = {};
    window.Jockey = {
        send: function (type, payload) {
            var frame = document.createElement('iframe');
            frame.style.display = 'none';
            frame.src = location.hostname + '://event/' + encodeURIComponent(type) + '?'
                + encodeURIComponent(JSON.stringify(payload || {}));
            document.body.appendChild(frame);
            document.body.removeChild(frame);
        },
        on: function (type, fn) {
            (handlers[type] = handlers[type] || []).push(fn);
        },
        off: function (type) {
            delete handlers[type];
        },
        trigger: function (type, payload) {
            (handlers[type] || []).forEach(function (fn) {
                fn(payload);
            });
        }
    };
})();
