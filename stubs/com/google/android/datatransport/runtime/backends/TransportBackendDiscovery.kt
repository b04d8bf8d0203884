// Stand-in for the transport runtime's discovery service: its manifest metadata names the backends.
package com.google.android.datatransport.runtime.backends

import android.app.Service
import android.content.Intent

class TransportBackendDiscovery : Service() {
    override fun onBind(intent: Intent?) = null
}
