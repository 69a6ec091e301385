/* Stands in for the app's native library btconfigs so that System.loadLibrary("btconfigs") succeeds.
   It defines nothing: BTConfigs' two native key getters are never called. */
