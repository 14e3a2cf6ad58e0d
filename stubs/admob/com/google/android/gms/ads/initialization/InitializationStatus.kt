// Stand-in for Google Mobile Ads' InitializationStatus (not served): no adapters to report.
package com.google.android.gms.ads.initialization

class InitializationStatus internal constructor()
