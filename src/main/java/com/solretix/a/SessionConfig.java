/*
 * Holds one shared set of session settings: a baseline, a UI customization, a cleanup object, a
 * success handler and four strings. Callers get the single instance from obtain and fill it with
 * populate (all eight values) or configure (baseline and customization only). They then read the
 * values back through the getters. Every method also rewrites the two static counters, so what
 * later calls see depends on the order of earlier calls from all callers.
 */
package com.solretix.a;

import com.solretix.shared.userinterfaces.UiCustomization;

public final class SessionConfig {
    // Opaque counters updated on every call; some parities deliberately throw.
    private static int counter = 1;
    private static int sequence;
    /**
     * Created lazily by obtain and returned on every later call, so all callers share one set of
     * fields.
     */
    private static SessionConfig instance;
    private Cleanup cleanupRef;
    private String cleanupText;
    private UiCustomization customization;
    private Baseline baseline;
    private OnCReqSuccess onCReqSuccessHandler;
    /**
     * Only field with an initial value; the others stay null until populate or configure sets
     * them.
     */
    private String sdkVersion = "";
    private String validatedText;
    private String warningsText;

    /**
     * Worked example from the starting state: counter is 1, so i2 is 30 and sequence becomes 30.
     * Creating the instance sets counter to 73, and the final step sets it to 21.
     */
    public static SessionConfig obtain() {
        int i = 2 % 2;
        int i2 = counter + 29;
        sequence = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        if (instance == null) {
            instance = new SessionConfig();
            counter = (sequence + 43) % 128;
        }
        SessionConfig result = instance;
        counter = (sequence + 119) % 128;
        return result;
    }

    /**
     * Package-private, so code outside the package goes through obtain to reach the shared
     * instance.
     */
    SessionConfig() {
    }

    /**
     * Both branches store the same values: str goes to cleanupText, str2 to warningsText, str3 to
     * validatedText and str4 to sdkVersion.
     */
    public final void populate(Baseline baseline, UiCustomization uiCustomization, Cleanup cleanup, OnCReqSuccess onCReqSuccess, String str, String str2, String str3, String str4) {
        int i = 2 % 2;
        sequence = (counter + 23) % 128;
        if (sequence % 2 == 0) {
            this.baseline = baseline;
            this.customization = uiCustomization;
            this.cleanupRef = cleanup;
            this.onCReqSuccessHandler = onCReqSuccess;
            this.cleanupText = str;
            this.warningsText = str2;
            this.validatedText = str3;
            this.sdkVersion = str4;
            return;
        }
        this.baseline = baseline;
        this.customization = uiCustomization;
        this.cleanupRef = cleanup;
        this.onCReqSuccessHandler = onCReqSuccess;
        this.cleanupText = str;
        this.warningsText = str2;
        this.validatedText = str3;
        this.sdkVersion = str4;
        throw null;
    }

    /**
     * Replaces only baseline and customization, leaving the handler, the cleanup object and the
     * text fields as an earlier populate left them.
     */
    public final void configure(Baseline baseline, UiCustomization uiCustomization) {
        int i = 2 % 2;
        int i2 = sequence;
        counter = (i2 + 5) % 128;
        this.baseline = baseline;
        this.customization = uiCustomization;
        i = counter;
        sequence = (i + 89) % 128;
    }

    public final Baseline getBaseline() {
        int i = 2 % 2;
        counter = (sequence + 65) % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        Baseline obj = this.baseline;
        counter = (sequence + 117) % 128;
        return obj;
    }

    public final UiCustomization getCustomization() {
        int i = 2 % 2;
        counter = (sequence + 35) % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return this.customization;
    }

    /**
     * Like getValidatedText and getSdkVersion, this getter advances both counters with no branch
     * and then returns its field.
     */
    public final Cleanup getCleanupRef() {
        int i = 2 % 2;
        sequence = (counter + 85) % 128;
        counter = (sequence + 65) % 128;
        return this.cleanupRef;
    }

    public final OnCReqSuccess getOnCReqSuccessHandler() {
        int i = 2 % 2;
        int i2 = sequence;
        counter = (i2 + 37) % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        OnCReqSuccess obj = this.onCReqSuccessHandler;
        counter = (i2 + 29) % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return obj;
    }

    public final String getCleanupText() {
        int i = 2 % 2;
        sequence = (counter + 53) % 128;
        if (sequence % 2 == 0) {
            return this.cleanupText;
        }
        i = 6 / 0;
        return this.cleanupText;
    }

    public final String getWarningsText() {
        int i = 2 % 2;
        counter = (sequence + 79) % 128;
        if (counter % 2 == 0) {
            i = 20 / 0;
        }
        i = counter;
        sequence = (i + 65) % 128;
        return this.warningsText;
    }

    public final String getValidatedText() {
        int i = 2 % 2;
        sequence = (counter + 43) % 128;
        counter = (sequence + 29) % 128;
        return this.validatedText;
    }

    /**
     * Returns the version string stored by populate, since configure never changes it.
     */
    public final String getSdkVersion() {
        int i = 2 % 2;
        sequence = (counter + 67) % 128;
        counter = (sequence + 91) % 128;
        return this.sdkVersion;
    }
}
