// Stand-in for Calldorado's ThirdPartyListener (caller-ID SDK, not served here): only the type a
// cleaner is handed.
package com.calldorado.util.third_party;

public interface ThirdPartyListener {
}
