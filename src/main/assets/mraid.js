// The MRAID API for ads in the SDK's web view. Commands go to the SDK as
// mraid://<JSON {functionName, args}>, one at a time: the SDK answers each with nativeCallComplete.
// Getters answer from the values the SDK pushes with the set* functions below.
(function () {
  var listeners = {}, queue = [], busy = false, ready = false;
  var state = 'loading', placementType = 'inline', viewable = false, supports = {};
  var screenSize = {width: 0, height: 0}, maxSize = {width: 0, height: 0};
  var defaultPosition = {x: 0, y: 0, width: 0, height: 0}, currentPosition = defaultPosition;
  var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
  var resizeProperties = {width: 0, height: 0, offsetX: 0, offsetY: 0, customClosePosition: 'top-right', allowOffscreen: true};
  var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};

  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args || []); });
  }
  function send() {
    if (busy || queue.length === 0) return;
    busy = true;
    window.location.href = 'mraid://' + encodeURIComponent(JSON.stringify(queue.shift()));
  }
  function call(functionName, args) {
    queue.push({functionName: functionName, args: args || {}});
    send();
  }

  var mraid = window.mraid = {
    getVersion: function () { return '2.0'; },
    addEventListener: function (event, l) { (listeners[event] = listeners[event] || []).push(l); },
    removeEventListener: function (event, l) {
      listeners[event] = l ? (listeners[event] || []).filter(function (x) { return x !== l; }) : [];
    },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    supports: function (feature) { return !!supports[feature]; },
    getScreenSize: function () { return screenSize; },
    getMaxSize: function () { return maxSize; },
    getDefaultPosition: function () { return defaultPosition; },
    getCurrentPosition: function () { return currentPosition; },
    getExpandProperties: function () { return expandProperties; },
    setExpandProperties: function (p) { for (var k in p) expandProperties[k] = p[k]; },
    getResizeProperties: function () { return resizeProperties; },
    setResizeProperties: function (p) { for (var k in p) resizeProperties[k] = p[k]; },
    getOrientationProperties: function () { return orientationProperties; },
    setOrientationProperties: function (p) {
      for (var k in p) orientationProperties[k] = p[k];
      call('setOrientationProperties', orientationProperties);
    },
    open: function (url) { call('open', {url: url}); },
    close: function () { call('close'); },
    useCustomClose: function (b) { expandProperties.useCustomClose = b; call('useCustomClose', {shouldUseCustomClose: b}); },
    expand: function (url) { call('expand', url ? {url: url} : {}); },
    resize: function () { call('resize', {resizeProperties: resizeProperties}); },
    playVideo: function (uri) { call('playVideo', {uri: uri}); },
    createCalendarEvent: function (e) { call('createCalendarEvent', e); },
    storePicture: function (uri) { call('storePicture', {uri: uri}); },

    // Set by the SDK.
    nativeCallComplete: function () { busy = false; send(); },
    setState: function (s) { if (s !== state) { state = s; fire('stateChange', [s]); } },
    setPlacementType: function (p) { placementType = p; },
    setViewable: function (v) { if (v !== viewable) { viewable = v; fire('viewableChange', [v]); } },
    setSupports: function (s) { supports = s; },
    setScreenSize: function (w, h) { screenSize = {width: w, height: h}; },
    setMaxSize: function (w, h) { maxSize = {width: w, height: h}; },
    setDefaultPosition: function (x, y, w, h) { defaultPosition = {x: x, y: y, width: w, height: h}; },
    setCurrentPosition: function (x, y, w, h) {
      currentPosition = {x: x, y: y, width: w, height: h};
      fire('sizeChange', [w, h]);
    },
    fireReadyEvent: function () { if (!ready) { ready = true; fire('ready'); } },
    fireErrorEvent: function (message, action) { fire('error', [message, action]); }
  };
})();
