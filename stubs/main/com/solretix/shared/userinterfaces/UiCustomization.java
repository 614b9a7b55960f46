// Stand-in for the SDK type com.solretix.shared.userinterfaces.UiCustomization (not served
// by Maven Central); SessionConfig only stores and returns it, so it carries no members.
package com.solretix.shared.userinterfaces;

public class UiCustomization {
}
