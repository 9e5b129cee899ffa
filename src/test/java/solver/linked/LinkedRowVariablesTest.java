/*
 * Unit test of LinkedRowVariables, a row's map from solver variables to float values. Variables
 * are found by id through the VariableCache, so each one is put in its indexedVariables first. The
 * test checks that entries stay in ascending id order whatever the insertion order, and that
 * adding and removing a variable updates its usageCount and rows. It also checks that a sum close
 * to zero drops the entry, and that divide, negate, clear and the substitution of one row into
 * another give the expected values.
 */
package solver.linked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cache.VariableCache;

import org.junit.Test;

public class LinkedRowVariablesTest {

    private final VariableCache cache = new VariableCache();

    private SolverVariable variable(int id) {
        SolverVariable variable = new SolverVariable();
        variable.id = id;
        // The row looks variables up by id in this array, so each variable has to be registered
        // here before it is used.
        cache.indexedVariables[id] = variable;
        return variable;
    }

    private LinkedRowVariables row(SolverRow row) {
        // The row's variables are attached to the row, so registrations name that row as their
        // owner.
        row.variables = new LinkedRowVariables(row, cache);
        return (LinkedRowVariables) row.variables;
    }

    /** Job 21: a row of 20 variables, then substitution 2x with x = 3y - z. */
    @Test
    public void keepsIdsAscendingAndFollowsRegistrations() {
        SolverVariable[] v = new SolverVariable[21];
        SolverRow owner = new SolverRow();
        LinkedRowVariables row = row(owner);
        for (int k = 0; k < 20; k++) {
            // Because 7 and 20 share no factor, ids 1 to 20 are each produced once, in scrambled
            // order: k = 0, 1, 2, 3 give 1, 8, 15, 2.
            int id = k * 7 % 20 + 1;
            v[id] = variable(id);
            if (k % 2 == 0) {
                row.put(v[id], id);
            } else {
                row.add(v[id], id, true);
            }
        }
        assertEquals(20, row.getCount());
        assertEquals(32, row.capacity);
        for (int i = 0; i < 20; i++) {
            assertEquals(i + 1, row.getVariableAt(i).id);
            // Each value was put or added as its own id, so after sorting, position i holds id i +
            // 1 with value i + 1.
            assertEquals(i + 1, row.getValueAt(i), 0f);
        }
        assertEquals(1, v[5].usageCount);
        assertTrue(v[5].rows.contains(owner));

        // 4 + (-3.9995) = 0.0005 is expected to count as zero, so the entry is removed and v[4]
        // loses its registration.
        row.add(v[4], -3.9995f, true);
        assertFalse(row.contains(v[4]));
        assertEquals(19, row.getCount());
        assertEquals(0, v[4].usageCount);
        assertTrue(v[4].rows.isEmpty());

        row.divideBy(2);
        row.negate();
        // v[2] held 2: divided by 2 it gives 1, and negated it gives -1.
        assertEquals(-1f, row.get(v[2]), 0f);
        row.clear();
        assertEquals(0, row.getCount());
        assertTrue(v[2].rows.isEmpty());

        SolverVariable x = variable(21), y = variable(22), z = variable(23);
        SolverRow definition = new SolverRow();
        definition.variable = x;
        row(definition).put(y, 3);
        definition.variables.put(z, -1);
        SolverRow target = new SolverRow();
        row(target).put(x, 2);
        // The call returns x's old value, 2, and adds 2 times (3y - z), so y becomes 6 and z
        // becomes -2. y is then used by both rows.
        assertEquals(2f, target.variables.substituteRow(definition, true), 0f);
        assertFalse(target.variables.contains(x));
        assertEquals(6f, target.variables.get(y), 0f);
        assertEquals(-2f, target.variables.get(z), 0f);
        assertEquals(0, x.usageCount);
        assertTrue(x.rows.isEmpty());
        assertEquals(2, y.usageCount);
        assertEquals(2, y.rows.size());
    }
}
