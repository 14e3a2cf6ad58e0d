// Stand-in for Meta Audience Network's Ad (not served).
package com.facebook.ads

interface Ad {
    val placementId: String
}
