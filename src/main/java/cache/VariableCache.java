package cache;

import solver.linked.SolverVariable;

/**
 * Solver variables indexed by their id, for rows that store only the ids.
 */
public class VariableCache {

    public SolverVariable[] indexedVariables = new SolverVariable[32];
}
