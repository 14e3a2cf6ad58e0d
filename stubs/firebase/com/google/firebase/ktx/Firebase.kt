// Stand-in for Firebase's ktx entry point Firebase (not served): the receiver of the ktx
// extensions.
package com.google.firebase.ktx

object Firebase
