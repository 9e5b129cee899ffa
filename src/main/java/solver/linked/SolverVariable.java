package solver.linked;

import java.util.ArrayList;

/**
 * A solver variable, known to rows by its id. rows holds each row that uses it once; usageCount is
 * kept by the rows themselves.
 */
public class SolverVariable {

    public int id;
    public int usageCount;
    public final ArrayList<SolverRow> rows = new ArrayList<>();

    public final void addRow(SolverRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void removeRow(SolverRow row) {
        rows.remove(row);
    }
}
