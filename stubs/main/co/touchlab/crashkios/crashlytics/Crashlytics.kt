// Stand-in for crashkios-crashlytics (co.touchlab.crashkios:crashlytics), not served for this build.
// No crash reporter is linked here, so uncaught Kotlin exceptions stay with the default handler.
package co.touchlab.crashkios.crashlytics

fun enableCrashlytics() {}
