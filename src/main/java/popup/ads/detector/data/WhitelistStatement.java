package popup.ads.detector.data;

import t0.e_2;

/**
 * Subclass with no overrides. WhitelistDaoImpl keeps one instance as clearStatement.
 */
public final class WhitelistStatement extends e_2 {
    WhitelistStatement() {
    }
}
