/*
 * Distinguishes synthetic accounts from the analytic sub-accounts created under them.
 */
package pl.ixranix.wspolnota.model.fk;

public enum RodzajKonta {
    SYNTETYCZNE, ANALITYCZNE;
}
