// Stand-in for Google datatransport's TransportContext (not served here): only the type its
// callers pass around.
package com.google.android.datatransport.runtime;

public class TransportContext {
}
