/*
 * Pairs the variable a row defines with a RowVariables store of its coefficients. The interface
 * gives every storage form the same indexed reads, per-variable lookups, arithmetic, and
 * substitution of another row, so row code does not depend on how coefficients are stored.
 */
package solver.linked;

/**
 * A row of the solver: the variable it defines and the coefficients of that definition.
 */
public class SolverRow {

    public SolverVariable variable;
    public RowVariables variables;

    public interface RowVariables {
        int getCount();

        SolverVariable getVariableAt(int index);

        float getValueAt(int index);

        boolean contains(SolverVariable variable);

        float get(SolverVariable variable);

        void put(SolverVariable variable, float value);

        void add(SolverVariable variable, float value, boolean removeFromDefinition);

        float remove(SolverVariable variable, boolean removeFromDefinition);

        float substituteRow(SolverRow row, boolean removeFromDefinition);

        void divideBy(float value);

        void negate();

        void clear();
    }
}
