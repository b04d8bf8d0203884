// Stand-in for the CCT transport backend's factory.
package com.google.android.datatransport.cct

/**
 * Unlike the real factory, it implements no BackendFactory.
 */
open class CctBackendFactory
