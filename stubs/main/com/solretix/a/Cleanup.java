// Stand-in for the SDK type com.solretix.a.Cleanup (not served by Maven Central); SessionConfig
// only stores and returns it, so it carries no members.
package com.solretix.a;

public interface Cleanup {
}
