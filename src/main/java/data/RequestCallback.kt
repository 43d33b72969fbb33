package data

typealias RequestCallback = app.data.AppsFlyerPoster
