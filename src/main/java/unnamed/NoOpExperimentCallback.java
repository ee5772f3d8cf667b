/*
 * Empty implementation of ExperimentTokens.a with no members of its own.
 */
package unnamed;

import com.google.android.gms.phenotype.ExperimentTokens;

public final class NoOpExperimentCallback implements ExperimentTokens.a {
    public NoOpExperimentCallback() {
    }
}
