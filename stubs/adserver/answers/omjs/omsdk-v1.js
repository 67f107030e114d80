// Placeholder for the Open Measurement service script, served by the stand-in ad server.
// It measures nothing: it only marks the page as holding the script.
window.omidServicePlaceholder = { version: "1.0-standin", loadedAt: Date.now() };
